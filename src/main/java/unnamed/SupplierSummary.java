package unnamed;

/**
 * A SupplierSummary record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SupplierSummary {
}
