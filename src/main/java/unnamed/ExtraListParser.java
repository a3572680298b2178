package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListExtra: one ReplyRecord per &lt;record&gt; record.
 */
public class ExtraListParser extends XmlReplyHandler<ReplyRecord> {

	public ExtraListParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
