package unnamed;

/**
 * A Brand record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Brand {
}
