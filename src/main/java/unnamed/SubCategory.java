package unnamed;

/**
 * A SubCategory record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SubCategory {
}
