package com.mivenex.swiftcloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.mavala.R;

import unnamed.RequestMessageBuilder;

/**
 * Opened by the sign-in when the server asks for a PIN ("PIN ENTRY"): shows the header, user
 * name, resend text and footer the sign-in passes, checks the PIN typed (VerifyPin) and opens the
 * main menu when it is right; the resend text asks for a new PIN (ResendAuthPin).
 */
public class PinAuthentication extends AccountFormScreen {

	public EditText pinField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.pin_authentication);
		((TextView) findViewById(R.id.txtPinHeader)).setText(getIntent().getStringExtra("header"));
		((TextView) findViewById(R.id.txtPinUser)).setText(getIntent().getStringExtra("uName"));
		((TextView) findViewById(R.id.txtResendPin)).setText(getIntent().getStringExtra("resend"));
		((TextView) findViewById(R.id.txtPinFooter)).setText(getIntent().getStringExtra("footer"));
		pinField = findViewById(R.id.edtPin);
	}

	public void click(View v) {
		if (v.getId() == R.id.btnVerifyPin) {
			String pin = typed(pinField, R.string.enter_pin);
			if (pin != null)
				send("VerifyPin", RequestMessageBuilder.buildVerifyPin(pin));
		} else if (v.getId() == R.id.txtResendPin) {
			send("ResendAuthPin", RequestMessageBuilder.buildResendAuthPin());
		}
	}

	@Override
	protected boolean closes(String action) {
		return action.equals("VerifyPin");
	}

	@Override
	protected void done() {
		Intent intent = new Intent(this, MainMenu.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
