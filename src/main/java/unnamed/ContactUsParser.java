package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ContactUs: one ReplyRecord per &lt;record&gt; record.
 */
public class ContactUsParser extends XmlReplyHandler<ReplyRecord> {

	public ContactUsParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
