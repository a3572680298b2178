package unnamed;

import java.util.ArrayList;

/**
 * The reply to CheckoutSummary: its status, title, message and button text, and one
 * checkoutDetails element per supplier of the basket; XmlReplyHandler fills its fields by tag name.
 */
public class CheckoutSummaryResponse {

	private String status, title, message, buttonText;
	private ArrayList<CheckoutDetails> checkoutDetails;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getButtonText() {
		return buttonText;
	}

	public ArrayList<CheckoutDetails> getCheckoutDetails() {
		return checkoutDetails;
	}
}
