package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to InviteUserDisplay: one ReplyRecord per &lt;record&gt; record.
 */
public class InviteUserDisplayParser extends XmlReplyHandler<ReplyRecord> {

	public InviteUserDisplayParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
