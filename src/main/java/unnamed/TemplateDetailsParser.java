package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayTemplateDetails: one TemplateDetailItem per &lt;templateDetailItem&gt; record.
 */
public class TemplateDetailsParser extends XmlReplyHandler<TemplateDetailItem> {

	public TemplateDetailsParser() {
		super(TemplateDetailItem.class, "templateDetailItem");
	}

	public ArrayList<TemplateDetailItem> getResult() {
		return records;
	}
}
