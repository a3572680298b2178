package unnamed;

/**
 * Parses the reply to StripePayment into one StripePaymentResponse.
 */
public class StripePaymentParser extends XmlReplyHandler<StripePaymentResponse> {

	public StripePaymentParser() {
		super(StripePaymentResponse.class, null);
	}

	public StripePaymentResponse getResult() {
		return reply;
	}
}
