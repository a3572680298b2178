package unnamed;

/**
 * A Supplier record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Supplier {

	private String supplierId, supplierName;

	public String getId() {
		return supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}
}
