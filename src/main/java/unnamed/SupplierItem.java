package unnamed;

/**
 * A SupplierItem record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SupplierItem implements java.io.Serializable {

	/** A delivery address of the ListDeliveryAddresses reply (checkout): its lines, post code, the customer detail and the delivery option code. */
	private String addressLine1, addressLine2, addressLine3, addressLine4, postCode, customerDetail, optionCode;

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public String getAddressLine4() {
		return addressLine4;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getCustomerDetail() {
		return customerDetail;
	}

	public String getOptionCode() {
		return optionCode;
	}

	/** An item of the DisplaySupplierGroupList reply (Suppliers): the supplier's name, the product's name and barcode. */
	private String supplierName, name, barcode;

	public String getSupplierName() {
		return supplierName;
	}

	public String getName() {
		return name;
	}

	public String getBarcode() {
		return barcode;
	}
}
