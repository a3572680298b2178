package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A SupplierGroupList record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SupplierGroupList implements Serializable {

	/** One SupplierItem per <suppliers> element of the DisplaySupplierGroupList reply. */
	private ArrayList<SupplierItem> suppliers = new ArrayList<>();

	public ArrayList<SupplierItem> getSuppliers() {
		return suppliers;
	}
}
