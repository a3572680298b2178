package unnamed;

/**
 * A EditBasketResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class EditBasketResponse {
}
