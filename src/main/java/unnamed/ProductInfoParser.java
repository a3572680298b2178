package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayProductInfo: one ReplyRecord per &lt;record&gt; record.
 */
public class ProductInfoParser extends XmlReplyHandler<ReplyRecord> {

	public ProductInfoParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
