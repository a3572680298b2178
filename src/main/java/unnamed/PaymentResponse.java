package unnamed;

/**
 * A PaymentResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class PaymentResponse {
}
