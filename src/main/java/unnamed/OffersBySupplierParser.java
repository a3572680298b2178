package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayOffersBySupplier: one ReplyRecord per &lt;record&gt; record.
 */
public class OffersBySupplierParser extends XmlReplyHandler<ReplyRecord> {

	public OffersBySupplierParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
