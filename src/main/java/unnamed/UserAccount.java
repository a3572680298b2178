package unnamed;

/**
 * One account the user may work in (AccountChangeMenu1, element userAccounts).
 */
public class UserAccount {

	private String accountRef, accountName, boClientId, legalEntityId, description;

	public String getAccountRef() {
		return accountRef;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getBoClientId() {
		return boClientId;
	}

	public String getLegalEntityId() {
		return legalEntityId;
	}

	public String getDescription() {
		return description;
	}
}
