package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListMBCodes: one MbSelectionItem per &lt;mbSelectionItem&gt; record.
 */
public class MbCodesParser extends XmlReplyHandler<MbSelectionItem> {

	public MbCodesParser() {
		super(MbSelectionItem.class, "mbSelectionItem");
	}

	public ArrayList<MbSelectionItem> getResult() {
		return records;
	}
}
