package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to SearchSupplier: one ReplyRecord per &lt;record&gt; record.
 */
public class SupplierSearchParser extends XmlReplyHandler<ReplyRecord> {

	public SupplierSearchParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
