package unnamed;

/**
 * A SearchResult record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SearchResult {
}
