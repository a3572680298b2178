package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplaySubscriptionsConf: one ReplyRecord per &lt;record&gt; record.
 */
public class SubscriptionsConfParser extends XmlReplyHandler<ReplyRecord> {

	public SubscriptionsConfParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
