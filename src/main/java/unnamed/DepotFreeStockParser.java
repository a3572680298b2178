package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to showDepotFreeStock: one ReplyRecord per &lt;record&gt; record.
 */
public class DepotFreeStockParser extends XmlReplyHandler<ReplyRecord> {

	public DepotFreeStockParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
