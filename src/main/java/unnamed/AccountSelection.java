package unnamed;

/**
 * A AccountSelection record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class AccountSelection {
}
