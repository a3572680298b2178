package unnamed;

/**
 * A PdqResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class PdqResponse {
}
