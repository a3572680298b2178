/*
 * Loads and edits the selected company's contact details: onCreate finds the four fields, then
 * asks for CompanyDetails, whose first record fills them, and click sends UpdateCompanyDetails
 * with their text. Replies other than CompanyDetails go to AccountFormScreen's onSuccess.
 */
package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.Map;

import unnamed.RequestMessageBuilder;

/**
 * The details of the company picked in SupplierMenu: shown from CompanyDetails, saved with
 * UpdateCompanyDetails.
 */
public class YourCompanySetup extends AccountFormScreen {

	public EditText companyNameField, addressField, telephoneField, emailField;
	/**
	 * Read once at creation, so an update targets the company selected when the screen opened.
	 */
	public String companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.your_company_setup);
		companyNameField = findViewById(R.id.edtCompanyName);
		addressField = findViewById(R.id.edtCompanyAddress);
		telephoneField = findViewById(R.id.edtCompanyTelephone);
		emailField = findViewById(R.id.edtCompanyEmail);
		companyId = SwiftCloudApplication.getInstance().getSelectedCompanyId();
		send("CompanyDetails", RequestMessageBuilder.buildCompanyDetailsMessage(companyId));
	}

	public void click(View v) {
		String name = typed(companyNameField, R.string.enter_company_name);
		// Nothing is sent when typed returns null; the other three fields go trimmed and may be
		// empty.
		if (name != null)
			send("UpdateCompanyDetails", RequestMessageBuilder.buildUpdateCompanyDetailsMessage(companyId, name,
					addressField.getText().toString().trim(), telephoneField.getText().toString().trim(), emailField.getText().toString().trim()));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		if (!action.equals("CompanyDetails")) {
			super.onSuccess(action, result, items);
			return;
		}
		// This branch bypasses the superclass handler, so it must close the progress dialog
		// itself.
		progressDialog.dismiss();
		// No record leaves the fields unchanged.
		if (items == null || items.isEmpty())
			return;
		Map<String, String> company = (Map<String, String>) items.get(0);
		companyNameField.setText(company.get("companyName"));
		addressField.setText(company.get("address"));
		telephoneField.setText(company.get("telephone"));
		emailField.setText(company.get("email"));
	}
}
