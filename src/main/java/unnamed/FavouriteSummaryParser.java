package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to FavouriteSummary: one ReplyRecord per &lt;record&gt; record.
 */
public class FavouriteSummaryParser extends XmlReplyHandler<ReplyRecord> {

	public FavouriteSummaryParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
