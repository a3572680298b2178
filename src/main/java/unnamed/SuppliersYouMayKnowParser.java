package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to SuppliersYouMayKnow: one SupplierSummary per &lt;supplierSummary&gt; record.
 */
public class SuppliersYouMayKnowParser extends XmlReplyHandler<SupplierSummary> {

	public SuppliersYouMayKnowParser() {
		super(SupplierSummary.class, "supplierSummary");
	}

	public ArrayList<SupplierSummary> getResult() {
		return records;
	}
}
