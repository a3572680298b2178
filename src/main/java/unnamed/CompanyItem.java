package unnamed;

/**
 * A CompanyItem record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class CompanyItem {
}
