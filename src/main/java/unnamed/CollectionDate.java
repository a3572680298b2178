package unnamed;

/**
 * A CollectionDate record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class CollectionDate {
}
