package unnamed;

/**
 * A OverrideTypesResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class OverrideTypesResponse {
}
