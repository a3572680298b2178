package unnamed;

/**
 * A TemplateDetailItem record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class TemplateDetailItem {
}
