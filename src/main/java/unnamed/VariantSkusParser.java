package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to showVariantSkus, DisplayRelatedItems: one ReplyRecord per &lt;record&gt; record.
 */
public class VariantSkusParser extends XmlReplyHandler<ReplyRecord> {

	public VariantSkusParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
