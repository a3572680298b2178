package unnamed;

/**
 * The reply to the actions that answer with a status and a message (sign-in, basket and
 * favourite changes, ...); XmlReplyHandler fills its fields by tag name.
 */
public class AccountResponse {

	private String status, title, message, userId, positiveButton, negativeButton;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUserId() {
		return userId;
	}

	public String getPositiveButton() {
		return positiveButton;
	}

	public String getNegativeButton() {
		return negativeButton;
	}

	/** FetchMSURL: the machine scan address parts; setDefaultAccount: the dialog's button; GetBasketCount: the count. */
	private String url, urlPrefix, urlSuffix, buttonText, basketCount;

	public String getUrl() {
		return url;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public String getUrlSuffix() {
		return urlSuffix;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getBasketCount() {
		return basketCount;
	}

	/** Sign-in and registration: the register result ("Ok"), the PIN screen texts, the user name; UpdateUserSetup: the action ("UpdateUser" closes the screen). */
	private String result, header, resend, footer, userName, action;

	public String getResult() {
		return result;
	}

	public String getHeader() {
		return header;
	}

	public String getResend() {
		return resend;
	}

	public String getFooter() {
		return footer;
	}

	public String getUserName() {
		return userName;
	}

	public String getAction() {
		return action;
	}

	/** InsertIntoCloudOrder: the order's status ("OrderSubmitted" once sent). */
	private String orderStatus;

	public String getOrderStatus() {
		return orderStatus;
	}

	/** The delivery message of UpdateSupplierCollection (checkout). */
	private String deliveryMessage;

	public String getDeliveryMessage() {
		return deliveryMessage;
	}
}
