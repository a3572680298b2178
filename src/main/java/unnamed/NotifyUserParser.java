package unnamed;

/**
 * Parses the reply to NotifyUser into one NotificationResponse.
 */
public class NotifyUserParser extends XmlReplyHandler<NotificationResponse> {

	public NotifyUserParser() {
		super(NotificationResponse.class, null);
	}

	public NotificationResponse getResult() {
		return reply;
	}
}
