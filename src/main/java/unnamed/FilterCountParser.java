package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to CountFilters: one ReplyRecord per &lt;record&gt; record.
 */
public class FilterCountParser extends XmlReplyHandler<ReplyRecord> {

	public FilterCountParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
