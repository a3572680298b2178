/*
 * Drives the card address form end to end: each test signs in, puts one Bake House line in the
 * basket, presses Pay on checkout and builds the form from the exact intent checkout started. The
 * set-up method fills checkout, opened and form in that order, and later code reuses opened to
 * rebuild the form or to hand the form's result back to checkout. Tests cover prefilling, postcode
 * search, field checks, the offline case and the payment screen's extras. pay() chains form,
 * payment screen and checkout so the last two tests can read the basket and order history after a
 * card payment is declined or taken.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.mivenex.mavala.R;

import server.CardGateway;

import unnamed.AddressPickerDialog;
import unnamed.Country;
import unnamed.ServerTest;

/**
 * The card address form as checkout opens it: Bake House (S3, P4001) is paid by card through it
 * (data-checkout.xml: U1's card address, postcode addresses, the hosted payment form).
 */
@RunWith(RobolectricTestRunner.class)
public class CardAddressTest {

	Checkout checkout;
	CardAddressActivity form;
	/**
	 * Kept after set-up because pay() returns the form's result to checkout against this intent
	 * and the no-address test copies it.
	 */
	Intent opened;

	/** Checkout from the basket, Pay, and the card address form with the intent checkout starts. */
	@Before
	public void openFromCheckout() throws Exception {
		OrderScreens.signIn();
		OrderScreens.add("P4001", "1");
		checkout = OrderScreens.openCheckout();
		assertEquals(View.GONE, checkout.findViewById(R.id.btnSubmitOrderForSupplier).getVisibility()); // only Pay places the order
		checkout.findViewById(R.id.btnPaySupplier).performClick();
		// The start is polled for rather than read at once, since Pay may start the form only
		// after work off the main thread.
		ServerTest.waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
		opened = shadowOf(checkout).getNextStartedActivityForResult().intent;
		assertEquals(CardAddressActivity.class.getName(), opened.getComponent().getClassName());
		shadowOf(checkout).clearNextStartedActivities(); // the started-activity list keeps the same start too
		// setup() runs create, start and resume, so the form begins loading its countries here.
		form = Robolectric.buildActivity(CardAddressActivity.class, opened).setup().get();
		// Tests read the country spinner, which is usable only once the adapter exists.
		ServerTest.waitFor(() -> form.countriesAdapter != null);
	}

	/**
	 * Fills both search inputs and presses search; results arrive later, so callers wait for the
	 * picker or for the filled fields.
	 */
	void search(String postcode, String nameNumber) {
		form.postcodeInput.setText(postcode);
		form.nameNumberInput.setText(nameNumber);
		form.findViewById(R.id.relSearchBtn).performClick();
	}

	@Test
	public void prefillsTheCardAddressAndSelectsItsCountry() {
		assertEquals("Anna", form.firstNameInput.getText().toString());
		assertEquals("Berg", form.lastNameInput.getText().toString());
		assertEquals("anna@example.com", form.contactEmailInput.getText().toString());
		assertEquals("A96 X2Y3", form.postcodeInput.getText().toString());
		assertEquals("12 Harbour Road", form.addressLine1Input.getText().toString());
		assertEquals("Dublin", form.townInput.getText().toString());
		// The spinner holds Country objects, so the selected item is cast to read its name.
		assertEquals("Ireland", ((Country) form.countriesSpinner.getSelectedItem()).getName());
	}

	@Test
	public void postcodeSearchFillsOneAddressOrOffersAPickerOfSeveral() throws Exception {
		// This postcode has two addresses, so a picker dialog opens instead of filling the form.
		search("D02 XY45", "");
		ServerTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddressPickerDialog);
		AddressPickerDialog picker = (AddressPickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, picker.list.getAdapter().getCount());
		shadowOf(picker.list).performItemClick(1);
		// Running the main looper lets the work posted by the item click fill the fields before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 Grand Canal Square", form.addressLine1Input.getText().toString());
		assertEquals("Docklands", form.addressLine2Input.getText().toString());

		// A lowercase postcode without a space plus house number 12 matches one address; the wait
		// ends once the postcode field is rewritten as "A96 X2Y3" and loading has closed.
		search("a96x2y3", "12");
		ServerTest.waitFor(() -> form.postcodeInput.getText().toString().equals("A96 X2Y3") && !form.loadingDialog.isShowing());
		assertEquals("12 Harbour Road", form.addressLine1Input.getText().toString());

		search("ZZ9 9ZZ", "");
		assertEquals("No address found", AccountScreens.message(AccountScreens.dialog()));
	}

	@Test
	public void nextSendsThePaymentAndOpensThePaymentScreen() throws Exception {
		// Every required field is prefilled, so Next passes the field checks straight away.
		form.findViewById(R.id.btnNext).performClick();
		ServerTest.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		Intent payment = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(PaymentScreen.class.getName(), payment.getComponent().getClassName());
		assertEquals("mivenex", payment.getStringExtra("VENDOR_NAME"));
		assertEquals("PAYMENT", payment.getStringExtra("TxType"));
		assertEquals("3.00", payment.getStringExtra("PROTOCOL"));
		// The payment screen posts to the server's gateway path built from the server_url
		// resource.
		assertEquals(form.getString(R.string.server_url) + "/gateway/vspform-register", payment.getStringExtra("API_URL"));
		// Only the leading marker of the encrypted payload is checked, never its content.
		assertTrue(payment.getStringExtra("CRYPT").startsWith("@"));
		assertNotNull(payment.getStringExtra("ENC_KEY"));
		assertNotNull(payment.getSerializableExtra("insertIntoCloudbean"));
	}

	@Test
	public void anEmptiedFieldIsMarkedAndNothingIsSentAndTheCountriesImageOnlyOpensTheList() {
		form.lastNameInput.setText("");
		assertEquals(form.getString(R.string.last_name), form.lastNameInput.getHint().toString());
		// Next with an empty last name sets the field error and, as the last assertion shows,
		// starts no activity.
		form.findViewById(R.id.btnNext).performClick();
		assertEquals(form.getString(R.string.enter_contact_last_name), form.lastNameInput.getError().toString());
		form.lastNameInput.setText("Berg");
		form.findViewById(R.id.imgCountries).performClick();
		// Idling lets anything the image click posted run before checking that no loading dialog
		// or activity followed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(form.loadingDialog.isShowing());
		assertNull(shadowOf(form).peekNextStartedActivityForResult());
	}

	@Test
	public void withNoPrefilledAddressTheCountriesStillLoadAndNextSendsThePayment() throws Exception {
		Intent plain = new Intent(opened);
		// Without this extra the form opens blank, so the fields below are typed by hand before
		// Next.
		plain.removeExtra("paymentaddress");
		form = Robolectric.buildActivity(CardAddressActivity.class, plain).setup().get();
		ServerTest.waitFor(() -> form.countriesAdapter != null);
		form.firstNameInput.setText("Anna");
		form.lastNameInput.setText("Berg");
		form.postcodeInput.setText("A96 X2Y3");
		form.addressLine1Input.setText("12 Harbour Road");
		form.townInput.setText("Dublin");
		form.findViewById(R.id.btnNext).performClick();
		ServerTest.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
	}

	@Test
	public void aFormOpenedWithNoNetworkResumesAndItsBasketButtonDoesNothing() {
		AccountScreens.offline();
		CardAddressActivity offline = Robolectric.buildActivity(CardAddressActivity.class, opened).setup().get();
		// After going offline the form still builds, and its basket button starts nothing.
		offline.findViewById(R.id.relBasketCount).performClick();
		assertNull(shadowOf(offline).peekNextStartedActivity());
	}

	/**
	 * Next, and the payment screen it opens, where the test plays the browser: it posts the screen's form to the stand-in
	 * gateway and hands the page the gateway answers with to the screen's client. The screen's result goes back to the
	 * form and the form's to checkout.
	 */
	void pay() throws Exception {
		form.findViewById(R.id.btnNext).performClick();
		ServerTest.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		PaymentScreen screen = Robolectric.buildActivity(PaymentScreen.class, started.intent).setup().get();
		HttpURLConnection post = (HttpURLConnection) new URL(screen.apiUrl).openConnection();
		// Redirects stay off so the gateway's Location header can be read and handed to the web
		// view client as the browser would.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.getOutputStream().write(screen.form.getBytes());
		// A true return means the screen's client took over that URL instead of the web view
		// loading it.
		assertTrue(shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, post.getHeaderField("Location")));
		ServerTest.waitFor(screen::isFinishing);
		OrderScreens.answer(form, started, screen);
		// The form's result code goes back to checkout with no data, as the framework would
		// deliver it when the form finishes.
		shadowOf(checkout).receiveResult(opened, shadowOf(form).getResultCode(), null);
	}

	@Test
	public void aCardPaymentNotTakenLeavesNothingOrderedAndTheBasketAsItWas() throws Exception {
		pay();
		// Without completeNextPayment the payment is not taken: the form ends with code 3,
		// checkout still closes, and nothing is ordered.
		assertEquals(3, shadowOf(form).getResultCode());
		assertTrue(checkout.isFinishing());
		assertEquals(1, OrderScreens.basketLines());
		assertFalse(OrderScreens.call("OrderHistorySummary").contains("Bake House"));
	}

	@Test
	public void aCardPaymentTakenPlacesTheOrderAsPaidAndClosesCheckout() throws Exception {
		// Only the next payment through the gateway completes, so this must run before pay().
		CardGateway.completeNextPayment();
		pay();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(checkout.isFinishing());
		assertEquals(0, OrderScreens.basketLines());
		assertTrue(OrderScreens.call("OrderHistorySummary").contains("<status>Paid</status>"));
	}
}
