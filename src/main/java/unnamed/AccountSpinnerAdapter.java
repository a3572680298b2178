package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The rows of MainMenu's account list: each account by its name; an item is the account's name.
 */
public class AccountSpinnerAdapter extends ArrayAdapter<String> {

	public AccountSpinnerAdapter(Context context, int layout, ArrayList<UserAccount> accounts) {
		super(context, layout, names(accounts));
	}

	private static ArrayList<String> names(ArrayList<UserAccount> accounts) {
		ArrayList<String> names = new ArrayList<String>();
		for (UserAccount account : accounts)
			names.add(account.getAccountName());
		return names;
	}
}
