package unnamed;

/**
 * A PostLoginResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class PostLoginResponse {
}
