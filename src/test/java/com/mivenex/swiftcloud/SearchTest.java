/*
 * Robolectric tests of SearchAndOffer, opened with the intent the main menu builds: a "scan" extra
 * searches at once, and no extras waits for typed text. names waits for the list's adapter and
 * reads each item's first line. The tests cover a scanned code, the extras a tapped product passes
 * to Order, a search after switching account, and a search that finds nothing.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
	}

	/** Opens SearchAndOffer with the intent MainMenu builds (the search tile: no extras; a scan: "scan"). */
	static SearchAndOffer open(String scan) {
		// The Robolectric application serves as the context for the intent.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchAndOffer.class);
		// Only a scan adds an extra; null leaves the plain search intent.
		if (scan != null)
			intent.putExtra("scan", scan);
		return Robolectric.buildActivity(SearchAndOffer.class, intent).setup().get();
	}

	static List<String> names(SearchAndOffer search) throws Exception {
		ServerTest.waitFor(() -> search.list.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < search.list.getAdapter().getCount(); i++)
			names.add(search.list.getAdapter().getItem(i).toString().split("\n")[0]);
		return names;
	}

	@Test
	public void aScannedCodeFindsItsProductAtOnce() throws Exception {
		SearchAndOffer search = open("5012345000202");
		assertEquals(Arrays.asList("Floor Cleaner 5L"), names(search));
		// The scanned code is also put into the search field.
		assertEquals("5012345000202", search.searchEdit.getText().toString());
	}

	@Test
	public void aTappedProductOpensOrderWithTheExtrasOrderReads() throws Exception {
		// Sets the account reference directly, so that Order's "accRef" extra can be checked.
		SwiftCloudApplication.getInstance().setAccountRef("MIV001"); // as sign-in and the menu keep it
		SearchAndOffer search = open("P2001");
		assertEquals(Arrays.asList("Whole Milk 2L"), names(search));
		// The tap passes position 0 and id 0 with no view, and must start Order.
		search.list.performItemClick(null, 0, 0);
		Intent order = shadowOf(search).getNextStartedActivity();
		assertEquals(Order.class.getName(), order.getComponent().getClassName());
		assertEquals("P2001", order.getStringExtra("sku"));
		assertEquals("Whole Milk 2L", order.getStringExtra("pName"));
		assertEquals("S1", order.getStringExtra("sID"));
		assertEquals("Fresh Direct Foods", order.getStringExtra("suppName"));
		assertEquals("1.45", order.getStringExtra("bPrice"));
		assertEquals("Each", order.getStringExtra("bUnit"));
		assertEquals("400", order.getStringExtra("stock"));
		// The image URL is the base URL followed by "/img/", the SKU and ".png".
		assertEquals(SwiftCloudApplication.getInstance().getBaseUrl() + "/img/P2001.png", order.getStringExtra("url"));
		assertEquals("0", order.getStringExtra("countextra"));
		assertEquals("MIV001", order.getStringExtra("accRef"));
	}

	@Test
	public void theSearchTileSearchesTheCompanyOfTheAccountInUseAndOrdersForIt() throws Exception {
		// Signs in at Login and taps the third account (position 2), which becomes the account in
		// use for the search.
		AccountScreens.signInAtLogin("anna@example.com").get().accountNamesList.performItemClick(null, 2, 2); // to Northside Bakery
		SearchAndOffer search = open(null);
		assertEquals("Search", search.getTitle().toString());
		search.searchEdit.setText("kg");
		search.findViewById(R.id.btnSearch).performClick();
		// Northside Bakery's suppliers' only (the sign-in's company, Mivenex Trading Ltd, has the rice, tomatoes and cheddar)
		assertEquals(Arrays.asList("Strong White Flour 16kg"), names(search));
		search.list.performItemClick(null, 0, 0);
		// Order is started for the switched account, not the one signed in.
		assertEquals("NSB001", shadowOf(search).getNextStartedActivity().getStringExtra("accRef"));
	}

	@Test
	public void aSearchThatFindsNothingShowsTheServersMessage() throws Exception {
		SearchAndOffer search = open(null);
		search.searchEdit.setText("caviar");
		search.findViewById(R.id.btnSearch).performClick();
		// With no match the list is empty and the server's message shows in the empty text.
		assertEquals(Arrays.asList(), names(search));
		assertEquals(View.VISIBLE, search.emptyText.getVisibility());
		assertEquals("No products match your search.", search.emptyText.getText().toString());
	}
}
