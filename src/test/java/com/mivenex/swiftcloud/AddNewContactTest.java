/*
 * Robolectric tests of the new-customer form that opens from the customer admin screen. A
 * signed-in user presses the add button, and the test builds the form from the intent the admin
 * screen started. Each test then fills the inputs and spinners directly and presses Submit.
 * Dialogs are read and answered through the AccountScreens helpers, and ServerTest.waitFor polls
 * until the form's server replies have arrived. The admin controller is kept so that one test can
 * bring the admin screen back to the foreground and watch its list reload.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.AccountScreens.dialog;
import static com.mivenex.swiftcloud.AccountScreens.message;
import static com.mivenex.swiftcloud.AccountScreens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.mivenex.mavala.R;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class AddNewContactTest {

	/**
	 * Kept as a controller rather than just the activity, so its lifecycle can be driven again
	 * after the form has closed.
	 */
	ActivityController<CustomerAdminActivity> admin;
	AddNewContactActivity screen;

	/** The form as the customer admin screen opens it for a signed-in sales user, with its four lists loaded. */
	@Before
	public void open() throws Exception {
		OrderScreens.signIn();
		admin = Robolectric.buildActivity(CustomerAdminActivity.class).setup();
		admin.get().findViewById(R.id.btnAddCustomer).performClick();
		// The intent is taken from the admin screen's shadow and reused, so the form gets exactly
		// the extras the admin screen put on it.
		Intent intent = shadowOf(admin.get()).getNextStartedActivity();
		assertEquals(AddNewContactActivity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(AddNewContactActivity.class, intent).setup().get();
		// The four spinners are filled by separate replies, and the form cannot be used until
		// every one of them has an adapter.
		ServerTest.waitFor(() -> screen.countrySpinner.getAdapter() != null && screen.depotSpinner.getAdapter() != null
				&& screen.priceListSpinner.getAdapter() != null && screen.currencySpinner.getAdapter() != null);
	}

	/**
	 * Reads a row as the spinner would draw it: the adapter builds a fresh view at that position
	 * and its text is returned. Row 0 of each list is its prompt, as the first assertion below
	 * shows.
	 */
	String row(android.widget.Spinner spinner, int position) {
		return ((TextView) spinner.getAdapter().getView(position, null, spinner)).getText().toString();
	}

	void fill(String name, String line1) {
		screen.customerNameInput.setText(name);
		screen.addressLine1Input.setText(line1);
	}

	@Test
	public void aSalesUserCreatesACustomerAccount() throws Exception {
		assertEquals("Select Country", row(screen.countrySpinner, 0));
		assertEquals("Dublin depot", row(screen.depotSpinner, 1));
		assertEquals("Trade prices", row(screen.priceListSpinner, 1));
		assertEquals("Euro", row(screen.currencySpinner, 1));

		screen.accountRefInput.setText("CAFE01");
		fill("Seaview Cafe", "1 Harbour Road");
		screen.postcodeInput.setText("D01 X2Y3");
		screen.countrySpinner.setSelection(1);
		screen.depotSpinner.setSelection(1);
		screen.priceListSpinner.setSelection(1);
		screen.currencySpinner.setSelection(1);
		screen.contactNameInput.setText("Mary Walsh");
		screen.findViewById(R.id.btnSubmit).performClick();
		// With every list picked and the required fields filled, Submit shows a confirmation
		// naming the reference and the customer, and its OK button closes the form.
		AlertDialog created = dialog();
		assertEquals("Account CAFE01 has been created for Seaview Cafe.", message(created));
		press(created, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());

		// Back on the customer list, the new account is there.
		admin.pause().stop().restart().start().resume();
		ServerTest.waitFor(() -> admin.get().list.getAdapter() != null && admin.get().list.getAdapter().getCount() == 1);
		assertEquals("Seaview Cafe (CAFE01)", admin.get().list.getAdapter().getItem(0));
	}

	@Test
	public void theRequiredFieldsAndListsAreAskedFor() throws Exception {
		// Each list left at its first row is asked for, price list first; the empty fields are marked.
		fill("", "");
		// Each row holds the positions for the price list, depot and currency spinners, then the
		// message expected. Every row leaves exactly one list at position 0; for example, {1, 0,
		// 1, select_depot} picks the price list and currency but not the depot.
		int[][] lists = { { 0, 1, 1, R.string.select_pricelist }, { 1, 0, 1, R.string.select_depot }, { 1, 1, 0, R.string.select_currency } };
		for (int[] l : lists) {
			screen.priceListSpinner.setSelection(l[0]);
			screen.depotSpinner.setSelection(l[1]);
			screen.currencySpinner.setSelection(l[2]);
			screen.findViewById(R.id.btnSubmit).performClick();
			assertEquals(screen.getString(l[3]), message(dialog()));
			// The progress dialog staying hidden shows that each refusal happens before any
			// request is sent.
			assertFalse(screen.progressDialog.isShowing());
		}
		screen.currencySpinner.setSelection(1); // every list picked: the empty fields alone keep the form from being sent
		screen.findViewById(R.id.btnSubmit).performClick();
		assertFalse(screen.progressDialog.isShowing());
		assertEquals(screen.getString(R.string.enter_customer_name), screen.customerNameInput.getError().toString());
		assertEquals(screen.getString(R.string.enter_address_line_1), screen.addressLine1Input.getError().toString());
		// Typing a name clears that field's error, and with the first address line still empty the
		// form stays open.
		fill("Seaview Cafe", "");
		assertNull(screen.customerNameInput.getError());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aRefusedOrFailedAccountLeavesTheFormOpenAndAnUnpickedCountryIsNotSent() throws Exception {
		screen.accountRefInput.setText("CAFE01");
		fill("Seaview Cafe", "1 Harbour Road");
		screen.depotSpinner.setSelection(1);
		screen.priceListSpinner.setSelection(1);
		screen.currencySpinner.setSelection(1);
		screen.findViewById(R.id.btnSubmit).performClick();
		// The first submit creates the account; the second, with the same reference, is refused by
		// the server.
		dialog(); // created
		// When the country spinner is left on its prompt row, the stored country is the empty
		// string rather than the prompt text.
		assertEquals("", screen.country);
		screen.findViewById(R.id.btnSubmit).performClick();
		AlertDialog refused = dialog();
		assertEquals("An account with the reference CAFE01 exists already.", message(refused));
		press(refused, AlertDialog.BUTTON_POSITIVE);
		assertFalse(screen.isFinishing());

		// a request that fails hides the progress under the error
		server.StubServer.failNext("CreateAccount");
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals(screen.getString(R.string.error_message), message(dialog()));
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void theSectionsFold() {
		// Tapping a section title hides its layout and switches the toggle text to the plus
		// string; a second tap shows the layout again with the minus string.
		screen.findViewById(R.id.txtContact).performClick();
		assertEquals(View.GONE, screen.contactInfoLayout.getVisibility());
		assertEquals(screen.getString(R.string.contact_plus), screen.contactToggle.getText().toString());
		screen.findViewById(R.id.txtAccountInfo).performClick();
		assertEquals(View.GONE, screen.accountInfoLayout.getVisibility());
		screen.findViewById(R.id.txtAccountInfo).performClick();
		assertEquals(View.VISIBLE, screen.accountInfoLayout.getVisibility());
		assertEquals(screen.getString(R.string.account_info_minus), screen.accountInfoToggle.getText().toString());
	}
}
