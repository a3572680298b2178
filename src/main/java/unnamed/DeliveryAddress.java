package unnamed;

/**
 * A DeliveryAddress record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class DeliveryAddress {
}
