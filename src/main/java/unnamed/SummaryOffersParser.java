package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to Summaryoffers: one ReplyRecord per &lt;record&gt; record.
 */
public class SummaryOffersParser extends XmlReplyHandler<ReplyRecord> {

	public SummaryOffersParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
