package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListReason: one ReplyRecord per &lt;record&gt; record.
 */
public class ReasonListParser extends XmlReplyHandler<ReplyRecord> {

	public ReasonListParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
