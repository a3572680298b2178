package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayDocLibrary: one ReplyRecord per &lt;record&gt; record.
 */
public class DocLibraryParser extends XmlReplyHandler<ReplyRecord> {

	public DocLibraryParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
