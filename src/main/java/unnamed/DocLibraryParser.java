package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayDocLibrary: one MediaSection per &lt;record&gt; record.
 */
public class DocLibraryParser extends XmlReplyHandler<MediaSection> {

	public DocLibraryParser() {
		super(MediaSection.class, "record");
	}

	public ArrayList<MediaSection> getResult() {
		return records;
	}
}
