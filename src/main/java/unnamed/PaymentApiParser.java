package unnamed;

/**
 * Parses the reply to PaymentAPI into one PaymentResponse.
 */
public class PaymentApiParser extends XmlReplyHandler<PaymentResponse> {

	public PaymentApiParser() {
		super(PaymentResponse.class, null);
	}

	public PaymentResponse getResult() {
		return reply;
	}
}
