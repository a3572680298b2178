package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayTc, DisplayPp: one ReplyRecord per &lt;record&gt; record.
 */
public class PolicyPageParser extends XmlReplyHandler<ReplyRecord> {

	public PolicyPageParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
