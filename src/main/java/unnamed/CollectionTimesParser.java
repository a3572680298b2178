package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListCollectionTimes: one ReplyRecord per &lt;record&gt; record.
 */
public class CollectionTimesParser extends XmlReplyHandler<ReplyRecord> {

	public CollectionTimesParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
