package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to OffersProduct: one ReplyRecord per &lt;record&gt; record.
 */
public class OffersProductParser extends XmlReplyHandler<ReplyRecord> {

	public OffersProductParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
