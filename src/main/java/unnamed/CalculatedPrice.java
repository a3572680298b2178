package unnamed;

/**
 * A CalculatedPrice record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class CalculatedPrice {
}
