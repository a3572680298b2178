package unnamed;

/**
 * A CheckoutSummaryResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class CheckoutSummaryResponse {
}
