package unnamed;

/**
 * A DeliveryDatesResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class DeliveryDatesResponse {
}
