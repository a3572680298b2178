package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to CompanyDetails: one ReplyRecord per &lt;record&gt; record.
 */
public class CompanyDetailsParser extends XmlReplyHandler<ReplyRecord> {

	public CompanyDetailsParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
