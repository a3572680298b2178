package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to GetDefaultScheme: one ReplyRecord per &lt;record&gt; record.
 */
public class DefaultSchemeParser extends XmlReplyHandler<ReplyRecord> {

	public DefaultSchemeParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
