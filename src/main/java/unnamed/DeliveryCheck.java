package unnamed;

/**
 * A DeliveryCheck record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class DeliveryCheck {
	private String deliverySet;

	public String getDeliverySet() {
		return deliverySet;
	}
}
