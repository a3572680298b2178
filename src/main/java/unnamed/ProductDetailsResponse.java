package unnamed;

/**
 * A ProductDetailsResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class ProductDetailsResponse {
}
