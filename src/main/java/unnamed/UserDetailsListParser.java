package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListUserDetails: one ReplyRecord per &lt;record&gt; record.
 */
public class UserDetailsListParser extends XmlReplyHandler<ReplyRecord> {

	public UserDetailsListParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
