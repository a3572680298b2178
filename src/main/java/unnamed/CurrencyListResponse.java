package unnamed;

/**
 * A CurrencyListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class CurrencyListResponse {
}
