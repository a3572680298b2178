package unnamed;

/**
 * Parses the reply to CreateTempUser into one AccountResponse.
 */
public class TempUserParser extends XmlReplyHandler<AccountResponse> {

	public TempUserParser() {
		super(AccountResponse.class, null);
	}

	public AccountResponse getResult() {
		return reply;
	}
}
