package unnamed;

/**
 * Parses the reply to AccountChangeMenu1 into one AccountSelection.
 */
public class AccountChangeMenuParser extends XmlReplyHandler<AccountSelection> {

	public AccountChangeMenuParser() {
		super(AccountSelection.class, null);
	}

	public AccountSelection getResult() {
		return reply;
	}
}
