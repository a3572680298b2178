package unnamed;

/**
 * A OptionValuesResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class OptionValuesResponse {
}
