package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DeleteAccountMsg: one ReplyRecord per &lt;record&gt; record.
 */
public class DeleteAccountMessageParser extends XmlReplyHandler<ReplyRecord> {

	public DeleteAccountMessageParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
