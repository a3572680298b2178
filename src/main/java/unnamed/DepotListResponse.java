package unnamed;

/**
 * A DepotListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class DepotListResponse {
}
