package com.mivenex.swiftcloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mivenex.mavala.R;

import unnamed.Company;

/**
 * The customer accounts the user has set up (ListUserCompaniesAdmin), with a button that opens
 * the new-customer form (AddNewContactActivity); the list reloads on coming back.
 */
public class CustomerAdminActivity extends ListScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup screen = (ViewGroup) list.getParent();
		screen.addView(getLayoutInflater().inflate(R.layout.customer_admin_add, screen, false), 1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		send();
	}

	@Override
	protected String action() {
		return "ListUserCompaniesAdmin";
	}

	@Override
	protected String label(Object record) {
		Company company = (Company) record;
		return company.getCompanyName() + " (" + company.getAccountRef() + ")";
	}

	public void click(View v) {
		startActivity(new Intent(this, AddNewContactActivity.class));
	}
}
