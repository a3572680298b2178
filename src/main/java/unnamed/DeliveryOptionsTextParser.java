package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListDeliveryOptionsText: one ReplyRecord per &lt;record&gt; record.
 */
public class DeliveryOptionsTextParser extends XmlReplyHandler<ReplyRecord> {

	public DeliveryOptionsTextParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
