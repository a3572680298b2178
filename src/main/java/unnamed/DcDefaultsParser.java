package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to GetDcDefaults: one ReplyRecord per &lt;record&gt; record.
 */
public class DcDefaultsParser extends XmlReplyHandler<ReplyRecord> {

	public DcDefaultsParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
