package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivenex.mavala.R;

import unnamed.RequestMessageBuilder;

/**
 * Opened by the sign-in for a user without a company: create one by its name (CreateCompany) or
 * join one by its code (LinkToACompany).
 */
public class CompanySetup extends AccountFormScreen {

	public EditText companyNameField, companyCodeField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.company_setup);
		companyNameField = findViewById(R.id.edtCompanyName);
		companyCodeField = findViewById(R.id.edtCompanyCode);
	}

	public void click(View v) {
		if (v.getId() == R.id.btnCreateCompany) {
			String name = typed(companyNameField, R.string.enter_company_name);
			if (name != null)
				send("CreateCompany", RequestMessageBuilder.buildCreateCompany(name));
		} else if (v.getId() == R.id.btnLinkCompany) {
			String code = typed(companyCodeField, R.string.enter_company_code);
			if (code != null)
				send("LinkToACompany", RequestMessageBuilder.buildLinkToACompany(code));
		}
	}
}
