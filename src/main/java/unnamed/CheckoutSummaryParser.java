package unnamed;

/**
 * Parses the reply to CheckoutSummary into one CheckoutSummaryResponse.
 */
public class CheckoutSummaryParser extends XmlReplyHandler<CheckoutSummaryResponse> {

	public CheckoutSummaryParser() {
		super(CheckoutSummaryResponse.class, null);
	}

	public CheckoutSummaryResponse getResult() {
		return reply;
	}
}
