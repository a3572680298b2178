package unnamed;

/**
 * A MbSelectionItem record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class MbSelectionItem {
}
