package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivenex.mavala.R;

import unnamed.RequestMessageBuilder;

/**
 * Opened by the sign-in for a user linked to no supplier: links the user to the supplier with
 * the code typed (ConnectWithSupplier1).
 */
public class LinkToSupplier extends AccountFormScreen {

	public EditText supplierCodeField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.link_to_supplier);
		supplierCodeField = findViewById(R.id.edtSupplierCode);
	}

	public void click(View v) {
		String code = typed(supplierCodeField, R.string.enter_supplier_code);
		if (code != null)
			send("ConnectWithSupplier1", RequestMessageBuilder.buildConnectWithSupplier(code));
	}
}
