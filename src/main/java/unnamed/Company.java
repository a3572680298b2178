package unnamed;

/**
 * A Company record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Company {
}
