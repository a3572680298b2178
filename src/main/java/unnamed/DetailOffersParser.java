package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DetailOffers: one ReplyRecord per &lt;record&gt; record.
 */
public class DetailOffersParser extends XmlReplyHandler<ReplyRecord> {

	public DetailOffersParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
