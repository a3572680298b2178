package unnamed;

/**
 * A ExistingSkuResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class ExistingSkuResponse {
}
