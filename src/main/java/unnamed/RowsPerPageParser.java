package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to RowsPerPage: one ReplyRecord per &lt;record&gt; record.
 */
public class RowsPerPageParser extends XmlReplyHandler<ReplyRecord> {

	public RowsPerPageParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
