package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to OrderHistorySummary, InvoiceHistorySummary: one ReplyRecord per &lt;record&gt; record.
 */
public class OrderHistorySummaryParser extends XmlReplyHandler<ReplyRecord> {

	public OrderHistorySummaryParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
