package unnamed;

/**
 * Parses the reply to PostLogin into one PostLoginResponse.
 */
public class PostLoginParser extends XmlReplyHandler<PostLoginResponse> {

	public PostLoginParser() {
		super(PostLoginResponse.class, null);
	}

	public PostLoginResponse getResult() {
		return reply;
	}
}
