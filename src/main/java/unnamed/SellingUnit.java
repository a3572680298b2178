package unnamed;

/**
 * A SellingUnit record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SellingUnit {
}
