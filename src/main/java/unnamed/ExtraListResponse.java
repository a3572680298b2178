package unnamed;

/**
 * A ExtraListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class ExtraListResponse {
}
