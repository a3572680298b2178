package unnamed;

/**
 * A OptionsResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class OptionsResponse {
}
