package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to OffersCategory: one ReplyRecord per &lt;record&gt; record.
 */
public class OffersCategoryParser extends XmlReplyHandler<ReplyRecord> {

	public OffersCategoryParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
