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
}
