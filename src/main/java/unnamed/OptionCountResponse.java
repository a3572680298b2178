package unnamed;

/**
 * A OptionCountResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class OptionCountResponse {
}
