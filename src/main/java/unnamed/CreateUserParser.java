package unnamed;

/**
 * Parses into one AccountResponse the reply to every action that answers with a status and a message
 * (UserLogin, InsertIntoBasket, AddToFavourites, GetBasketCount, ...).
 */
public class CreateUserParser extends XmlReplyHandler<AccountResponse> {

	public CreateUserParser() {
		super(AccountResponse.class, null);
	}

	public AccountResponse getResult() {
		return reply;
	}
}
