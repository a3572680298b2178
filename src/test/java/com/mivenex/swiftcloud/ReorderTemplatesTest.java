/*
 * Robolectric tests of ReorderTemplates, which lists saved templates in a spinner and shows the
 * chosen template's items. The tests cover switching templates, filtering, deleting items and
 * templates, adding items to the basket, and editing a row's quantity and unit. open builds the
 * screen and waits until the items or the no-list text show and the progress dialog has closed.
 * row and rows render adapter rows afresh, and click idles the main looper after each click. Most
 * steps that call the server wait with until for the dialog to close, so that the next check sees
 * the settled screen.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.AccountScreens.dialog;
import static com.mivenex.swiftcloud.BrowseTest.settle;
import static com.mivenex.swiftcloud.BrowseTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.TemplateItem;

@RunWith(RobolectricTestRunner.class)
public class ReorderTemplatesTest {

	/**
	 * Replaced by each open, so the helpers always read the screen opened last, as the reopen in
	 * the add test relies on.
	 */
	ReorderTemplates templates;

	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
	}

	/** Opens the screen as MainMenu's shopping-lists tile does and waits for the first template's items. */
	void open(Intent intent) throws Exception {
		templates = Robolectric.buildActivity(ReorderTemplates.class, intent).setup().get();
		// Loaded means either items shown or, with no templates, the no-list text visible; in both
		// cases the progress dialog must have closed.
		until(() -> (templates.detailAdapter != null || templates.noShoppingListText.getVisibility() == View.VISIBLE)
				&& !templates.progressDialog.isShowing());
	}

	void open() throws Exception {
		// The plain intent with no extras, as the menu tile sends it.
		open(new Intent(SwiftCloudApplication.getInstance(), ReorderTemplates.class));
	}

	View row(int position) {
		// Builds the row fresh from the adapter's data with a null convertView; this is not the
		// live on-screen child that typeQuantity edits.
		return templates.detailAdapter.getView(position, null, templates.templateList);
	}

	/** The product names of the rows shown. */
	List<String> rows() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < templates.detailAdapter.getCount(); i++)
			names.add(text(row(i), R.id.txtProductName));
		return names;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	void click(int id) {
		templates.findViewById(id).performClick();
		// Idling runs the work the click posted to the main thread, so its effects can be checked
		// at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String badge() {
		// Gives "" while the badge is hidden, so waiting for "1" also waits for it to appear.
		return templates.basketText.getVisibility() == View.VISIBLE ? templates.basketText.getText().toString() : "";
	}

	@Test
	public void theTemplatesAndTheChosenTemplatesItemsShow() throws Exception {
		open();
		Spinner spinner = templates.templateSpinner;
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("Weekly kitchen order", text(spinner.getAdapter().getView(0, null, spinner), R.id.txtSpinnerRow));
		assertEquals(Arrays.asList("Spaghetti 500g", "Whole Milk 2L", "Chopped Tomatoes 2.5kg"), rows());
		// The details read quantity, unit and unit price: 2 of "Pack of 6" at 8.70.
		assertEquals("2 x Pack of 6 at 8.70", text(row(1), R.id.txtDetails));
		assertEquals(View.GONE, templates.noShoppingListText.getVisibility());

		// Selecting the second template reloads the items, so the wait covers both the new rows
		// and the dialog closing.
		spinner.setSelection(1);
		until(() -> rows().equals(Arrays.asList("Floor Cleaner 5L")) && !templates.progressDialog.isShowing());
	}

	@Test
	public void theSearchFieldFiltersTheItems() throws Exception {
		open();
		// The search button shows the search bar over the list.
		click(R.id.relSearch);
		assertEquals(View.VISIBLE, templates.shoppingListSearchLayout.getVisibility());
		// The filter ignores case: "MILK" keeps only "Whole Milk 2L".
		templates.searchEdit.setText("MILK");
		assertEquals(Arrays.asList("Whole Milk 2L"), rows());
		assertEquals(View.VISIBLE, templates.searchClearButton.getVisibility());
		// The clear button empties the field and all three items return.
		click(R.id.ibtnShoppingListSearch);
		assertEquals(3, rows().size());
		// With the search bar open, home hides the bar (INVISIBLE, not GONE) instead of closing
		// the screen.
		click(R.id.relHome);
		assertEquals(View.INVISIBLE, templates.shoppingListSearchLayout.getVisibility());
		assertTrue(!templates.isFinishing());
	}

	@Test
	public void tickedItemsAreDeletedAndWithNoneTickedAllAfterTheConfirm() throws Exception {
		open();
		row(0).findViewById(R.id.chkSelect).performClick();
		// With a row ticked, delete removes only that row and asks nothing.
		click(R.id.btnDelete);
		until(() -> rows().equals(Arrays.asList("Whole Milk 2L", "Chopped Tomatoes 2.5kg")) && !templates.progressDialog.isShowing());

		// With nothing ticked, delete first asks, then removes every item.
		click(R.id.btnDelete);
		AlertDialog confirm = dialog();
		assertEquals("You are about to delete this favourite", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> rows().isEmpty() && !templates.progressDialog.isShowing());
	}

	@Test
	public void theShownTemplateIsDeletedAfterTheConfirm() throws Exception {
		open();
		click(R.id.btnDeleteTemplate);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the shown template is deleted, one template remains and its single item is loaded.
		until(() -> templates.templateSpinner.getAdapter().getCount() == 1 && rows().equals(Arrays.asList("Floor Cleaner 5L"))
				&& !templates.progressDialog.isShowing());
		assertEquals("Cleaning stock", ((TemplateItem) templates.templateSpinner.getSelectedItem()).getTemplateName());
	}

	@Test
	public void tickedItemsAndThenAllItemsGoToTheBasketAndTheCountRises() throws Exception {
		open();
		row(1).findViewById(R.id.chkSelect).performClick();
		click(R.id.btnAddToBasket);
		// Adding the ticked row gives a count of 1, and the ticks are then cleared.
		until(() -> badge().equals("1"));
		assertTrue(templates.detailAdapter.getSelectedIds().isEmpty());

		// With no ticks, add asks first and then adds all three items, so the count goes from 1 to
		// 4.
		click(R.id.btnAddToBasket);
		AlertDialog confirm = dialog();
		assertEquals("As you have not selected any items then all items will be added", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> badge().equals("4"));
		assertTrue(OrderScreens.call("GetBasketCount").contains("<basketCount>4</basketCount>"));
	}

	@Test
	public void withTheRedirectFlagTheBasketOpensAfterAdding() throws Exception {
		// Set before open so the screen reads the flag when it is built.
		OrderScreens.settings("<redirectToBasketFlag>Y</redirectToBasketFlag>");
		open();
		row(0).findViewById(R.id.btnAdd).performClick();
		until(() -> shadowOf(templates).peekNextStartedActivity() != null);
		assertEquals(Basket.class.getName(), shadowOf(templates).getNextStartedActivity().getComponent().getClassName());
		// With the flag on, a row's add opens Basket and closes this screen.
		assertTrue(templates.isFinishing());
	}

	/** Opens the screen and types the quantity into a shown row, which keeps the focus; gives the field. */
	EditText typeQuantity(int position, String typed) throws Exception {
		// Opens a fresh screen each time, so each test that uses it starts from the server's saved
		// quantities.
		open();
		// Uses the live child view, not a rendered copy, since the typed text and the focus must
		// sit on the row actually shown.
		EditText quantity = templates.templateList.getChildAt(position).findViewById(R.id.edtQuantity);
		quantity.requestFocus();
		quantity.setText(typed);
		return quantity;
	}

	@Test
	public void aRowsQuantityAndUnitAreKeptAndAddedAndAfterTheAddTheRowKeepsOne() throws Exception {
		// Done commits 5 to the row, which then reads "5 x Single at 1.20".
		typeQuantity(0, "5").onEditorAction(EditorInfo.IME_ACTION_DONE);
		until(() -> text(row(0), R.id.txtDetails).equals("5 x Single at 1.20") && !templates.progressDialog.isShowing());
		// Tapping the units text shows that row's unit spinner; the other rows keep theirs hidden.
		row(0).findViewById(R.id.txtUnits).performClick();
		until(() -> templates.detailAdapter.getItems().get(0).isUnitsVisible() && !templates.progressDialog.isShowing());
		Spinner units = (Spinner) row(0).findViewById(R.id.spnUnits);
		assertEquals(View.VISIBLE, units.getVisibility());
		assertEquals(Arrays.asList("Single", "Pack of 6", "Case of 12"),
				Arrays.asList(units.getAdapter().getItem(0), units.getAdapter().getItem(1), units.getAdapter().getItem(2)));
		assertEquals(View.GONE, row(1).findViewById(R.id.spnUnits).getVisibility());
		((Spinner) templates.templateList.getChildAt(0).findViewById(R.id.spnUnits)).setSelection(1);
		// 30 singles: the 24+ break, as the basket prices the line
		until(() -> text(row(0), R.id.txtDetails).equals("5 x Pack of 6 at 6.60") && !templates.progressDialog.isShowing());

		// Adding sends 5 of "Pack of 6" priced 6.60 each, so the basket line is 33.00; the row
		// then resets to one pack at that quantity's price, 7.20.
		row(0).findViewById(R.id.btnAdd).performClick();
		until(() -> badge().equals("1") && text(row(0), R.id.txtDetails).equals("1 x Pack of 6 at 7.20"));
		String basket = OrderScreens.call("CloudFinalize");
		assertTrue(basket.contains("<quantity>5</quantity>") && basket.contains("<unitCode>PK6</unitCode>") && basket.contains("<linePrice>33.00</linePrice>"));
		// Reopening shows the reset quantity, so the reset is held on the server as well as on the
		// screen.
		open();
		assertEquals("1 x Pack of 6 at 7.20", text(row(0), R.id.txtDetails));
	}

	@Test
	public void theFirstUnitsTapAfterATypedQuantityOpensTheUnitListWhichStaysOpen() throws Exception {
		// The 30 is typed but not committed with done before the units tap.
		typeQuantity(0, "30");
		templates.templateList.getChildAt(0).findViewById(R.id.txtUnits).performClick();
		until(() -> templates.detailAdapter.getItems().get(0).isUnitsVisible() && !templates.progressDialog.isShowing());
		// Two settles let any delayed refresh run, and the unit list must still be open after
		// them.
		settle(templates);
		settle(templates);
		assertTrue(templates.detailAdapter.getItems().get(0).isUnitsVisible());
		// 30 singles: the 24+ break
		assertEquals("30 x Single at 1.10", text(row(0), R.id.txtDetails));
	}

	@Test
	public void aQuantityTypedAndNotDoneIsTheOneAdded() throws Exception {
		// The 9 is typed but never committed; the add must still send 9.
		typeQuantity(1, "9");
		templates.templateList.getChildAt(1).findViewById(R.id.btnAdd).performClick();
		until(() -> badge().equals("1"));
		assertTrue(OrderScreens.call("CloudFinalize").contains("<quantity>9</quantity>"));
	}

	@Test
	public void aRefusedQuantityShowsTheServersMessageAndTheRowKeepsItsQuantity() throws Exception {
		// A quantity of 0 is refused with the server's message in a dialog.
		typeQuantity(1, "0").onEditorAction(EditorInfo.IME_ACTION_DONE);
		AlertDialog refusal = dialog();
		assertEquals("Please enter a quantity of 1 or more and one of the item's units.", shadowOf(refusal).getMessage().toString());
		refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !templates.progressDialog.isShowing());
		// After the refusal the row still shows its earlier quantity, 2.
		assertEquals("2 x Pack of 6 at 8.70", text(row(1), R.id.txtDetails));
	}

	@Test
	public void aScreenOpenedBeforeTheAppIsReadyResumesAndItsHeaderDoesNothing() {
		// With no session data the app is not ready; the screen is built without an intent.
		SwiftCloudApplication.getInstance().sessionData = null;
		templates = Robolectric.buildActivity(ReorderTemplates.class).setup().get();
		click(R.id.relHome);
		click(R.id.relBasketCount);
		// Neither header tap starts a screen or closes this one.
		assertTrue(shadowOf(templates).peekNextStartedActivity() == null && !templates.isFinishing());
	}

	@Test
	public void withNoTemplatesTheNoListTextShows() throws Exception {
		// Only the "Bar" category is passed, and it has no templates here, so the spinner stays
		// empty.
		ArrayList<String> categories = new ArrayList<>(Arrays.asList("Bar"));
		open(new Intent(SwiftCloudApplication.getInstance(), ReorderTemplates.class).putStringArrayListExtra("categoryNameList", categories));
		assertEquals(View.VISIBLE, templates.noShoppingListText.getVisibility());
		assertEquals(0, templates.templateSpinner.getAdapter().getCount());
	}
}
