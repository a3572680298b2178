package unnamed;

/**
 * A PriceListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class PriceListResponse {
}
