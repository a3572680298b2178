package unnamed;

import java.util.ArrayList;

/**
 * A NotificationResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class NotificationResponse {
	private String status, count;
	private ArrayList<NotificationItem> messages = new ArrayList<NotificationItem>();

	public String getStatus() {
		return status;
	}

	public String getCount() {
		return count;
	}

	public ArrayList<NotificationItem> getMessages() {
		return messages;
	}
}
