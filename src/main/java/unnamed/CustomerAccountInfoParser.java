package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayCustAccountInfo: one ReplyRecord per &lt;record&gt; record.
 */
public class CustomerAccountInfoParser extends XmlReplyHandler<ReplyRecord> {

	public CustomerAccountInfoParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
