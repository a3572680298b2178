package unnamed;

/**
 * A StripePaymentResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class StripePaymentResponse {
}
