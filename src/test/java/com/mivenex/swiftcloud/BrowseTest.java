/*
 * Robolectric tests of the browse screen. A user narrows products by company, supplier, category
 * and sub-category spinners, by a category tree, or by range and brand tabs, then opens the
 * product search. Spinners report selections on layout and requests run one after another, so the
 * helpers drive the main looper by time. until() idles the looper in small steps until a condition
 * holds, and settle() waits out every request already sent by starting a probe request and waiting
 * for its answer. open() and openTree() build and settle the screen, pick() chooses a spinner row
 * and waits for what it loads, and search() follows the intent Browse starts into ProductSearch.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.OrderScreens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.mivenex.mavala.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiCallback;
import unnamed.PreferenceStore;
import unnamed.ServerRequestTask;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	Browse browse;

	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
	}

	/** Runs the main looper, frames included (spinners report a selection on layout), until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// Each pass checks the condition, idles the main looper for 20 ms of clock time, then
		// sleeps 10 ms so background requests can run. After 15 seconds the helper fails with an
		// AssertionError.
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Lets the screen finish loading: a frame (a spinner given a list reports its selection, which may send a request),
	 * then every request sent so far is answered. Requests run one at a time in the order started, so a probe started
	 * now comes back after them.
	 */
	static void settle(android.content.Context screen) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		boolean[] answered = {false};
		// Either callback marks the probe answered, so a failing server still ends the wait.
		new ServerRequestTask(screen, Arrays.asList(new BasicNameValuePair("p_module", "ListCompanyAccountSearch"),
				new BasicNameValuePair("p_usr_id", "U1")), "ListCompanyAccountSearch", new ApiCallback() {
					public void onSuccess(String action, Object result, ArrayList<?> items) {
						answered[0] = true;
					}

					public void onError(String action, Exception e) {
						answered[0] = true;
					}
				}).start();
		until(() -> answered[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens Browse as MainMenu does (no extras) and waits for the first company's suppliers and categories. */
	void open() throws Exception {
		browse = Robolectric.buildActivity(Browse.class).setup().get();
		// Besides the lists being loaded, the supplier id must be back at -1 and the categories
		// must be the first company's (Dairy present, Baking absent). This stops a reply for
		// another selection from satisfying the wait.
		until(() -> browse.suppliers != null && !browse.loadingDialog.isShowing() && browse.supplierId.equals("-1")
				&& rows(browse.categorySpinner).contains("Dairy") && !rows(browse.categorySpinner).contains("Baking"));
		settle(browse);
	}

	/**
	 * Returns an empty list when the spinner has no adapter yet, so until() conditions can test
	 * rows before the first reply.
	 */
	static List<String> rows(Spinner spinner) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
			rows.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
		return rows;
	}

	/**
	 * Picks the row in the spinner once the screen has drawn, then waits for what the pick loads. The selection is
	 * reported once, on layout, as on a device (Robolectric's setSelection(int) also calls the listener at once, which
	 * would send each pick's request twice).
	 */
	void pick(Spinner spinner, String row, BooleanSupplier loaded) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		spinner.setSelection(rows(spinner).indexOf(row), false);
		until(loaded);
		settle(browse);
	}

	/** Presses Search and opens ProductSearch with the intent Browse starts; waits for its reply. */
	ProductSearch search() throws Exception {
		browse.findViewById(R.id.btnBrowse).performClick();
		Intent intent = shadowOf(browse).getNextStartedActivity();
		assertEquals(ProductSearch.class.getName(), intent.getComponent().getClassName());
		ProductSearch search = Robolectric.buildActivity(ProductSearch.class, intent).setup().get();
		// An empty search finishes ProductSearch at once without setting a list, so finishing also
		// ends the wait.
		until(() -> search.list.getAdapter() != null || search.isFinishing());
		return search;
	}

	static List<String> names(ProductSearch search) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < search.list.getAdapter().getCount(); i++)
			names.add(search.list.getAdapter().getItem(i).toString().split("\n")[0]);
		return names;
	}

	@Test
	public void aCompanyAndSupplierShowTheirCategoriesToDrillDownAndSearchIn() throws Exception {
		open();
		assertEquals(View.VISIBLE, browse.companiesLayout.getVisibility());
		assertEquals(Arrays.asList("Mivenex Trading Ltd", "Harbour Cafe Group", "Northside Bakery"), rows(browse.companiesSpinner));
		// Choosing the third company reloads both suppliers and categories. The wait checks the
		// full category list so that an earlier company's reply cannot match.
		pick(browse.companiesSpinner, "Northside Bakery", () -> rows(browse.supplierSpinner).contains("Bake House Wholesale")
				&& rows(browse.categorySpinner).equals(Arrays.asList("All categories", "Cleaning", "Paper and disposables", "Baking")));
		assertEquals(View.VISIBLE, browse.suppliersLayout.getVisibility());
		assertEquals(Arrays.asList("All suppliers", "CleanPro Supplies", "Bake House Wholesale"), rows(browse.supplierSpinner));
		pick(browse.supplierSpinner, "Bake House Wholesale", () -> rows(browse.categorySpinner).equals(Arrays.asList("All categories", "Baking")));
		pick(browse.categorySpinner, "Baking", () -> browse.subCategoryLayout.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("All", "Flour"), rows(browse.subCategorySpinner));
		pick(browse.subCategorySpinner, "Flour", () -> browse.subCategoryId.equals("FLOUR") && !browse.loadingDialog.isShowing());
		assertEquals(View.GONE, browse.subCategory2Layout.getVisibility()); // Flour has no sub-categories

		// The search intent carries the ids picked on each spinner and the company's account
		// reference, and the chosen company is saved in preferences for the next visit.
		ProductSearch search = search();
		Intent sent = search.getIntent();
		assertEquals("S3", sent.getStringExtra("suppID"));
		assertEquals("BAKING", sent.getStringExtra("cat"));
		assertEquals("FLOUR", sent.getStringExtra("subcat"));
		assertEquals("C3", sent.getStringExtra("cmpID"));
		assertEquals("NSB001", sent.getStringExtra("accountRef"));
		assertEquals(Arrays.asList("Strong White Flour 16kg"), names(search));
		assertEquals("C3", new PreferenceStore(browse).getString("browseCmpId"));
	}

	/** Opens Browse with the category tree on and waits for its top level; returns the tree's levels. */
	LinearLayout openTree() throws Exception {
		settings("<categoryTree>Y</categoryTree>");
		browse = Robolectric.buildActivity(Browse.class).setup().get();
		// Each level of the tree is a child view of this container, with its own category list and
		// title.
		LinearLayout levels = browse.categoriesContainer;
		// the company's suppliers' reply loads the tree's top level
		until(() -> browse.suppliers != null && !browse.loadingDialog.isShowing() && ((ListView) levels.getChildAt(levels.getChildCount() - 1)
				.findViewById(R.id.listCategories)).getAdapter().getCount() == 4);
		settle(browse);
		return levels;
	}

	@Test
	public void theCategoryTreeDrillsDownLevelByLevelAndALeafSearches() throws Exception {
		LinearLayout levels = openTree();
		assertEquals(1, levels.getChildCount());
		ListView top = (ListView) levels.getChildAt(0).findViewById(R.id.listCategories);
		top.performItemClick(null, 0, 0); // Dry goods
		until(() -> levels.getChildCount() == 2 && !browse.loadingDialog.isShowing());
		ListView second = (ListView) levels.getChildAt(1).findViewById(R.id.listCategories);
		assertEquals("Dry goods", ((TextView) levels.getChildAt(0).findViewById(R.id.tvItemTitle)).getText().toString());
		// Picking a category with no children opens the search straight away, carrying the chosen
		// path of category codes.
		second.performItemClick(null, 1, 1); // Tinned food: a leaf, so the search opens at once
		Intent intent = shadowOf(browse).getNextStartedActivity();
		assertEquals(Arrays.asList("DRY", "TINS"), intent.getSerializableExtra("categoryList"));
		ProductSearch search = Robolectric.buildActivity(ProductSearch.class, intent).setup().get();
		until(() -> search.list.getAdapter() != null);
		assertEquals(Arrays.asList("Chopped Tomatoes 2.5kg"), names(search));
	}

	@Test
	public void goingBackUpTheCategoryTreeSearchesTheLevelShownThere() throws Exception {
		LinearLayout levels = openTree();
		((ListView) levels.getChildAt(0).findViewById(R.id.listCategories)).performItemClick(null, 0, 0); // Dry goods
		until(() -> levels.getChildCount() == 2 && !browse.loadingDialog.isShowing());
		((ListView) levels.getChildAt(1).findViewById(R.id.listCategories)).performItemClick(null, 0, 0); // Pasta and rice
		until(() -> levels.getChildCount() == 3 && !browse.loadingDialog.isShowing());
		// Tapping the second level's title goes back to the first level's choice, so Search uses
		// only its code and lists all five of its products.
		levels.getChildAt(1).findViewById(R.id.ll_browseTitleItemContainer).performClick(); // back to Dry goods' list
		ProductSearch search = search();
		assertEquals(Arrays.asList("DRY"), search.getIntent().getSerializableExtra("categoryList"));
		assertEquals(Arrays.asList("Spaghetti 500g", "Wholewheat Spaghetti 500g", "Egg Tagliatelle 500g", "Long Grain Rice 5kg",
				"Chopped Tomatoes 2.5kg"), names(search));
	}

	@Test
	public void theRangeAndBrandTabsSearchByRangeOrBrand() throws Exception {
		settings("<rangeEnabled>Y</rangeEnabled><brandEnabled>Y</brandEnabled>");
		open();
		browse.findViewById(R.id.txtRange).performClick();
		until(() -> rows(browse.rangeSpinner).contains("Premium"));
		assertEquals(View.VISIBLE, browse.rangeLayout.getVisibility());
		assertEquals(View.GONE, browse.categoryLayout.getVisibility());
		// Picking a range leaves the category empty in the search intent.
		pick(browse.rangeSpinner, "Premium", () -> browse.rangeSpinner.getSelectedItemPosition() > 0);
		ProductSearch search = search();
		assertEquals("", search.getIntent().getStringExtra("cat"));
		assertEquals(Arrays.asList("Wholewheat Spaghetti 500g", "Egg Tagliatelle 500g", "Mature Cheddar 2.5kg"), names(search));

		browse.findViewById(R.id.txtBrand).performClick();
		until(() -> rows(browse.brandSpinner).contains("Shine"));
		pick(browse.brandSpinner, "Shine", () -> browse.brandSpinner.getSelectedItemPosition() > 0);
		search = search();
		// After switching to the brand tab the range is sent empty, so only the brand filters the
		// search.
		assertEquals("", search.getIntent().getStringExtra("range"));
		assertEquals(Arrays.asList("Floor Cleaner 5L", "Degreaser Spray 750ml", "Blue Paper Roll x6"), names(search));
	}

	@Test
	public void theKeywordFieldShowsAboveTheSearchButtonOnEachTab() throws Exception {
		settings("<rangeEnabled>Y</rangeEnabled><brandEnabled>Y</brandEnabled>");
		open();
		for (int tab : new int[] { R.id.txtRange, R.id.txtBrand, R.id.txtCategory }) {
			browse.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Positions are read after a frame so that layout has run. On each tab, the field's
			// bottom edge must not pass the button's top.
			int[] field = new int[2], button = new int[2];
			browse.keywordFilterEdit.getLocationInWindow(field);
			browse.browseButton.getLocationInWindow(button);
			assertTrue(field[1] + browse.keywordFilterEdit.getHeight() <= button[1]);
		}
	}

	@Test
	public void aKeywordSearchListsItsProductsAndBackFromThemShowsNoDialog() throws Exception {
		open();
		browse.keywordFilterEdit.setText("spaghetti");
		ProductSearch search = search();
		assertEquals("spaghetti", search.getIntent().getStringExtra("serach"));
		assertEquals(Arrays.asList("Spaghetti 500g", "Wholewheat Spaghetti 500g"), names(search));
		// The latest dialog before going back; comparing it after the result arrives shows that no
		// new dialog was opened.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		search.onBackPressed();
		// Passes the search's result to Browse as though the search activity had returned.
		shadowOf(browse).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(browse.isFinishing());
	}

	@Test
	public void anEmptySearchReturnsAtOnceAndBrowseShowsTheServersMessage() throws Exception {
		open();
		browse.keywordFilterEdit.setText("caviar");
		ProductSearch search = search();
		assertTrue(search.isFinishing());
		// With no products, the search closes with RESULT_OK, and Browse shows the server's
		// message in a dialog titled Search.
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		shadowOf(browse).receiveResult(search.getIntent(), Activity.RESULT_OK, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Search", shadowOf(dialog).getTitle().toString());
		assertEquals("No products match your search.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // OK goes back to the menu
		until(() -> browse.isFinishing());
	}

	@Test
	public void aGuestWithNoCompanySeesTheCategoriesListed() throws Exception {
		// With no company for this user, the categories still load, headed by the all-categories
		// row.
		SwiftCloudApplication.getInstance().setUserId("GUEST1"); // as MainMenu's logout leaves it
		browse = Robolectric.buildActivity(Browse.class).setup().get();
		until(() -> rows(browse.categorySpinner).contains("Dairy"));
		assertEquals("All categories", rows(browse.categorySpinner).get(0));
	}

	@Test
	public void theLastCompanyIsRestoredAndASingleSupplierHidesItsRow() throws Exception {
		// The saved company id selects the second company when the screen opens. That company has
		// one supplier, so the supplier row is hidden.
		new PreferenceStore(RuntimeEnvironment.getApplication()).putString("browseCmpId", "C2");
		open();
		assertEquals(1, browse.companiesSpinner.getSelectedItemPosition());
		assertEquals(Arrays.asList("All suppliers", "Fresh Direct Foods"), rows(browse.supplierSpinner));
		assertEquals(View.GONE, browse.suppliersLayout.getVisibility());
		assertEquals(Arrays.asList("All categories", "Dry goods", "Dairy"), rows(browse.categorySpinner));
		// the tabs are hidden unless the settings enable ranges or brands
		assertEquals(View.GONE, browse.selectionHeader.getVisibility());
	}

	@Test
	public void theTreeLoadsOneTopLevelOnceTheCompanysSuppliersAreKnown() throws Exception {
		settings("<categoryTree>Y</categoryTree>");
		CountDownLatch watched = new CountDownLatch(1); // no reply comes before the levels are watched
		// Blocks AsyncTask's serial executor with a task that waits up to a minute on the latch.
		// No request can run until the hierarchy listener is set and countDown releases it.
		AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<>(() -> watched.await(1, TimeUnit.MINUTES)));
		browse = Robolectric.buildActivity(Browse.class).setup().get();
		// Records the row count of each level as it is added. Exactly one level of four rows must
		// appear, showing the top level is loaded once, after the company's suppliers are known.
		List<Integer> added = new ArrayList<>(); // the rows of each level added
		browse.categoriesContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				added.add(((ListView) child.findViewById(R.id.listCategories)).getCount());
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		watched.countDown();
		until(() -> browse.suppliers != null && !browse.loadingDialog.isShowing() && !added.isEmpty());
		settle(browse);
		assertEquals(Arrays.asList(4), added); // Dry goods, Dairy, Cleaning, Paper and disposables: Mivenex Trading's suppliers'
	}

	@Test
	public void aFailedListClosesTheLoadingDialogUnderTheError() throws Exception {
		open();
		// Makes the next category list fail. The wait ends when a dialog other than the loading
		// one is the latest, which is the error dialog.
		server.StubServer.failNext("ProductCategoryList");
		pick(browse.companiesSpinner, "Harbour Cafe Group", () -> ShadowAlertDialog.getLatestAlertDialog() != browse.loadingDialog);
		assertEquals(browse.getString(R.string.error_message), AccountScreens.message(AccountScreens.dialog()));
		assertFalse(browse.loadingDialog.isShowing());

		// A failed company list on opening shows the same error and also leaves no loading dialog
		// open.
		server.StubServer.failNext("ListCompanyAccountSearch");
		browse = Robolectric.buildActivity(Browse.class).setup().get();
		assertEquals(browse.getString(R.string.error_message), AccountScreens.message(AccountScreens.dialog()));
		assertFalse(browse.loadingDialog.isShowing());
	}
}
