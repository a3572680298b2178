package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to OrderAllMsg: one ReplyRecord per &lt;record&gt; record.
 */
public class OrderAllMessageParser extends XmlReplyHandler<ReplyRecord> {

	public OrderAllMessageParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
