package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to OrderHistoryDetails, InvoiceHistoryDetails: one ReplyRecord per &lt;record&gt; record.
 */
public class OrderHistoryDetailsParser extends XmlReplyHandler<ReplyRecord> {

	public OrderHistoryDetailsParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
