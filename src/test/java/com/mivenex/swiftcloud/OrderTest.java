/*
 * Drives the Order screen under Robolectric against the test server, with every test signed in
 * first and Order opened from a search row or a basket row. The expected unit price and line total
 * are checked with priced, server replies are awaited with ServerTest.waitFor, and later() lets
 * queued work run before a dialog is read. Server-side effects are checked through the basket XML
 * that a CloudFinalize call returns. Throughout, P1001 sells at 1.20 each with breaks at 24 (1.10)
 * and 96 (0.95), P3001 at 9.75, and P3002 at 3.25 with no breaks.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.AccountScreens.dialog;
import static com.mivenex.swiftcloud.AccountScreens.message;
import static com.mivenex.swiftcloud.OrderScreens.call;
import static com.mivenex.swiftcloud.OrderScreens.fromBasket;
import static com.mivenex.swiftcloud.OrderScreens.fromSearch;
import static com.mivenex.swiftcloud.OrderScreens.later;
import static com.mivenex.swiftcloud.OrderScreens.opened;
import static com.mivenex.swiftcloud.OrderScreens.priced;
import static com.mivenex.swiftcloud.OrderScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.mivenex.mavala.R;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
	}

	@Test
	public void aProductGoesIntoTheBasketAndTheBasketCountRises() throws Exception {
		Order order = fromSearch("P1001");
		priced(order, "1.20", "1.20");
		assertEquals("Spaghetti 500g", order.productNameView.getText().toString());
		// The SKU label and the code are separated by two non-breaking spaces, not ordinary
		// spaces.
		assertEquals("SKU\u00a0\u00a0P1001", order.skuView.getText().toString());
		// The basket badge stays hidden while the basket is empty; the next screen below shows it
		// with a count of 1.
		assertEquals(View.GONE, order.basketView.getVisibility());
		order.quantityInput.setText("3");
		priced(order, "1.20", "3.60");
		// Add another sends the line, then finishes with RESULT_OK and the sku in the result
		// intent, so waiting for isFinishing means the basket count has been updated.
		order.addAnotherButton.performClick();
		ServerTest.waitFor(() -> order.isFinishing());
		assertEquals("1", OrderScreens.app().getBasketCount());
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		assertEquals("P1001", shadowOf(order).getResultIntent().getStringExtra("sku"));
		assertEquals("The item has been added to your basket.", message(dialog()));
		// The finalized basket XML carries the sku that was just added.
		assertTrue(call("CloudFinalize").contains("<sku>P1001</sku>"));

		Order next = fromSearch("P3001");
		assertEquals(View.VISIBLE, next.basketView.getVisibility());
		assertEquals("1", next.basketView.getText().toString());
		priced(next, "9.75", "9.75");
		next.addAnotherButton.performClick();
		ServerTest.waitFor(() -> next.isFinishing());
		assertEquals("2", OrderScreens.app().getBasketCount());
	}

	@Test
	public void thePriceFollowsTheQuantityAndTheSellingUnit() throws Exception {
		Order order = fromSearch("P1001");
		priced(order, "1.20", "1.20");
		order.quantityInput.setText("24"); // 24 singles reach the 24+ price break
		// 24 × 1.10 = 26.40.
		priced(order, "1.10", "26.40");
		assertEquals("Total incl. VAT", order.label3.getText().toString());
		// The third label/value pair is the total including VAT: 26.40 × 1.2 = 31.68.
		assertEquals("31.68", order.value3.getText().toString());
		order.quantityUnitsSpinner.setSelection(1); // 24 packs of 6 = 144 singles: the 96+ break, 0.95 x 6 a pack
		// 5.70 × 24 packs = 136.80, and baseUnitView now names the pack as the unit.
		priced(order, "5.70", "136.80");
		assertEquals("Pack of 6", order.baseUnitView.getText().toString());
	}

	@Test
	public void theBasketHoldsTheLineAtThePriceOrderQuoted() throws Exception {
		Order order = fromSearch("P1001");
		priced(order, "1.20", "1.20");
		order.skuPromoCodeInput.setText("spring10");
		order.quantityInput.setText("30"); // the 24+ break, 10% off
		// 1.10 less 10% is 0.99, and 0.99 × 30 = 29.70.
		priced(order, "0.99", "29.70");
		order.addAnotherButton.performClick();
		ServerTest.waitFor(() -> order.isFinishing());
		// The basket keeps the line price the screen quoted, so the promo price reaches
		// CloudFinalize.
		assertTrue(call("CloudFinalize").contains("<linePrice>29.70</linePrice>"));
	}

	@Test
	public void aWrongQuantityIsRefusedWithTheServersMessageAndNothingCanBeAdded() throws Exception {
		Order order = fromSearch("P1001");
		priced(order, "1.20", "1.20");
		order.quantityInput.setText("0");
		// Lets the server's reply to the rejected quantity arrive, so its dialog exists before it
		// is read.
		later();
		AlertDialog refused = dialog();
		assertEquals("Please enter a whole quantity of at least 1.", message(refused));
		assertFalse(order.addAnotherButton.isEnabled());
	}

	@Test
	public void aBasketLineIsEditedInPlace() throws Exception {
		// Puts a line of 4 packs of 6 straight into the basket through the server, so that the
		// screen opened from the basket row has a line to edit.
		call("InsertIntoBasket", "update", false, "sku", "P1001", "quantity", "4", "unitCode", "PK6", "accountRef", "MIV001");
		Order order = fromBasket("Spaghetti 500g");
		// The line loads asynchronously, so the test waits for its price rather than asserting it
		// straight away.
		ServerTest.waitFor(() -> order.value1.getText().toString().equals("6.60")); // 4 packs = 24 singles: the 24+ break, 1.10 x 6
		assertEquals("4", order.quantityInput.getText().toString());
		assertEquals("Pack of 6", ((unnamed.SellingUnit) order.quantityUnitsSpinner.getSelectedItem()).getName());
		order.quantityInput.setText("5");
		// 5 packs = 30 singles, which is still the 24+ break: 6.60 × 5 = 33.00.
		priced(order, "6.60", "33.00");
		order.addAnotherButton.performClick();
		ServerTest.waitFor(() -> order.isFinishing());
		assertEquals("1", OrderScreens.app().getBasketCount()); // the line was rewritten, not added
		String basket = call("CloudFinalize");
		assertTrue(basket.contains("<quantity>5</quantity>") && basket.contains("<unitCode>PK6</unitCode>"));
	}

	@Test
	public void theFavouriteIsSwitchedOnAndOff() throws Exception {
		Order order = fromSearch("P3001");
		priced(order, "9.75", "9.75");
		// The favourite state is read from the view's tag, which is "fav" or "unfav".
		assertEquals("unfav", order.favourite.getTag());
		order.favourite.performClick();
		ServerTest.waitFor(() -> "fav".equals(order.favourite.getTag()));
		assertEquals("Floor Cleaner 5L is now one of your favourites.", message(dialog()));

		Order again = fromSearch("P3001");
		priced(again, "9.75", "9.75");
		// A new screen reads the flag from the server, not from the earlier screen.
		assertEquals("fav", again.favourite.getTag()); // the server remembers it
		again.favourite.performClick();
		ServerTest.waitFor(() -> "unfav".equals(again.favourite.getTag()));
		Order third = fromSearch("P3001");
		priced(third, "9.75", "9.75");
		assertEquals("unfav", third.favourite.getTag());
	}

	@Test
	public void aSubscriptionIsAddedWhereTheCompanyAndTheCallerOfferIt() throws Exception {
		OrderScreens.settings("<subscriptionFlag>Y</subscriptionFlag>");
		// The button needs both the company setting and a showsubs extra of "Y" on the intent.
		assertEquals(View.GONE, fromSearch("P1001").addSubscriptionButton.getVisibility()); // the caller didn't offer it
		Order order = fromSearch("P1001", "showsubs", "Y");
		assertEquals(View.VISIBLE, order.addSubscriptionButton.getVisibility());
		priced(order, "1.20", "1.20");
		order.quantityInput.setText("2");
		priced(order, "1.20", "2.40");
		order.addSubscriptionButton.performClick();
		assertEquals("The item has been added to your basket.", message(dialog()));
		// Unlike Add another, adding a subscription leaves the screen open.
		assertFalse(order.isFinishing());
	}

	@Test
	public void oneTechSheetOpensInTheViewerSeveralAreListedFirst() throws Exception {
		Order order = fromSearch("P1001");
		priced(order, "1.20", "1.20");
		// P1001 has a single sheet, so the viewer opens directly on the base URL followed by
		// /sheets/ and the file name.
		order.techSheet.performClick();
		ProductTechSheetViewer viewer = opened(order, ProductTechSheetViewer.class);
		assertEquals(OrderScreens.app().getBaseUrl() + "/sheets/P1001-spec.pdf", shadowOf(viewer.webView).getLastLoadedUrl());

		Order several = fromSearch("P3001");
		priced(several, "9.75", "9.75");
		// P3001 has two sheets, so a list opens first; tapping row 1 opens the second file in the
		// viewer.
		several.techSheet.performClick();
		ProductTechSheet sheets = opened(several, ProductTechSheet.class);
		ServerTest.waitFor(() -> sheets.list.getAdapter() != null);
		assertEquals(Arrays.asList("P3001-spec.pdf", "P3001-safety.pdf"), rows(sheets.list));
		sheets.list.performItemClick(null, 1, 1);
		ProductTechSheetViewer second = opened(sheets, ProductTechSheetViewer.class);
		assertEquals(OrderScreens.app().getBaseUrl() + "/sheets/P3001-safety.pdf", shadowOf(second.webView).getLastLoadedUrl());
	}

	@Test
	public void thePriceBreaksAreListedForTheProductAndAccount() throws Exception {
		Order order = fromSearch("P1001");
		priced(order, "1.20", "1.20");
		assertTrue(order.priceAndQuantityBreaks.isEnabled());
		order.priceAndQuantityBreaks.performClick();
		PriceInOrder breaks = opened(order, PriceInOrder.class);
		// The breaks screen is asked for the signed-in account's prices, and each row reads
		// "minimum or more - price per unit".
		assertEquals("MIV001", breaks.getIntent().getStringExtra("accountRef"));
		ServerTest.waitFor(() -> breaks.list.getAdapter() != null);
		assertEquals(Arrays.asList("1 or more - 1.20 per Each", "24 or more - 1.10 per Each", "96 or more - 0.95 per Each"), rows(breaks.list));

		Order none = fromSearch("P3002");
		priced(none, "3.25", "3.25");
		assertFalse(none.priceAndQuantityBreaks.isEnabled()); // no price breaks
	}

	@Test
	public void theSellerOverridesThePriceWithTheCalculator() throws Exception {
		// The override controls stay hidden until the profile sets the override flag.
		assertEquals(View.GONE, fromSearch("P1001").overridePriceLayout.getVisibility());
		OrderScreens.profile("<overridePriceFlag>Y</overridePriceFlag>");
		Order order = fromSearch("P1001");
		assertEquals(View.VISIBLE, order.overridePriceLayout.getVisibility());
		// Pricing waits for both modes of the percentage spinner to load, because switching mode
		// later depends on them.
		ServerTest.waitFor(() -> order.pricePercentageSpinner.getAdapter() != null && order.pricePercentageSpinner.getAdapter().getCount() == 2);
		priced(order, "1.20", "1.20");
		order.findViewById(R.id.ibtnSellerPriceCalc).performClick();
		// The calculator is started for a result with request code 110; the test builds it from
		// that intent and hands its result back through OrderScreens.answer.
		ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(110, started.requestCode);
		Calculator calculator = Robolectric.buildActivity(Calculator.class, started.intent).setup().get();
		calculator.resultField.setText("0.99");
		calculator.findViewById(R.id.btnUse).performClick();
		assertTrue(calculator.isFinishing());
		OrderScreens.answer(order, started, calculator);
		assertEquals("0.99", order.sellerPriceInput.getText().toString());
		// The Done action applies the seller price: here 0.99 replaces 1.20.
		order.sellerPriceInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ServerTest.waitFor(() -> order.value1.getText().toString().equals("0.99"));
		order.pricePercentageSpinner.setSelection(1); // percentage off: the seller price is the % off 1.20
		later();
		// The 0.99 still in the field is now read as a percentage: 1.20 × (1 − 0.0099) = 1.188,
		// which is shown as 1.19.
		ServerTest.waitFor(() -> order.value1.getText().toString().equals("1.19"));
		order.sellerPriceInput.setText("10");
		order.sellerPriceInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// 10% off 1.20 = 1.08.
		ServerTest.waitFor(() -> order.value1.getText().toString().equals("1.08"));
		assertTrue(order.buildSubscriptionMessage().endsWith("sellerPrice=10")); // what add subscription sends
	}

	@Test
	public void theBadgeOpensTheBasketAndTheMenuBroadcastClosesTheScreen() throws Exception {
		Order order = fromSearch("P1001");
		// Tapping the basket badge opens Basket.
		order.findViewById(R.id.relBasketCount).performClick();
		opened(order, Basket.class);
		// The menu broadcast closes the Order screen.
		order.sendBroadcast(new android.content.Intent("com.swiftcloud.menu"));
		ServerTest.waitFor(() -> order.isFinishing());
	}
}
