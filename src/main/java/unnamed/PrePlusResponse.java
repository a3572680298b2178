package unnamed;

/**
 * A PrePlusResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class PrePlusResponse {
}
