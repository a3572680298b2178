package unnamed;

/**
 * A SupplierItem record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SupplierItem {
}
