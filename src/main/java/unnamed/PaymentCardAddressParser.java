package unnamed;

/**
 * Parses the reply to PaymentCardAddress into one CardAddressResponse.
 */
public class PaymentCardAddressParser extends XmlReplyHandler<CardAddressResponse> {

	public PaymentCardAddressParser() {
		super(CardAddressResponse.class, null);
	}

	public CardAddressResponse getResult() {
		return reply;
	}
}
