package unnamed;

/**
 * Parses the reply to DeliveryDates into one DeliveryDatesResponse.
 */
public class DeliveryDatesParser extends XmlReplyHandler<DeliveryDatesResponse> {

	public DeliveryDatesParser() {
		super(DeliveryDatesResponse.class, null);
	}

	public DeliveryDatesResponse getResult() {
		return reply;
	}
}
