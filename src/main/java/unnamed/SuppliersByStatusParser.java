package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListSuppliersByStatus: one ReplyRecord per &lt;record&gt; record.
 */
public class SuppliersByStatusParser extends XmlReplyHandler<ReplyRecord> {

	public SuppliersByStatusParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
