package unnamed;

/**
 * A DefaultDeliveryResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class DefaultDeliveryResponse {
}
