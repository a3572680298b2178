package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to PrePlus: one ReplyRecord per &lt;record&gt; record.
 */
public class PrePlusParser extends XmlReplyHandler<ReplyRecord> {

	public PrePlusParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
