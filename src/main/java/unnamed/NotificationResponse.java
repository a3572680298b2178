package unnamed;

/**
 * A NotificationResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class NotificationResponse {
}
