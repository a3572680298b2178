/*
 * Drives the Suppliers screen as MainMenu starts it for a result. Setup clicks MainMenu's supplier
 * tile, takes the started intent with request code 1 and builds Suppliers from it, so each test
 * starts on the grouped items of the signed-in user's suppliers. The tests cover filtering by item
 * or supplier name, the clear and home buttons, and returning a picked item's barcode as the
 * result, which MainMenu passes on to SearchAndOffer. They also check that the menu receiver is
 * gone after destroy. opened is kept so the result can be delivered back against the same intent.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.mivenex.mavala.R;

import unnamed.ServerTest;
import unnamed.SupplierItem;

/** Suppliers as MainMenu's supplier list opens it (for result 1, with the groups of DisplaySupplierGroupList), anna signed in. */
@RunWith(RobolectricTestRunner.class)
public class SuppliersTest {

	MainMenu menu;
	IntentForResult opened;
	Suppliers suppliers;

	@Before
	public void openFromMainMenu() throws Exception {
		ServerTest.startServer();
		menu = AccountScreens.signInAtLogin("anna@example.com").get();
		menu.findViewById(R.id.relSupplierList).performClick();
		ServerTest.waitFor(() -> {
			// Pulls started-for-result intents until one with request code 1 appears, skipping the
			// others; the opened == null check stops the loop once it is found, so a later intent
			// is not consumed.
			for (IntentForResult i; opened == null && (i = shadowOf(menu).getNextStartedActivityForResult()) != null;)
				if (i.requestCode == 1)
					opened = i;
			return opened != null;
		});
		suppliers = Robolectric.buildActivity(Suppliers.class, opened.intent).setup().get();
	}

	/** The next screen MainMenu starts with this class (others, like the message popup, are passed over). */
	Intent started(Class<?> screen) throws Exception {
		// A one-element array lets the lambda store its find, since a local the lambda captures
		// must be effectively final.
		Intent[] found = new Intent[1];
		ServerTest.waitFor(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(menu).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	List<String> rows() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < suppliers.supplierList.getAdapter().getCount(); i++)
			names.add(((SupplierItem) suppliers.supplierList.getAdapter().getItem(i)).getName());
		return names;
	}

	@Test
	public void theGroupsShowFilterAndAPickedItemIsSearchedByMainMenu() throws Exception {
		// the items of the suppliers anna's company trades with (Fresh Direct Foods, CleanPro Supplies)
		assertTrue(rows().containsAll(Arrays.asList("Spaghetti 500g", "Whole Milk 2L", "Floor Cleaner 5L")));
		// An item of a supplier the company does not trade with must be absent from the list.
		assertFalse(rows().contains("Strong White Flour 16kg"));
		suppliers.findViewById(R.id.relSearch).performClick();
		assertTrue(suppliers.isSearchVisible());
		assertEquals(View.GONE, suppliers.title.getVisibility());
		suppliers.searchInput.setText("SPAG");
		// Matching ignores case: SPAG finds both spaghetti items and nothing else.
		assertEquals(Arrays.asList("Spaghetti 500g", "Wholewheat Spaghetti 500g"), rows());
		assertEquals(View.VISIBLE, suppliers.searchClearButton.getVisibility());
		suppliers.searchInput.setText("cleanpro"); // the supplier's name matches too
		assertTrue(rows().containsAll(Arrays.asList("Floor Cleaner 5L", "Degreaser Spray 750ml", "Blue Paper Roll x6")));
		assertFalse(rows().contains("Spaghetti 500g"));
		suppliers.searchInput.setText("spaghetti 500");
		// Both spaghetti items still match, and row 0 is the plain one, in the order seen above,
		// whose barcode the result must carry.
		suppliers.supplierAdapter.getView(0, null, suppliers.supplierList).performClick();
		assertTrue(suppliers.isFinishing());
		Intent result = shadowOf(suppliers).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(suppliers).getResultCode());
		assertEquals("5012345000011", result.getStringExtra("barcode"));
		// Delivers the result to MainMenu against the intent it started, and MainMenu should then
		// open SearchAndOffer with the barcode as the scan extra.
		shadowOf(menu).receiveResult(opened.intent, Activity.RESULT_OK, result);
		assertEquals("5012345000011", started(SearchAndOffer.class).getStringExtra("scan"));
	}

	@Test
	public void theClearButtonAndHomeWhileSearchingShowAllAgainAndHomeThenLeaves() throws Exception {
		int all = rows().size();
		suppliers.findViewById(R.id.relSearch).performClick();
		suppliers.searchInput.setText("milk");
		assertEquals(Arrays.asList("Whole Milk 2L"), rows());
		// This button clears the filter text and hides itself, bringing every row back.
		suppliers.findViewById(R.id.ibtnSuppliersSearch).performClick();
		assertEquals(all, rows().size());
		assertEquals(View.GONE, suppliers.searchClearButton.getVisibility());
		suppliers.searchInput.setText("milk");
		// The first home press while searching only leaves search mode; the second one, below,
		// finishes the screen.
		suppliers.findViewById(R.id.relHome).performClick();
		assertFalse(suppliers.isSearchVisible() || suppliers.isFinishing());
		assertEquals(View.VISIBLE, suppliers.title.getVisibility());
		assertEquals(all, rows().size());
		suppliers.findViewById(R.id.relHome).performClick();
		assertTrue(suppliers.isFinishing());
	}

	@Test
	public void aClosedScreenNoLongerReceivesTheMenuBroadcast() {
		Suppliers closed = Robolectric.buildActivity(Suppliers.class, opened.intent).setup().destroy().get();
		// The receivers registered for the menu broadcast action must no longer include this
		// screen's receiver after destroy.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.swiftcloud.menu")).contains(closed.menuReceiver));
	}
}
