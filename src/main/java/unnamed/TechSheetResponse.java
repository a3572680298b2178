package unnamed;

/**
 * A TechSheetResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class TechSheetResponse {
}
