package unnamed;

/**
 * The reply to StripePayment: what the Stripe payment sheet is opened with; XmlReplyHandler fills its fields by tag name.
 */
public class StripePaymentResponse {

	private String customerId, ephemeralKey, reference, clientSecret;

	public String getCustomerId() {
		return customerId;
	}

	public String getEphemeralKey() {
		return ephemeralKey;
	}

	public String getReference() {
		return reference;
	}

	public String getClientSecret() {
		return clientSecret;
	}
}
