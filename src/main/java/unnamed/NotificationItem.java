package unnamed;

import java.io.Serializable;

/**
 * One message of a NotifyUser reply (element messages); it travels to NotifyUserList in the extra
 * "messagelist".
 */
public class NotificationItem implements Serializable {

	private String messageId, title, message;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
