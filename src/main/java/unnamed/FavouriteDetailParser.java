package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to FavouriteDetail: one ReplyRecord per &lt;record&gt; record.
 */
public class FavouriteDetailParser extends XmlReplyHandler<ReplyRecord> {

	public FavouriteDetailParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
