package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to SupplierListBrowse: one Supplier per &lt;supplier&gt; record.
 */
public class SupplierListBrowseParser extends XmlReplyHandler<Supplier> {

	public SupplierListBrowseParser() {
		super(Supplier.class, "supplier");
	}

	public ArrayList<Supplier> getResult() {
		return records;
	}
}
