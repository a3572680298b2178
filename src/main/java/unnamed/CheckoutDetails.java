package unnamed;

/**
 * A CheckoutDetails record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class CheckoutDetails {
}
