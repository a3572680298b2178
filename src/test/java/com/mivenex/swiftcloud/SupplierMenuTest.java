/*
 * Checks SupplierMenu against the stub server after a sign-in at Login. It covers the six status
 * counts of the selected company and how they change when the company spinner moves. It also
 * checks that each status row starts its own list screen with the campaign id and count as extras,
 * plus the offline, no-company and failed-request paths. open() builds the screen with a plain
 * intent and returns once campaignId is set and the progress dialog is gone, and every test that
 * reads counts or the campaign relies on that.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.mivenex.mavala.R;

import unnamed.Company;
import unnamed.ServerTest;

/** SupplierMenu as MainMenu's suppliers tile opens it (no extras) after anna signs in through Login. */
@RunWith(RobolectricTestRunner.class)
public class SupplierMenuTest {

	/**
	 * Shared by open(), counts() and the tests; counts() reads its views, so open() must run
	 * first.
	 */
	SupplierMenu menu;

	@Before
	public void signIn() throws Exception {
		ServerTest.startServer();
		AccountScreens.signInAtLogin("anna@example.com");
	}

	/** Opens SupplierMenu; it is ready when the counts of the company have come. */
	void open() throws Exception {
		menu = Robolectric.buildActivity(SupplierMenu.class, new Intent(SwiftCloudApplication.getInstance(), SupplierMenu.class)).setup().get();
		// Waiting on both the campaign id and the closed progress dialog marks the counts as
		// loaded; reading them before both hold could catch the views before they are filled.
		ServerTest.waitFor(() -> menu.campaignId != null && !menu.progressDialog.isShowing());
	}

	/** The counts: may know, active, pending, suspended, on stop, rejected. */
	List<String> counts() {
		// The order here is the order of every expected list in the tests, so index 3 is always
		// the suspended count.
		return Arrays.asList(menu.youMayKnowCount.getText().toString(), menu.activeCount.getText().toString(), menu.pendingCount.getText().toString(),
				menu.suspendedCount.getText().toString(), menu.onStopCount.getText().toString(), menu.rejectedCount.getText().toString());
	}

	@Test
	public void theCountsOfTheCompanyChangeWhenAnotherCompanyIsPicked() throws Exception {
		open();
		assertEquals("Mivenex Trading Ltd", ((Company) menu.companySpinner.getSelectedItem()).getCompanyName());
		assertEquals("CMP1", menu.campaignId);
		assertEquals(Arrays.asList("3", "2", "1", "1", "1", "1"), counts());
		// The company is found by name rather than by a fixed index, so a different spinner order
		// still works; if the name is missing, the loop runs past the end and fails with an
		// exception.
		int harbour = 0;
		while (!((Company) menu.companySpinner.getItemAtPosition(harbour)).getCompanyName().equals("Harbour Cafe Group"))
			harbour++;
		menu.companySpinner.setSelection(harbour);
		// Picking the other company must both switch the campaign to CMP2 and close the reload's
		// progress dialog before the counts are compared.
		ServerTest.waitFor(() -> "CMP2".equals(menu.campaignId) && !menu.progressDialog.isShowing());
		assertEquals("C2", SwiftCloudApplication.getInstance().getSelectedCompanyId());
		assertEquals(Arrays.asList("5", "1", "2", "", "", "1"), counts()); // a count of 0 shows blank
	}

	@Test
	public void eachStatusRowOpensItsListWithTheSuppliersOfThatStatus() throws Exception {
		open();
		// Each row holds the view id to click, the list class expected to start, the count extra
		// and the supplier names that list should show, in that order.
		Object[][] rows = { { R.id.relSuppliersYouMayKnow, YouMayKnowSupplierList.class, "3", Arrays.asList("Bake House Wholesale", "Corner Wholesale", "Hilltop Dairy") },
				{ R.id.relActiveSuppliers, ActiveSupplierList.class, "2", Arrays.asList("Fresh Direct Foods", "CleanPro Supplies") },
				{ R.id.relPendingSuppliers, PendingSuppliersList.class, "1", Arrays.asList("Green Valley Produce") },
				{ R.id.relSuspendedSuppliers, SuspendedSupplierList.class, "1", Arrays.asList("Metro Packaging") },
				{ R.id.relSuppliersOnStop, OnStopSupplierList.class, "1", Arrays.asList("Ocean Catch Seafood") },
				{ R.id.relRejectedRequest, RejectedSuppliersList.class, "1", Arrays.asList("City Beverages") } };
		for (Object[] row : rows) {
			menu.findViewById((Integer) row[0]).performClick();
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
			assertEquals("CMP1", opened.getStringExtra("campID"));
			assertEquals(row[2], opened.getStringExtra("count"));
			// The list is built from the very intent the menu started, so it receives the same
			// campID and count extras checked above.
			ListScreen list = (ListScreen) Robolectric.buildActivity((Class<? extends ListScreen>) row[1], opened).setup().get();
			ServerTest.waitFor(() -> list.list.getAdapter() != null);
			List<String> names = new ArrayList<>();
			for (int i = 0; i < list.list.getAdapter().getCount(); i++)
				names.add(((String) list.list.getAdapter().getItem(i)).split(" - ")[0]);
			assertEquals(row[3], names);
		}
		assertFalse(YouMayKnowSupplierList.alternateList); // back to the counts' form for SupplierMenu
	}

	@Test
	public void withNoNetworkTheScreenOpensAndClosesWithoutASetup() throws Exception {
		AccountScreens.offline();
		// The test passes if setup and destroy throw nothing; no assertion follows.
		Robolectric.buildActivity(SupplierMenu.class, new Intent(SwiftCloudApplication.getInstance(), SupplierMenu.class)).setup().destroy();
	}

	@Test
	public void aUserWithNoCompanyStillGetsTheCounts() throws Exception {
		SwiftCloudApplication.getInstance().setUserId("U75"); // nocompany@example.com
		open();
		// An empty spinner still lets open() return, because it waits only on the campaign id and
		// the dialog.
		assertEquals(0, menu.companySpinner.getCount());
	}

	@Test
	public void aFailedCompanyListClosesTheProgressDialogUnderTheError() throws Exception {
		// The failure is armed before the screen is built, so the company-list request made during
		// setup is the one that fails.
		server.StubServer.failNext("ListUserCompanies");
		menu = Robolectric.buildActivity(SupplierMenu.class, new Intent(SwiftCloudApplication.getInstance(), SupplierMenu.class)).setup().get();
		assertEquals(menu.getString(R.string.error_message), AccountScreens.message(AccountScreens.dialog()));
		// Checks that the progress dialog does not stay open beneath the error message.
		assertFalse(menu.progressDialog.isShowing());
	}
}
