package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ShowHelpVideo: one ReplyRecord per &lt;record&gt; record.
 */
public class HelpVideoParser extends XmlReplyHandler<ReplyRecord> {

	public HelpVideoParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
