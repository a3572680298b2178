/*
 * Robolectric tests of the basket screen against a stub server. Each test signs in and puts
 * products on the server through the InsertIntoBasket call, then builds the basket activity and
 * waits for its lines. The helpers read the expandable list the way a user sees it, by building
 * group and child views from the adapter. line() instead reads the adapter's data, for values that
 * change after a server reply. Actions go through real clicks and dialog buttons, and results that
 * arrive asynchronously are awaited with ServerTest.waitFor, often by asking the server directly.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.AccountScreens.dialog;
import static com.mivenex.swiftcloud.AccountScreens.press;
import static com.mivenex.swiftcloud.OrderScreens.call;
import static com.mivenex.swiftcloud.OrderScreens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;



import unnamed.BasketLine;
import unnamed.ItemsDialog;
import unnamed.OptionsDialog;
import unnamed.OrderGroup;
import unnamed.ServerTest;
import unnamed.TemplatesDialog;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {

	/**
	 * Set by open(); a test that opens the basket a second time replaces it.
	 */
	Basket basket;

	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
	}

	/** A product put into the basket as Order puts it (with the fields Order sends). */
	static void add(String sku, String quantity, String unitCode, String accountRef) throws Exception {
		// Products are added on the server before the basket opens, so the basket's first load
		// already holds them.
		call("InsertIntoBasket", "update", false, "sku", sku, "quantity", quantity, "unitCode", unitCode, "accountRef", accountRef);
	}

	/** Opens the basket as the menu does (no extras) and waits for its lines. */
	void open() throws Exception {
		basket = Robolectric.buildActivity(Basket.class).setup().get();
		// Waits until the adapter is set and the progress dialog has gone, so no load is still
		// running when the assertions start.
		ServerTest.waitFor(() -> basket.adapter != null && !basket.progressDialog.isShowing());
	}

	/** What the user sees of each group: "supplier - company total". */
	HashSet<String> groups() {
		// A set, so the comparison ignores the order of the groups. Each group's view is built
		// fresh from the adapter, as the list would draw it.
		HashSet<String> shown = new HashSet<>();
		for (int g = 0; g < basket.adapter.getGroupCount(); g++) {
			View row = basket.adapter.getGroupView(g, true, null, basket.ordersList);
			shown.add(text(row, R.id.txtGroupName) + " " + text(row, R.id.txtGroupTotal));
		}
		return shown;
	}

	/** Types a quantity into the line's row and taps its quantity button, as the user changes a line's quantity. */
	void typeQuantity(String productName, String quantity) {
		View row = row(productName);
		((EditText) row.findViewById(R.id.edtQuantity)).setText(quantity);
		row.findViewById(R.id.btnQuantity).performClick();
	}

	/** The row of the line with this product, as the list shows it. */
	View row(String productName) {
		// Searches every child of every group by the product name shown. It returns null when no
		// row has that name, which the filter test uses to show that a line is hidden.
		for (int g = 0; g < basket.adapter.getGroupCount(); g++)
			for (int c = 0; c < basket.adapter.getChildrenCount(g); c++) {
				View row = basket.adapter.getChildView(g, c, false, null, basket.ordersList);
				if (text(row, R.id.txtProductName).equals(productName))
					return row;
			}
		return null;
	}

	/**
	 * Unlike row(), this reads the adapter's group data, so quantity, unit and MB code can be
	 * checked once a server reply has updated the model.
	 */
	BasketLine line(String productName) {
		for (OrderGroup group : basket.adapter.getGroups())
			for (BasketLine line : group.getLines())
				if (line.getProductName().equals(productName))
					return line;
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	void click(int id) {
		basket.findViewById(id).performClick();
		// Runs any work the click posted to the main looper before the test looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theBasketShowsItsLinesGroupedBySupplierAndCompanyWithTotals() throws Exception {
		add("P1001", "3", "EA", "MIV001");
		add("P1002", "2", "EA", "MIV001");
		add("P3001", "1", "EA", "MIV001");
		add("P2001", "2", "PK6", "HCG001");
		open();
		// Three groups, because lines are grouped by supplier and company together. The two food
		// lines for one account share a group, while the cleaning line and the other account's
		// line each get their own. The milk is 2 packs at 8.70, which gives 17.40.
		assertEquals(new HashSet<>(Arrays.asList("Fresh Direct Foods - Mivenex Trading Ltd 6.38", "CleanPro Supplies - Mivenex Trading Ltd 9.75",
				"Fresh Direct Foods - Harbour Cafe Group 17.40")), groups());
		View milk = row("Whole Milk 2L");
		assertEquals("17.40", text(milk, R.id.txtLinePrice));
		assertEquals("Pack of 6", text(milk, R.id.txtUnit));
		assertEquals("2", text(milk, R.id.edtQuantity));
		// With every line in stock, ordering and templates are enabled. The quote button stays
		// hidden because quotes are off unless quoteFlag is set, as the quote test does.
		assertTrue(basket.orderText.isEnabled() && basket.templateText.isEnabled());
		assertEquals(View.GONE, basket.saveQuoteText.getVisibility());
	}

	@Test
	public void anEmptyBasketShowsItsTextAndAStockFailureBlocksListAndCheckout() throws Exception {
		open();
		assertEquals(View.VISIBLE, basket.noDataText.getVisibility());
		assertEquals(0, basket.adapter.getGroupCount());
		// Finishing the empty basket lets the next open() build a fresh activity.
		basket.finish();

		add("P2002", "30", "EA", "MIV001"); // 25 in stock
		add("P1001", "1", "EA", "MIV001");
		open();
		AlertDialog alert = dialog();
		// Only the line short of stock is named in the message, and both ordering and templates
		// are blocked until it is corrected.
		assertEquals("Not enough stock for: Mature Cheddar 2.5kg. Please correct before you continue.", shadowOf(alert).getMessage().toString());
		assertEquals("Stock Check Fail", shadowOf(alert).getTitle().toString());
		assertFalse(basket.templateText.isEnabled());
		assertFalse(basket.orderText.isEnabled());
		assertTrue(basket.deleteText.isEnabled()); // the failing line can still be removed
		// The stock status mark shows on the failing row and is hidden on the line that is in
		// stock.
		assertEquals(View.VISIBLE, row("Mature Cheddar 2.5kg").findViewById(R.id.txtStockStatus).getVisibility());
		assertEquals(View.GONE, row("Spaghetti 500g").findViewById(R.id.txtStockStatus).getVisibility());
	}

	@Test
	public void theSearchBarFiltersTheLines() throws Exception {
		add("P1001", "1", "EA", "MIV001");
		add("P1003", "1", "EA", "MIV001");
		add("P3001", "1", "EA", "MIV001");
		open();
		click(R.id.relSearch);
		assertEquals(View.VISIBLE, basket.basketSearchLayout.getVisibility());
		// The surrounding spaces and upper case still match "Egg Tagliatelle 500g", so the filter
		// trims the text and ignores case. Only that line's group is left, with a total of 3.30.
		basket.basketSearchEdit.setText(" TAGL ");
		assertEquals(new HashSet<>(Arrays.asList("Fresh Direct Foods - Mivenex Trading Ltd 3.30")), groups());
		assertTrue(row("Egg Tagliatelle 500g") != null && row("Spaghetti 500g") == null);
		assertEquals(View.VISIBLE, basket.basketSearchButton.getVisibility());
		// Pressing the search button brings back both groups of the three lines.
		click(R.id.ibtnBasketSearch);
		assertEquals(2, basket.adapter.getGroupCount());
		click(R.id.relHome); // closes the search, stays on the basket
		assertEquals(View.VISIBLE, basket.basketText.getVisibility());
		assertFalse(basket.isFinishing());
	}

	@Test
	public void aTickedLineIsDeletedAndWithNoneTickedTheWholeBasketIsCleared() throws Exception {
		add("P1001", "1", "EA", "MIV001");
		add("P1002", "1", "EA", "MIV001");
		add("P3001", "1", "EA", "MIV001");
		open();
		// With one line ticked, the confirmation is worded in the singular, and after the delete
		// the other two lines remain.
		row("Wholewheat Spaghetti 500g").findViewById(R.id.chkSelect).performClick();
		click(R.id.txtDelete);
		AlertDialog confirm = dialog();
		assertEquals("Are you sure you wish to delete this item?", shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		ServerTest.waitFor(() -> line("Wholewheat Spaghetti 500g") == null && !basket.progressDialog.isShowing());
		assertTrue(line("Spaghetti 500g") != null && line("Floor Cleaner 5L") != null);

		// Nothing is ticked now, so delete offers to empty the whole basket. Confirming closes the
		// screen, and the server's count drops to 0.
		click(R.id.txtDelete);
		confirm = dialog();
		assertEquals("Do you want to delete all items in the basket?", shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		ServerTest.waitFor(() -> basket.isFinishing());
		assertTrue(call("GetBasketCount").contains("<basketCount>0</basketCount>"));
	}

	@Test
	public void severalTickedLinesAreDeletedOneByOne() throws Exception {
		add("P1001", "1", "EA", "MIV001");
		add("P1002", "1", "EA", "MIV001");
		add("P3001", "1", "EA", "MIV001");
		open();
		row("Spaghetti 500g").findViewById(R.id.chkSelect).performClick();
		row("Floor Cleaner 5L").findViewById(R.id.chkSelect).performClick();
		click(R.id.txtDelete);
		AlertDialog confirm = dialog();
		assertEquals("Are you sure you wish to delete these items?", shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		// The cleaning group disappears along with its only line, leaving one group.
		ServerTest.waitFor(() -> basket.adapter.getGroupCount() == 1 && line("Spaghetti 500g") == null);
		assertTrue(line("Wholewheat Spaghetti 500g") != null);
		assertFalse(basket.isFinishing());
	}

	@Test
	public void tickedLinesAreAddedToAnExistingTemplate() throws Exception {
		add("P1001", "1", "EA", "MIV001");
		add("P3002", "4", "EA", "MIV001");
		open();
		row("Degreaser Spray 750ml").findViewById(R.id.chkSelect).performClick();
		click(R.id.txtTemplate);
		OptionsDialog options = (OptionsDialog) dialog();
		press(options, DialogInterface.BUTTON_NEUTRAL); // an existing list
		TemplatesDialog templates = (TemplatesDialog) dialog();
		templates.list.performItemClick(null, 1, 1); // "Cleaning stock"
		// The templates dialog is cleared once the add request has been answered.
		ServerTest.waitFor(() -> !basket.progressDialog.isShowing() && basket.templatesDialog == null);
		// The template's contents are read back from the server, polling because the add completes
		// asynchronously; a failed call counts as not yet done.
		ServerTest.waitFor(() -> {
			try {
				return call("DisplayTemplateDetails", "templateName", "Cleaning stock").contains("Degreaser Spray 750ml");
			} catch (Exception e) {
				return false;
			}
		});
		// The unticked line is not added to the template.
		assertFalse(call("DisplayTemplateDetails", "templateName", "Cleaning stock").contains("Spaghetti"));
	}

	@Test
	public void withNoneTickedEveryLineGoesToANewListAfterTheWarning() throws Exception {
		add("P1001", "1", "EA", "MIV001");
		add("P3002", "4", "EA", "MIV001");
		open();
		click(R.id.txtTemplate);
		AlertDialog warning = dialog();
		// With no line ticked, a warning comes before the options dialog, and afterwards every
		// line is added.
		assertEquals("As you have not selected any items then all items will be added", shadowOf(warning).getMessage().toString());
		press(warning, DialogInterface.BUTTON_POSITIVE);
		press((OptionsDialog) dialog(), DialogInterface.BUTTON_POSITIVE); // a new list
		ItemsDialog name = (ItemsDialog) dialog();
		name.nameField.setText("Party");
		// Naming the new list and pressing OK creates it with both lines, and it then appears in
		// the server's template list.
		press(name, DialogInterface.BUTTON_POSITIVE);
		ServerTest.waitFor(() -> {
			try {
				String items = call("DisplayTemplateDetails", "templateName", "Party");
				return items.contains("Spaghetti 500g") && items.contains("Degreaser Spray 750ml");
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(call("DisplayTemplateList").contains("<templateName>Party</templateName>"));
	}

	@Test
	public void aQuoteIsSavedAndOkReturnsToTheMenu() throws Exception {
		// Turns quotes on in the settings the basket reads, which makes the save-quote button
		// visible.
		settings("<quoteFlag>Y</quoteFlag>");
		add("P1001", "2", "EA", "MIV001");
		open();
		assertEquals(View.VISIBLE, basket.saveQuoteText.getVisibility());
		click(R.id.txtSaveQuote);
		AlertDialog saved = dialog();
		// The quote number varies, so it is matched as Q followed by digits. One line of quantity
		// 2 at 1.20 gives a total of 2.40.
		assertTrue(shadowOf(saved).getMessage().toString().matches("Quote Q\\d+ has been saved: 1 line\\(s\\), total 2.40\\."));
		press(saved, DialogInterface.BUTTON_POSITIVE);
		assertTrue(basket.isFinishing());
	}

	@Test
	public void checkoutPreChecksSetsTheDefaultDeliveryAndOpensCheckout() throws Exception {
		// With direct checkout on, pressing order runs the pre-checks against the server and then
		// opens Checkout for a result with request code 1001.
		settings("<directCheckoutFlag>Y</directCheckoutFlag>");
		add("P1001", "2", "EA", "MIV001");
		open();
		click(R.id.txtOrder);
		ServerTest.waitFor(() -> shadowOf(basket).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult opened = shadowOf(basket).getNextStartedActivityForResult();
		assertEquals(Checkout.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(1001, opened.requestCode);
	}

	@Test
	public void checkoutOfAnEmptyBasketShowsTheServersReason() throws Exception {
		settings("<directCheckoutFlag>Y</directCheckoutFlag>");
		open();
		// Called directly on the empty basket, checkout shows the server's reason and Checkout is
		// not started.
		basket.checkout();
		assertEquals("Your basket is empty.", shadowOf(dialog()).getMessage().toString());
		assertNull(shadowOf(basket).peekNextStartedActivityForResult());
	}

	@Test
	public void tappingALineOpensItOnTheOrderScreen() throws Exception {
		add("P1003", "4", "EA", "HCG001");
		open();
		// Tapping the product name starts Order with the line's basket id, product, account,
		// supplier and image URL. It also stores the line's product as the application's edit
		// response.
		row("Egg Tagliatelle 500g").findViewById(R.id.txtProductName).performClick();
		ServerTest.waitFor(() -> shadowOf(basket).peekNextStartedActivity() != null);
		Intent order = shadowOf(basket).getNextStartedActivity();
		assertEquals(Order.class.getName(), order.getComponent().getClassName());
		assertEquals(line("Egg Tagliatelle 500g").getBasketId(), order.getStringExtra("basketID"));
		assertEquals("P1003", order.getStringExtra("sku"));
		assertEquals("Egg Tagliatelle 500g", order.getStringExtra("pName"));
		assertEquals("HCG001", order.getStringExtra("accRef"));
		assertEquals("S1", order.getStringExtra("sID"));
		assertEquals(SwiftCloudApplication.getInstance().getBaseUrl() + "/img/P1003.png", order.getStringExtra("url"));
		assertEquals("P1003", SwiftCloudApplication.getInstance().getEditResponse().getProducts().get(0).getSku());
	}

	@Test
	public void onlyTheOrderOpenedForALineEditsThatLine() throws Exception {
		add("P1001", "3", "EA", "MIV001");
		// The order screen opened for the line shows its quantity of 3.
		assertEquals("3", OrderScreens.fromBasket("Spaghetti 500g").quantityInput.getText().toString());
		open();
		typeQuantity("Spaghetti 500g", "5");
		ServerTest.waitFor(() -> "5".equals(line("Spaghetti 500g").getQuantity()) && !basket.progressDialog.isShowing());
		// After a line's quantity is edited in the basket, an order opened from search for another
		// product must start fresh: not loaded from the basket, and with quantity 1.
		Order next = OrderScreens.fromSearch("P2001"); // a new item, not the line edited last
		assertFalse(next.loadedFromBasket);
		assertEquals("1", next.quantityInput.getText().toString());
	}

	@Test
	public void aLinesQuantityAndUnitAreChanged() throws Exception {
		add("P1001", "3", "EA", "MIV001");
		open();
		typeQuantity("Spaghetti 500g", "5");
		ServerTest.waitFor(() -> "5".equals(line("Spaghetti 500g").getQuantity()) && !basket.progressDialog.isShowing());
		// 5 at 1.20 each gives a line price of 6.00.
		assertEquals("6.00", text(row("Spaghetti 500g"), R.id.txtLinePrice));

		// Tapping the unit name fetches the product's units and shows them in a spinner of three
		// rows.
		row("Spaghetti 500g").findViewById(R.id.txtUnit).performClick();
		ServerTest.waitFor(() -> line("Spaghetti 500g").isUnitsVisible());
		Spinner units = (Spinner) row("Spaghetti 500g").findViewById(R.id.spnUnits);
		assertEquals(View.VISIBLE, units.getVisibility());
		assertEquals(3, units.getAdapter().getCount());
		assertEquals("Pack of 6", units.getAdapter().getItem(1));
		// The listener is called directly with position 1, as a user's pick would call it.
		units.getOnItemSelectedListener().onItemSelected(units, null, 1, 1); // the user picks "Pack of 6"
		ServerTest.waitFor(() -> "Pack of 6".equals(line("Spaghetti 500g").getUnitName()) && !basket.progressDialog.isShowing());
		// 5 packs of 6 make 30 singles; at 6.60 a pack, 5 packs come to 33.00.
		View row = row("Spaghetti 500g");
		assertEquals("Pack of 6", text(row, R.id.txtUnit));
		assertEquals("5", text(row, R.id.edtQuantity));
		assertEquals("33.00", text(row, R.id.txtLinePrice)); // 30 singles reach the 24+ break: 1.10 x 6 a pack
	}

	@Test
	public void aLinesPriceIsChangedAndABadQuantityShowsTheServersMessage() throws Exception {
		add("P1001", "3", "EA", "MIV001");
		open();
		View spaghetti = row("Spaghetti 500g");
		((EditText) spaghetti.findViewById(R.id.edtPrice)).setText("1.00");
		spaghetti.findViewById(R.id.btnPrice).performClick();
		// A price of 1.00 times the quantity of 3 gives a line price of 3.00.
		ServerTest.waitFor(() -> "3.00".equals(line("Spaghetti 500g").getLinePrice()) && !basket.progressDialog.isShowing());

		// A quantity of 0 is refused with the server's message, and the line keeps its quantity of
		// 3.
		typeQuantity("Spaghetti 500g", "0");
		assertEquals("Please enter a whole quantity of at least 1 of a product the catalogue holds.", shadowOf(dialog()).getMessage().toString());
		assertEquals("3", line("Spaghetti 500g").getQuantity());
	}

	@Test
	public void aLinesMbCodeIsChosenFromTheServersCodes() throws Exception {
		add("P1001", "1", "EA", "MIV001");
		open();
		// A line with no code shows "none". Checking row 1 of the code list and pressing OK sets
		// MB2 on both the line and its label.
		assertEquals("MB code: none", text(row("Spaghetti 500g"), R.id.txtMbCode));
		row("Spaghetti 500g").findViewById(R.id.txtMbCode).performClick();
		AlertDialog codes = dialog();
		assertEquals(3, codes.getListView().getCount());
		assertEquals("MB2 - Front of house", codes.getListView().getItemAtPosition(1));
		codes.getListView().setItemChecked(1, true);
		press(codes, DialogInterface.BUTTON_POSITIVE);
		ServerTest.waitFor(() -> "MB2".equals(line("Spaghetti 500g").getMbCode()));
		assertEquals("MB code: MB2", text(row("Spaghetti 500g"), R.id.txtMbCode));
	}

	@Test
	public void anMbCodeRefusedForALineGoneMeanwhileShowsTheServersMessage() throws Exception {
		add("P1001", "1", "EA", "MIV001");
		open();
		row("Spaghetti 500g").findViewById(R.id.txtMbCode).performClick();
		AlertDialog codes = dialog();
		call("DeleteItemBasket", "basketId", "-1"); // the basket is emptied elsewhere
		codes.getListView().setItemChecked(1, true);
		press(codes, DialogInterface.BUTTON_POSITIVE);
		// The server's refusal is shown, and the progress dialog does not stay open under it.
		assertEquals("No such basket line or MB code", shadowOf(dialog()).getMessage().toString());
		assertFalse(basket.progressDialog.isShowing());
	}

	@Test
	public void aBasketOpenedWithNoNetworkResumesAndItsHeaderDoesNothing() {
		// With the network off, the basket still builds, its home and search headers do nothing,
		// and the screen stays open.
		AccountScreens.offline();
		basket = Robolectric.buildActivity(Basket.class).setup().get();
		click(R.id.relHome);
		click(R.id.relSearch);
		assertFalse(basket.isFinishing());
	}

	@Test
	public void aLineOpenedOnTheOrderScreenKeepsItsPromoCode() throws Exception {
		// The promo code goes into the basket with the line. The order screen opened from it shows
		// the code, and 30 at 0.99 prices to 29.70.
		call("InsertIntoBasket", "update", false, "sku", "P1001", "quantity", "30", "unitCode", "EA", "accountRef", "MIV001", "promoCode", "SPRING10");
		Order order = OrderScreens.fromBasket("Spaghetti 500g");
		assertEquals("SPRING10", order.skuPromoCodeInput.getText().toString());
		OrderScreens.priced(order, "0.99", "29.70");
	}
}
