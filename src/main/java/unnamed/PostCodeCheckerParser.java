package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to PostCodeChecker: one ReplyRecord per &lt;record&gt; record.
 */
public class PostCodeCheckerParser extends XmlReplyHandler<ReplyRecord> {

	public PostCodeCheckerParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
