package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to GetAppWelcomeText: one ReplyRecord per &lt;record&gt; record.
 */
public class WelcomeTextParser extends XmlReplyHandler<ReplyRecord> {

	public WelcomeTextParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
