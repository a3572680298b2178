package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to UsrCmpStatus: one ReplyRecord per &lt;record&gt; record.
 */
public class UserCompanyStatusParser extends XmlReplyHandler<ReplyRecord> {

	public UserCompanyStatusParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
