package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.Product;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchNoLoginTest {

	ProductSearchNoLogin search;
	ListView products;
	EditText searchText;

	/** Login, then the categories screen, down the given path, then its browse button; waits until every page has come. */
	void openFromLogin(String... path) throws Exception {
		open(path);
		waitForLastPage();
	}

	/** The same, without waiting: the category's pages are still to come. */
	void open(String... path) throws Exception {
		ProductCategoriesNoLogin categories = ProductCategoriesNoLoginTest.openFromLogin();
		for (int level = 0; level < path.length; level++)
			ProductCategoriesNoLoginTest.pick(categories, level, path[level]);
		categories.findViewById(R.id.btnBrowseNoLogin).performClick();
		Intent intent = shadowOf(categories).getNextStartedActivity();
		search = Robolectric.buildActivity(ProductSearchNoLogin.class, intent).setup().get();
		products = (ListView) search.findViewById(R.id.listProducts);
		searchText = (EditText) search.findViewById(R.id.edtSearch);
	}

	/** The last page is the empty one: the server's message on it ends the paging (and takes the loading footer away). */
	void waitForLastPage() throws Exception {
		ServerTest.waitFor(() -> SwiftCloudApplication.getInstance().getSearchResult() != null
				&& SwiftCloudApplication.getInstance().getSearchResult().getMessage().length() > 2 && products.getFooterViewsCount() == 0);
	}

	/** Types the text, presses the keyboard's search key and waits until the rows are these names and the paging has ended. */
	void searchFor(String text, String... expected) throws Exception {
		searchText.setText(text);
		searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ServerTest.waitFor(() -> names().equals(Arrays.asList(expected)) && SwiftCloudApplication.getInstance().getSearchResult().getMessage().length() > 2);
	}

	ArrayList<String> names() {
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; products.getAdapter() != null && i < products.getAdapter().getCount() - products.getFooterViewsCount(); i++)
			names.add(((Product) products.getAdapter().getItem(i)).getName());
		return names;
	}

	@Test
	public void theProductsOfACategoryComePageByPage() throws Exception {
		openFromLogin("Snacks and drinks");
		// 18 products: a page of 15, then 3, then an empty page ends the paging; the list is kept sorted by name.
		ArrayList<String> names = names();
		assertEquals(18, names.size());
		assertEquals("Apple Juice 1L", names.get(0));
		assertEquals("Tortilla Chips 200g", names.get(17));
		ArrayList<String> sorted = new ArrayList<>(names);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, names);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); // no notice after page 1
	}

	@Test
	public void searchingByTextListsTheMatchingProducts() throws Exception {
		openFromLogin("Snacks and drinks");
		searchFor("juice", "Apple Juice 1L", "Orange Juice 1L");
		searchFor("P5006", "Salted Peanuts 50g x24"); // by product code too
	}

	@Test
	public void aNewSearchWhileThePagesOfTheLastAreComingListsOnlyItsOwn() throws Exception {
		open("Snacks and drinks");
		searchFor("juice", "Apple Juice 1L", "Orange Juice 1L");
	}

	@Test
	public void aSearchThatFindsNothingShowsTheServersNotice() throws Exception {
		openFromLogin("Snacks and drinks", "Crisps");
		assertEquals(5, names().size());
		searchFor("peanuts"); // peanuts are not crisps
		ServerTest.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Product search", shadowOf(notice).getTitle().toString());
		assertEquals("No products match your search.", shadowOf(notice).getMessage().toString());
		assertEquals("OK", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(0, names().size());
		assertTrue(!search.isFinishing());
	}

	@Test
	public void theClearButtonShowsWithTextAndClearsIt_homeCloses() throws Exception {
		openFromLogin("Snacks and drinks");
		View clear = search.findViewById(R.id.ibtnSearch);
		assertEquals(View.GONE, clear.getVisibility());
		searchText.setText("cola");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", searchText.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		search.findViewById(R.id.relHome).performClick();
		assertTrue(search.isFinishing());
	}
}
