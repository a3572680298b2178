package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayMeetingNotesHist: one ReplyRecord per &lt;record&gt; record.
 */
public class MeetingNotesHistoryParser extends XmlReplyHandler<ReplyRecord> {

	public MeetingNotesHistoryParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
