package unnamed;

/**
 * A Supplier record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Supplier {
}
