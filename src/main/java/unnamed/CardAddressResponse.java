package unnamed;

/**
 * A CardAddressResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class CardAddressResponse {
}
