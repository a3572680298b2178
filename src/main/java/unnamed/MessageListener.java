package unnamed;

import java.util.ArrayList;

/**
 * Told of the messages a notification poll brings.
 */
public interface MessageListener {

	void onMessagesReceived(ArrayList<NotificationItem> messages);
}
