package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to PriceMatrix: one ReplyRecord per &lt;record&gt; record.
 */
public class PriceMatrixParser extends XmlReplyHandler<ReplyRecord> {

	public PriceMatrixParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
