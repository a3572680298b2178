package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to CompanySearch: one ReplyRecord per &lt;record&gt; record.
 */
public class CompanySearchParser extends XmlReplyHandler<ReplyRecord> {

	public CompanySearchParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
