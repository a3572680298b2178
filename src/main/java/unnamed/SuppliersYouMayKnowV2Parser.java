package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to SuppliersYouMayKnow: one ReplyRecord per &lt;record&gt; record.
 */
public class SuppliersYouMayKnowV2Parser extends XmlReplyHandler<ReplyRecord> {

	public SuppliersYouMayKnowV2Parser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
