/*
 * A one-field form on AccountFormScreen: the typed key and the company id the application holds as
 * selected go out as InviteKeySuppliers, and the base class shows the reply.
 */
package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivenex.mavala.R;

import unnamed.RequestMessageBuilder;

/**
 * Connects the company picked in SupplierMenu with the supplier whose key the user types
 * (InviteKeySuppliers).
 */
public class InviteSupplierToSwiftcloud extends AccountFormScreen {

	public EditText inviteKeyField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.invite_supplier);
		inviteKeyField = findViewById(R.id.edtInviteKey);
	}

	public void click(View v) {
		// An empty key only marks the field with the message and sends nothing.
		String key = typed(inviteKeyField, R.string.enter_invite_key);
		if (key != null)
			send("InviteKeySuppliers", RequestMessageBuilder.buildInviteKeySuppliersMessage(SwiftCloudApplication.getInstance().getSelectedCompanyId(), key));
	}
}
