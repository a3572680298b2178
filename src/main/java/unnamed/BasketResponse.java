package unnamed;

/**
 * A BasketResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class BasketResponse {
}
