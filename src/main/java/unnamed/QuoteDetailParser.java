package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayQuoteDetail: one ReplyRecord per &lt;record&gt; record.
 */
public class QuoteDetailParser extends XmlReplyHandler<ReplyRecord> {

	public QuoteDetailParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
