package unnamed;

import java.util.ArrayList;

/**
 * A AccountSelection record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class AccountSelection {
	private String userName, email, promptText;
	private ArrayList<UserAccount> userAccounts = new ArrayList<UserAccount>();

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public String getPromptText() {
		return promptText;
	}

	public ArrayList<UserAccount> getUserAccounts() {
		return userAccounts;
	}
}
