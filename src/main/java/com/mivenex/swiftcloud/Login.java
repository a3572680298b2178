/*
 * Runs sign-in as a chain of requests that all report back to this onSuccess: UserLogin, then
 * ListUserDetails, then DisplayDefaultCompany. Each step is started once the previous result has
 * been stored through SignIn. The progress dialog stays up across the chain and is dismissed on an
 * error, a null result, a login without a user id, or before the final routing.
 */
package com.mivenex.swiftcloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivenex.mavala.R;

import java.util.ArrayList;

import unnamed.AccountDetails;
import unnamed.AccountResponse;
import unnamed.LoadingDialog;
import unnamed.AlertDialogHelper;
import unnamed.ApiCallback;
import unnamed.ServerCallback;
import unnamed.SignIn;
import unnamed.UserDetails;

/**
 * The sign-in screen: email and password through the sign-in chain of SignIn, then the step the
 * sign-in's status needs, routed as TempUserRegisterLogin routes it.
 */
public class Login extends BaseActivity implements ApiCallback, ServerCallback {

	public EditText emailField, passwordField;
	public LoadingDialog progressDialog;
	/**
	 * Set by the UserLogin reply and read by the final routing and by onPositive; it stays null
	 * until a login reply arrives.
	 */
	public AccountResponse loginResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		emailField = findViewById(R.id.edtLoginEmail);
		passwordField = findViewById(R.id.edtLoginPassword);
		progressDialog = new LoadingDialog(this);
	}

	public void click(View v) {
		if (v.getId() == R.id.btnLogin) {
			// A non-null field means the input failed the check, so focus moves there and nothing
			// is sent.
			EditText focusView = SignIn.check(emailField, passwordField);
			if (focusView != null) {
				focusView.requestFocus();
				return;
			}
			progressDialog.show();
			SignIn.login(this, emailField.getText().toString().trim(), passwordField.getText().toString().trim());
		} else if (v.getId() == R.id.btnBrowseWithoutLogin) {
			Intent intent = new Intent(this, ProductCategoriesNoLogin.class);
			intent.putExtra("userid", SwiftCloudApplication.getInstance().config.getTempUserId());
			startActivity(intent);
		}
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		if (result == null) {
			progressDialog.dismiss();
		} else if (action.equals("UserLogin")) {
			loginResponse = (AccountResponse) result;
			// Without a user id the chain stops; the server's title and message are shown instead
			// of fetching user details.
			if (loginResponse.getUserId() == null || loginResponse.getUserId().isEmpty()) {
				progressDialog.dismiss();
				new AlertDialogHelper(this, loginResponse.getTitle(), loginResponse.getMessage(), getString(android.R.string.ok), "", action);
				return;
			}
			SignIn.keepUser(loginResponse, emailField.getText().toString().trim());
			SignIn.fetchUserDetails(this);
		} else if (action.equals("ListUserDetails")) {
			SignIn.keepUserDetails((UserDetails) result);
			SignIn.fetchDefaultCompany(this);
		} else if (action.equals("DisplayDefaultCompany")) {
			progressDialog.dismiss();
			SignIn.keepDefaultCompany((AccountDetails) result);
			TempUserRegisterLogin.navigateAfterLogin(this, loginResponse);
		}
	}

	@Override
	public void onError(String action, Exception e) {
		progressDialog.dismiss();
	}

	@Override
	public void onPositive(String tag, String button) {
		// The only alert this screen raises comes after loginResponse is set, so its status is
		// there to route on.
		TempUserRegisterLogin.navigateAfterLoginMessage(this, loginResponse.getStatus(), passwordField);
	}

	@Override
	public void onNegative(String tag, String button) {
	}
}
