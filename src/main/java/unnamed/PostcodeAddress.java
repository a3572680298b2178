package unnamed;

/**
 * A PostcodeAddress record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class PostcodeAddress {
}
