package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivenex.mavala.R;

import unnamed.NetUtils;
import unnamed.RequestMessageBuilder;

/**
 * Opened by the sign-in when the server asks the user for a new password (UserPasswordReset):
 * the new password twice, sent encoded as at sign-in.
 */
public class ChangePassword extends AccountFormScreen {

	public EditText passwordField, confirmPasswordField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.change_password);
		passwordField = findViewById(R.id.edtNewPassword);
		confirmPasswordField = findViewById(R.id.edtConfirmNewPassword);
	}

	public void click(View v) {
		String password = typed(passwordField, R.string.enter_password);
		if (password == null)
			return;
		if (!password.equals(confirmPasswordField.getText().toString().trim())) {
			confirmPasswordField.setError(getString(R.string.enter_same_password));
			confirmPasswordField.requestFocus();
			return;
		}
		send("UserPasswordReset", RequestMessageBuilder.buildUserPasswordReset(NetUtils.encodePassword(password)));
	}
}
