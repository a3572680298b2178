package unnamed;

/**
 * A TemplateItem record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class TemplateItem {
}
