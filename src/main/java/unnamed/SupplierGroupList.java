package unnamed;

/**
 * A SupplierGroupList record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SupplierGroupList {
}
