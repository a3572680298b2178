package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to NotifyList: one ReplyRecord per &lt;record&gt; record.
 */
public class NotifyListParser extends XmlReplyHandler<ReplyRecord> {

	public NotifyListParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
