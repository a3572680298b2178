package unnamed;

/**
 * Parses the reply to NotifyUpdate into one NotificationResponse.
 */
public class NotifyUpdateParser extends XmlReplyHandler<NotificationResponse> {

	public NotifyUpdateParser() {
		super(NotificationResponse.class, null);
	}

	public NotificationResponse getResult() {
		return reply;
	}
}
