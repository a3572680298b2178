package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to UserStatusByCmp: one ReplyRecord per &lt;record&gt; record.
 */
public class UserStatusByCompanyParser extends XmlReplyHandler<ReplyRecord> {

	public UserStatusByCompanyParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
