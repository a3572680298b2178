package unnamed;

/**
 * Parses the reply to ListUserDetails into one UserDetails.
 */
public class UserDetailsParser extends XmlReplyHandler<UserDetails> {

	public UserDetailsParser() {
		super(UserDetails.class, null);
	}

	public UserDetails getResult() {
		return reply;
	}
}
