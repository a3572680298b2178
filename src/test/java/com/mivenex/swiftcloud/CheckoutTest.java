/*
 * Checks the checkout page one behaviour per test, with every action running against the server
 * the tests sign in to. Each test signs in through the set-up method, adds basket lines with add
 * and only then opens checkout, so the page shows those lines. Helpers find the shown
 * CheckoutFragment, read and tap views by id, and poll with ServerTest.waitFor until server calls
 * finish and the progress dialog closes. Screens that checkout starts, such as collection
 * locations and PO approval, are built as separate activities and their results handed back
 * through receiveResult. Server state after an action is read through the OrderScreens helpers
 * basketLines and call.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.AccountScreens.dialog;
import static com.mivenex.swiftcloud.AccountScreens.press;
import static com.mivenex.swiftcloud.OrderScreens.add;
import static com.mivenex.swiftcloud.OrderScreens.basketLines;
import static com.mivenex.swiftcloud.OrderScreens.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.adyen.checkout.dropin.DropIn;
import com.mivenex.mavala.R;
import com.stripe.android.paymentsheet.PaymentSheet;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CheckoutFragment;
import unnamed.DatePickerDialogFragment;
import unnamed.DeliveryOptionsFragment;
import unnamed.ServerTest;

/**
 * Checkout as the app opens it: the basket's Order button, then each job of the checkout page. Suppliers of the
 * stand-in data (data-checkout.xml): S1 Fresh Direct Foods (P1001 at 1.20; delivery or collection, Stripe, cash,
 * extras, promo codes, delivery dates), S2 CleanPro (P3001; delivery options, Adyen), S3 Bake House (P4001; card
 * address form), S4 Corner Wholesale (P5001; PO approval).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/**
	 * Formats dates as the page writes them: two-digit day, full month name, four-digit year; the
	 * locale is fixed so month names don't follow the device default.
	 */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH);

	/**
	 * Null until openCheckout runs; each test opens it after adding its basket lines.
	 */
	Checkout checkout;

	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
	}

	void openCheckout() throws Exception {
		checkout = OrderScreens.openCheckout();
	}

	/**
	 * Returns null while R.id.frame shows another fragment, such as DeliveryOptionsFragment, so
	 * waits can poll for the page's return.
	 */
	CheckoutFragment page() {
		Fragment shown = checkout.getSupportFragmentManager().findFragmentById(R.id.frame);
		return shown instanceof CheckoutFragment ? (CheckoutFragment) shown : null;
	}

	/**
	 * Buttons are TextViews too, so this also reads button labels.
	 */
	String text(int id) {
		return ((TextView) checkout.findViewById(id)).getText().toString();
	}

	void tap(int id) {
		checkout.findViewById(id).performClick();
	}

	/** Waits until the text of the view shows the value. */
	void waitForText(int id, String value) throws Exception {
		// The view may be absent just after a fragment swap, and the closed progress dialog makes
		// sure the value is the one after loading, not one shown mid-request.
		ServerTest.waitFor(() -> checkout.findViewById(id) != null && text(id).contains(value) && !checkout.progressDialog.isShowing());
	}

	/** The date picker the page opened: picks the day and presses OK. */
	DatePickerDialogFragment pick(LocalDate day) throws Exception {
		// The picker lives in the platform fragment manager, not the support one, and the fragment
		// can be found before its dialog exists, so both are waited for.
		ServerTest.waitFor(() -> checkout.getFragmentManager().findFragmentByTag("Datepickerdialog") != null
				&& ((DatePickerDialogFragment) checkout.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog() != null);
		DatePickerDialogFragment picker = (DatePickerDialogFragment) checkout.getFragmentManager().findFragmentByTag("Datepickerdialog");
		// updateDate takes a zero-based month while LocalDate counts 1 to 12, hence the minus one.
		picker.picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returned so a caller can check that the dialog stayed open after a refused day.
		return picker;
	}

	/** The supplier's delivery days as the stand-in offers them: ten working days from tomorrow. */
	static List<LocalDate> deliveryDays() {
		List<LocalDate> days = new ArrayList<>();
		// Starts tomorrow and skips weekends until ten days are collected; if today is Thursday
		// the list begins Friday, Monday, Tuesday, so get(1) is Monday.
		for (LocalDate day = LocalDate.now().plusDays(1); days.size() < 10; day = day.plusDays(1))
			if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY)
				days.add(day);
		return days;
	}

	DeliveryOptionsFragment optionsPage() throws Exception {
		// Tapping a row swaps this fragment into R.id.frame after its request, so the swap is
		// polled for.
		ServerTest.waitFor(() -> checkout.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof DeliveryOptionsFragment);
		return (DeliveryOptionsFragment) checkout.getSupportFragmentManager().findFragmentById(R.id.frame);
	}

	// ---- the jobs ----

	@Test
	public void showsTheSuppliersSummary() throws Exception {
		add("P1001", "2");
		openCheckout();
		assertEquals("Fresh Direct Foods", text(R.id.txtProductName));
		assertEquals("£2.40", text(R.id.txtItemsValues));
		assertEquals("£7.50", text(R.id.txtDeliveryValues));
		// Two of P1001 at 1.20 make 2.40; with 7.50 delivery the net is 9.90, and 1.98 is 20% of
		// that, giving the 11.88 total.
		assertEquals("£1.98", text(R.id.txtVatValue));
		assertEquals("£11.88", text(R.id.txtOrderTotalValue));
		assertEquals("Submit order to Fresh Direct", text(R.id.btnSubmitOrderForSupplier));
		assertEquals("Mivenex Trading Ltd, 12 Harbour Road, Dun Laoghaire, Co. Dublin, A96 X2Y3", text(R.id.txtAddress));
		// With a single supplier in the basket there is no next supplier to move to.
		assertEquals(View.GONE, checkout.findViewById(R.id.btnNextSupplier).getVisibility());
	}

	@Test
	public void switchesBetweenDeliveryAndCollection() throws Exception {
		add("P1001", "2");
		openCheckout();
		// Choosing collection drops the delivery charge to £0.00 and hides the delivery address
		// row.
		tap(R.id.rbRadioCollection);
		waitForText(R.id.txtDeliveryValues, "£0.00");
		assertTrue(text(R.id.txtContactNametxtCollectionLocationDetails).startsWith("Dublin depot"));
		assertEquals(View.GONE, checkout.findViewById(R.id.relDeliveryAddress).getVisibility());
		assertEquals("Ready to collect from the next working day", text(R.id.txtDeliveryMessageText));
		tap(R.id.rbRadioDelivery);
		waitForText(R.id.txtDeliveryValues, "£7.50");
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.relDeliveryAddress).getVisibility());
	}

	@Test
	public void picksACollectionLocation() throws Exception {
		add("P1001", "2");
		openCheckout();
		tap(R.id.rbRadioCollection);
		waitForText(R.id.txtDeliveryValues, "£0.00");
		tap(R.id.relCollectionLocationDetailsValue);
		// Read at once without waiting, so the tap must start the locations screen directly.
		Intent locations = shadowOf(checkout).getNextStartedActivity();
		assertEquals(CollectionLocationsActivity.class.getName(), locations.getComponent().getClassName());
		CollectionLocationsActivity screen = Robolectric.buildActivity(CollectionLocationsActivity.class, locations).setup().get();
		assertEquals("Cork depot, Kinsale Road, Cork", screen.list.getAdapter().getItem(1));
		shadowOf(screen.list).performItemClick(1);
		// Passes the locations screen's result code and intent back to checkout as the framework
		// would when it finishes.
		shadowOf(checkout).receiveResult(locations, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertTrue(text(R.id.txtContactNametxtCollectionLocationDetails).startsWith("Cork depot"));
		// The second list entry, Cork, carries location id L2.
		assertEquals("L2", page().selectedAddressId);
	}

	@Test
	public void picksACollectionDateAfterADeliveryDate() throws Exception {
		add("P1001", "2");
		openCheckout();
		tap(R.id.relDeliveryDateMessage);
		pick(deliveryDays().get(1));
		waitForText(R.id.txtEstimatedDelivery, DATE.format(deliveryDays().get(1)));
		tap(R.id.rbRadioCollection);
		waitForText(R.id.txtDeliveryValues, "£0.00");
		// The collection picker is reached after a delivery date was already chosen, and it
		// accepts a Saturday that the delivery list never offers.
		tap(R.id.relCollectionDateMessage);
		LocalDate day = LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(DayOfWeek.SATURDAY)); // no delivery day, a collection day
		pick(day);
		waitForText(R.id.txtCollectionTitle, DATE.format(day));
	}

	@Test
	public void picksADeliveryDateAndRefusesADayThatIsNotOffered() throws Exception {
		add("P1001", "2");
		openCheckout();
		tap(R.id.relDeliveryDateMessage);
		List<LocalDate> days = deliveryDays();
		// next() gives the Saturday strictly after the first delivery day, and weekends are never
		// in deliveryDays().
		LocalDate saturday = days.get(0).with(java.time.temporal.TemporalAdjusters.next(DayOfWeek.SATURDAY));
		DatePickerDialogFragment picker = pick(saturday);
		// A refused day leaves the same dialog open and retitled, so pick can be called again on
		// it.
		assertTrue(picker.getDialog().isShowing());
		assertEquals(checkout.getString(R.string.date_not_available), shadowOf(picker.getDialog()).getTitle().toString());
		pick(days.get(3));
		waitForText(R.id.txtEstimatedDelivery, DATE.format(days.get(3)));
	}

	@Test
	public void choosesADeliveryOption() throws Exception {
		// P3001's supplier offers delivery options, so the date row opens DeliveryOptionsFragment
		// instead of a date picker.
		add("P3001", "1");
		openCheckout();
		assertTrue(text(R.id.txtEstimatedDelivery).contains("STD"));
		tap(R.id.relDeliveryDateMessage);
		DeliveryOptionsFragment options = optionsPage();
		ServerTest.waitFor(() -> options.optionsList.getAdapter() != null && options.optionsList.getAdapter().getCount() == 2);
		assertEquals("Express, next working day", options.optionsList.getAdapter().getItem(1));
		shadowOf(options.optionsList).performItemClick(1);
		// The page must be back in the frame with its view before its text can be read.
		ServerTest.waitFor(() -> page() != null && page().getView() != null && text(R.id.txtEstimatedDelivery).contains("EXP"));
		assertEquals("£12.00", text(R.id.txtDeliveryValues));
	}

	@Test
	public void editsTheDeliveryAddressAndContact() throws Exception {
		add("P1001", "2");
		openCheckout();
		tap(R.id.relDeliveryAddress);
		// The delivery address row opens the same fragment type for editing; the street shows in
		// addressLine2Input.
		DeliveryOptionsFragment edit = optionsPage();
		assertEquals("12 Harbour Road", edit.addressLine2Input.getText().toString());
		edit.addressLine2Input.setText("14 Harbour Road");
		edit.contactFirstNameInput.setText("Ben");
		edit.saveButton.performClick();
		ServerTest.waitFor(() -> page() != null && page().getView() != null && text(R.id.txtAddress).contains("14 Harbour Road"));
		assertEquals("Ben", text(R.id.txtContactName));
	}

	@Test
	public void editsTheInstructionsAndOrderReference() throws Exception {
		add("P1001", "2");
		openCheckout();
		tap(R.id.relDeliveryInstructions);
		DeliveryOptionsFragment edit = optionsPage();
		edit.instructionsInput.setText("Leave at the back door");
		edit.customerOrderRefInput.setText("PO-77");
		edit.saveButton.performClick();
		ServerTest.waitFor(() -> page() != null && page().getView() != null && text(R.id.txtInstructions).contains("Leave at the back door"));
		assertEquals("Customer Order Ref PO-77", text(R.id.txtCustomerOrderRef));
	}

	@Test
	public void offloadAndLiftingChainAddTheirCharges() throws Exception {
		add("P1001", "2");
		openCheckout();
		// Offload adds 15.00 (7.50 to 22.50), the lifting chain adds 25.00 (47.50), and turning
		// offload off leaves 7.50 plus 25.00, which is 32.50.
		tap(R.id.tglOffloadRequired);
		waitForText(R.id.txtDeliveryValues, "£22.50");
		assertEquals("Y", checkout.getOffloadRequired());
		tap(R.id.tglLiftingChainRequired);
		waitForText(R.id.txtDeliveryValues, "£47.50");
		tap(R.id.tglOffloadRequired);
		waitForText(R.id.txtDeliveryValues, "£32.50");
	}

	@Test
	public void appliesAPromoCodeAndAnEmptyOneSendsNothing() throws Exception {
		// Ten of P1001 at 1.20 make 12.00; save10 brings the items to 10.80, a tenth off.
		add("P1001", "10");
		openCheckout();
		// An empty code only marks the field; no request starts, so the progress dialog stays
		// closed.
		tap(R.id.btnApply);
		assertEquals(checkout.getString(R.string.enter_promocode), ((EditText) checkout.findViewById(R.id.edtPromoCode)).getError().toString());
		assertFalse(checkout.progressDialog.isShowing());
		((EditText) checkout.findViewById(R.id.edtPromoCode)).setText("NOPE");
		tap(R.id.btnApply);
		assertEquals("That promo code is not valid.", shadowOf(dialog()).getMessage().toString());
		((EditText) checkout.findViewById(R.id.edtPromoCode)).setText("save10");
		tap(R.id.btnApply);
		waitForText(R.id.txtItemsValues, "£10.80");
		// The code is kept exactly as typed, in lowercase.
		assertEquals("save10", checkout.getDiscountCode());
	}

	@Test
	public void cashOffShowsThePdqNumber() throws Exception {
		add("P1001", "2");
		openCheckout();
		CheckoutFragment page = page();
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.relCashPayment).getVisibility());
		// The first click turns cash off and hides the PDQ row while keeping its space; the second
		// turns it back on and a PDQ number loads.
		page.cashPaymentToggle.performClick();
		assertEquals(View.INVISIBLE, checkout.findViewById(R.id.relPDQRef).getVisibility());
		page.cashPaymentToggle.performClick();
		waitForText(R.id.txtpdqNumber, "PDQ-");
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.relPDQRef).getVisibility());
		assertTrue(text(R.id.txtpdqNumber).endsWith("-U1"));
	}

	@Test
	public void submitPlacesTheOrderWhichHistoryListsAndTheBasketNoLongerHoldsItsLines() throws Exception {
		add("P1001", "2");
		add("P3001", "1");
		openCheckout();
		// The submit button is disabled right after the tap, while the request is still running.
		tap(R.id.btnSubmitOrderForSupplier);
		assertFalse(checkout.findViewById(R.id.btnSubmitOrderForSupplier).isEnabled());
		ServerTest.waitFor(() -> !checkout.progressDialog.isShowing());
		// Only the Fresh Direct lines leave the basket; the CleanPro line stays and is still sent
		// by CloudFinalize.
		assertEquals(1, basketLines());
		assertTrue(call("CloudFinalize").contains("P3001"));
		android.widget.ListView history = Robolectric.buildActivity(History.class).setup().get().findViewById(R.id.list);
		ServerTest.waitFor(() -> history.getAdapter() != null);
		// The history row for the new order carries today's date, the 11.88 total and the Placed
		// status.
		assertTrue(String.valueOf(history.getAdapter().getItem(2)).matches("O\\d+ - " + LocalDate.now() + " - Fresh Direct Foods - 11.88 - Placed"));
	}

	@Test
	public void aRefusedOrderShowsWhyAndCanBeSubmittedAgain() throws Exception {
		add("P1001", "2");
		openCheckout();
		// Placing the order on the server first leaves checkout with nothing to submit for S1, and
		// the button is enabled again after the refusal.
		call("InsertIntoCloudOrder", "supplierId", "S1"); // placed meanwhile from another device
		tap(R.id.btnSubmitOrderForSupplier);
		assertEquals("Nothing of that supplier is in the basket.", shadowOf(dialog()).getMessage().toString());
		assertTrue(checkout.findViewById(R.id.btnSubmitOrderForSupplier).isEnabled());
	}

	@Test
	public void adyenLeavesTheOrderUnpaidUntilTheDropInCompletes() throws Exception {
		add("P3001", "1");
		openCheckout();
		tap(R.id.btnPaySupplier);
		ServerTest.waitFor(() -> !checkout.progressDialog.isShowing());
		// Without DropIn.completeNextPayment the first Pay starts no screen and the basket keeps
		// its line.
		assertNull(shadowOf(checkout).getNextStartedActivity());
		assertEquals(1, basketLines());
		DropIn.completeNextPayment();
		tap(R.id.btnPaySupplier);
		ServerTest.waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
		Intent success = shadowOf(checkout).getNextStartedActivity();
		assertEquals(PaymentSuccess.class.getName(), success.getComponent().getClassName());
		PaymentSuccess done = Robolectric.buildActivity(PaymentSuccess.class, success).setup().get();
		// The success message fills in later, so the wait is for non-empty text.
		ServerTest.waitFor(() -> done.messageText.length() > 0);
		assertTrue(done.messageText.getText().toString().contains("has been placed with CleanPro Supplies"));
		assertEquals(0, basketLines());
		assertTrue(call("OrderHistorySummary").contains("<status>Paid</status>"));
	}

	@Test
	public void stripeLeavesTheOrderUnpaidUntilTheSheetCompletes() throws Exception {
		add("P1001", "2");
		openCheckout();
		tap(R.id.btnPaySupplier);
		// stripeReference is set once the sheet has been prepared; the basket still holds the line
		// until a payment completes.
		ServerTest.waitFor(() -> page().stripeReference != null && !checkout.progressDialog.isShowing());
		assertEquals(1, basketLines());
		PaymentSheet.completeNextPayment();
		tap(R.id.btnPaySupplier);
		ServerTest.waitFor(() -> basketLinesQuietly() == 0);
		assertTrue(call("CloudFinalize").contains("<status>OK</status>"));
		assertTrue(call("OrderHistorySummary").contains("<status>Paid</status>"));
	}

	@Test
	public void submitAfterACancelledSheetPlacesTheOrderUnpaid() throws Exception {
		add("P1001", "2");
		openCheckout();
		tap(R.id.btnPaySupplier);
		ServerTest.waitFor(() -> page().stripeReference != null && !checkout.progressDialog.isShowing());
		// Submit after a sheet that was not completed places the order with status Placed rather
		// than Paid.
		tap(R.id.btnSubmitOrderForSupplier);
		ServerTest.waitFor(() -> basketLinesQuietly() == 0);
		assertTrue(call("OrderHistorySummary").contains("<status>Placed</status>"));
	}

	/**
	 * Returns -1 when basketLines throws, so a wait keeps polling instead of failing.
	 */
	int basketLinesQuietly() {
		try {
			return basketLines();
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void sendsForPoApprovalAndReturnsOk() throws Exception {
		add("P5001", "1");
		openCheckout();
		// This supplier takes PO approval, so the PO button replaces Pay.
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.btnPoAuth).getVisibility());
		assertEquals(View.GONE, checkout.findViewById(R.id.btnPaySupplier).getVisibility());
		tap(R.id.btnPoAuth);
		Intent approval = shadowOf(checkout).getNextStartedActivity();
		// Corner Wholesale is the only supplier in the basket, so its index is 0.
		assertEquals(0, approval.getIntExtra("supplierindex", -1));
		OrderApproval screen = Robolectric.buildActivity(OrderApproval.class, approval).setup().get();
		assertEquals("Corner Wholesale", screen.supplierText.getText().toString());
		screen.submitButton.performClick();
		AlertDialog sent = dialog();
		assertTrue(shadowOf(sent).getMessage().toString().endsWith("has been sent for approval."));
		press(sent, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Checkout, given the approval's OK, finishes with OK itself and the basket is empty.
		shadowOf(checkout).receiveResult(approval, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
		assertTrue(checkout.isFinishing());
		assertEquals(0, basketLines());
	}

	@Test
	public void savesAQuoteAndGoesToTheMenu() throws Exception {
		// Quote saving is switched on in the settings before checkout opens, so the Save Quote
		// button is offered.
		OrderScreens.settings("<quoteFlag>Y</quoteFlag>");
		add("P1001", "2");
		openCheckout();
		tap(R.id.btnSaveQuote);
		AlertDialog saved = dialog();
		assertTrue(shadowOf(saved).getMessage().toString().startsWith("Quote Q"));
		press(saved, DialogInterface.BUTTON_POSITIVE);
		ServerTest.waitFor(() -> checkout.isFinishing());
		assertEquals(MainMenu.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void movesToTheNextSupplierAndBack() throws Exception {
		add("P1001", "2");
		add("P3001", "1");
		openCheckout();
		assertEquals("Fresh Direct Foods", text(R.id.txtProductName));
		// Moving on loads the second supplier's page; at the last supplier the next button is
		// hidden.
		tap(R.id.btnNextSupplier);
		ServerTest.waitFor(() -> page() != null && page().getView() != null && text(R.id.txtProductName).equals("CleanPro Supplies"));
		assertEquals(1, checkout.getSupplierIndex());
		assertEquals(View.GONE, checkout.findViewById(R.id.btnNextSupplier).getVisibility());
		// Back returns to the first supplier's page instead of closing checkout.
		checkout.onBackPressed();
		ServerTest.waitFor(() -> page() != null && page().getView() != null && text(R.id.txtProductName).equals("Fresh Direct Foods"));
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.btnNextSupplier).getVisibility());
		checkout.sendBroadcast(new Intent("com.swiftcloud.menu"));
		ServerTest.waitFor(() -> checkout.isFinishing());
		assertEquals(MainMenu.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(checkout).getNextStartedActivity()); // opened once, by the page shown
	}

	@Test
	public void leavesForTheMenuOnTheMenuBroadcast() throws Exception {
		add("P1001", "2");
		openCheckout();
		checkout.sendBroadcast(new Intent("com.swiftcloud.menu"));
		ServerTest.waitFor(() -> checkout.isFinishing());
		Intent menu = shadowOf(checkout).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		// The menu is opened with FLAG_ACTIVITY_CLEAR_TASK, and the application's checkout data is
		// cleared.
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(SwiftCloudApplication.getInstance().getCheckoutData());
	}
}
