package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListDeliveryAddresses: one SupplierItem per &lt;supplierItem&gt; record.
 */
public class DeliveryAddressesParser extends XmlReplyHandler<SupplierItem> {

	public DeliveryAddressesParser() {
		super(SupplierItem.class, "supplierItem");
	}

	public ArrayList<SupplierItem> getResult() {
		return records;
	}
}
