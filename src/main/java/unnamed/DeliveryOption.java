package unnamed;

/**
 * A delivery option a supplier offers (ListDeliveryOptionsText, element deliveryOption): its code,
 * title and delivery date; XmlReplyHandler fills its fields by tag name.
 */
public class DeliveryOption {

	private String code, title, date;

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}
}
