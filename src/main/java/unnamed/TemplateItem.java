package unnamed;

/**
 * An order template (shopping list) of the DisplayTemplateList reply; XmlReplyHandler fills its fields by tag name.
 */
public class TemplateItem {

	private String templateName;

	public String getTemplateName() {
		return templateName;
	}
}
