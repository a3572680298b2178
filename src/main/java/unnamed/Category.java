package unnamed;

/**
 * A Category record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Category {
}
