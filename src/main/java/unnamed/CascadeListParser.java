package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to CascadeList: one ReplyRecord per &lt;record&gt; record.
 */
public class CascadeListParser extends XmlReplyHandler<ReplyRecord> {

	public CascadeListParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
