package unnamed;

/**
 * A ChildSkuResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class ChildSkuResponse {
}
