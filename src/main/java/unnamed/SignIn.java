package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The sign-in chain Login and TempUserRegisterLogin share: UserLogin with the encoded password,
 * then ListUserDetails, then DisplayDefaultCompany, each reply kept in SwiftCloudApplication.
 * The replies go to the context, which is the ApiCallback.
 */
public class SignIn {

	/** Marks the first field that can't be sent (empty or badly formed email, empty password) and returns it, or null. */
	public static EditText check(EditText emailField, EditText passwordField) {
		String email = emailField.getText().toString().trim();
		if (email.equalsIgnoreCase("")) {
			emailField.setError(emailField.getResources().getString(R.string.enter_email));
			return emailField;
		} else if (!NetUtils.isValidEmail(email)) {
			emailField.setError(emailField.getResources().getString(R.string.invalid_email));
			return emailField;
		} else if (passwordField.getText().toString().trim().equalsIgnoreCase("")) {
			passwordField.setError(passwordField.getResources().getString(R.string.enter_password));
			return passwordField;
		}
		return null;
	}

	public static void login(Context context, String email, String password) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "UserLogin"));
		parameters.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildUserLogin(email, NetUtils.encodePassword(password))));
		new ServerRequestTask(context, parameters, "UserLogin").start();
	}

	public static void keepUser(AccountResponse loginResponse, String email) {
		SwiftCloudApplication.getInstance().setUserId(loginResponse.getUserId());
		SwiftCloudApplication.getInstance().userEmail = email;
	}

	public static void fetchUserDetails(Context context) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "ListUserDetails"));
		parameters.add(new BasicNameValuePair("p_msg",
				RequestMessageBuilder.buildListUserDetails(SwiftCloudApplication.getInstance().getUserId())));
		new ServerRequestTask(context, parameters, "ListUserDetails").start();
	}

	public static void keepUserDetails(UserDetails userDetails) {
		SwiftCloudApplication.getInstance().setUserDetails(userDetails);
		SwiftCloudApplication.getInstance().setUserFlag(userDetails.getUserFlag().equalsIgnoreCase("Y"));
	}

	public static void fetchDefaultCompany(Context context) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "DisplayDefaultCompany"));
		parameters.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		parameters.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDisplayDefaultCompany()));
		new ServerRequestTask(context, parameters, "DisplayDefaultCompany").start();
	}

	public static void keepDefaultCompany(AccountDetails accountDetails) {
		SwiftCloudApplication.getInstance().setAccountDetails(accountDetails);
		SwiftCloudApplication.getInstance().setCompanyId(accountDetails.getCompanyId());
		SwiftCloudApplication.getInstance().setCompanyName(accountDetails.getCompanyName());
		SwiftCloudApplication.getInstance().setCompanyCode(accountDetails.getCompanyCode());
		// The company's config and settings come with it (a signed-in user's config has no guest id);
		// a refused sign-in (no user id) keeps the guest's.
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserId())) {
			SwiftCloudApplication.getInstance().config = accountDetails.getConfig();
			SwiftCloudApplication.getInstance().settings = accountDetails.getSettings();
		}
		SwiftCloudApplication.getInstance().settings.setCachedValue("");
	}
}
