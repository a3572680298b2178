package unnamed;

/**
 * A ThemeListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class ThemeListResponse {
}
