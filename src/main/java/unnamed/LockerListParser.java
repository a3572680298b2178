package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayLockerList: one ReplyRecord per &lt;record&gt; record.
 */
public class LockerListParser extends XmlReplyHandler<ReplyRecord> {

	public LockerListParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
