package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayQuoteHeader: one ReplyRecord per &lt;record&gt; record.
 */
public class QuoteHeaderParser extends XmlReplyHandler<ReplyRecord> {

	public QuoteHeaderParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
