package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayTemplateList: one TemplateItem per &lt;templateItem&gt; record.
 */
public class TemplateListParser extends XmlReplyHandler<TemplateItem> {

	public TemplateListParser() {
		super(TemplateItem.class, "templateItem");
	}

	public ArrayList<TemplateItem> getResult() {
		return records;
	}
}
