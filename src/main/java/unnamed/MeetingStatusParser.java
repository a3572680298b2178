package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListMeetingStatus: one ReplyRecord per &lt;record&gt; record.
 */
public class MeetingStatusParser extends XmlReplyHandler<ReplyRecord> {

	public MeetingStatusParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
