package unnamed;

/**
 * Parses the reply to DisplayDefaultCompany into one AccountDetails.
 */
public class DefaultCompanyParser extends XmlReplyHandler<AccountDetails> {

	public DefaultCompanyParser() {
		super(AccountDetails.class, null);
	}

	public AccountDetails getResult() {
		return reply;
	}
}
