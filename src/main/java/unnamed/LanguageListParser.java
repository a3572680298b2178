package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to LangList: one ReplyRecord per &lt;record&gt; record.
 */
public class LanguageListParser extends XmlReplyHandler<ReplyRecord> {

	public LanguageListParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
