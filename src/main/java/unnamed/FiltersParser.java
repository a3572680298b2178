package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayFilters, ListFilterVariants: one ReplyRecord per &lt;record&gt; record.
 */
public class FiltersParser extends XmlReplyHandler<ReplyRecord> {

	public FiltersParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
