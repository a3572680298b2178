/*
 * Opens MainMenu the way the app does, by signing in through Login with
 * AccountScreens.signInAtLogin, and checks what it shows and starts. The controller is kept so
 * that tests can run the same activity through pause, stop and resume. Helpers read views by id
 * and pull intents off the activity's started queues until they reach the screen wanted. Scanner
 * and picker results are fed back with receiveResult, and notification polls are triggered by
 * running the main looper forward. Account choices are checked on the application singleton.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.mivenex.mavala.R;

import unnamed.ServerTest;

/** MainMenu as the app opens it: Login signs in (anna: left menu on; dan: left menu off; ben: Help row shown) and starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Kept across the test so lifecycle steps act on the MainMenu that Login started; some tests
	 * replace menu with a newly built MainMenu while the controller stays on the first.
	 */
	ActivityController<MainMenu> controller;
	MainMenu menu;

	@Before
	public void startServer() throws Exception {
		// Each test picks its own user, so only the server and an empty session are set up here.
		ServerTest.startServer();
		SwiftCloudApplication.getInstance().sessionData = new Bundle();
	}

	/** Signs in through Login and opens the MainMenu it starts. */
	void signIn(String email) throws Exception {
		controller = AccountScreens.signInAtLogin(email);
		menu = controller.get();
	}

	String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return menu.findViewById(id).getVisibility();
	}

	/** The next screen started whose class has this simple name (others, like the message popup, are passed over). */
	Intent started(String screen) throws Exception {
		// A one-element array lets the lambda store what it finds, since captured locals must be
		// effectively final.
		Intent[] found = new Intent[1];
		ServerTest.waitFor(() -> {
			// Each intent read is removed from the queue, so screens passed over here cannot be
			// found by a later call. The loop stops at the first match or when the queue is empty,
			// and waitFor runs it again until a match arrives.
			for (Intent i; found[0] == null && (i = shadowOf(menu).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals("com.mivenex.swiftcloud." + screen))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** The next screen started for a result (screens started without one, and permission requests, are passed over). */
	IntentForResult startedForResult() throws Exception {
		IntentForResult[] found = new IntentForResult[1];
		ServerTest.waitFor(() -> {
			// startActivity goes through startActivityForResult with request code -1, which is why
			// a negative code marks a plain start. Permission requests are also started for a
			// result and carry the REQUEST_PERMISSIONS action.
			for (IntentForResult i; found[0] == null && (i = shadowOf(menu).getNextStartedActivityForResult()) != null;)
				if (i.requestCode >= 0 && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.intent.getAction()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void theHeaderAndBadgesComeFromDisplayDefaultCompany() throws Exception {
		// The line is put in the basket before sign-in so that MainMenu's first load counts it;
		// the badge text carries a leading space.
		OrderScreens.call("InsertIntoBasket", "sku", "P1001", "quantity", "2", "accountRef", "MIV001");
		signIn("anna@example.com");
		assertEquals("Mivenex Trading Ltd", text(R.id.txtAccountRef));
		assertEquals(" 1", text(R.id.txtBasket));
		assertEquals(View.VISIBLE, visibility(R.id.txtBasket));
		assertEquals(View.VISIBLE, visibility(R.id.txtBasketCount));
		assertEquals("MIV001", SwiftCloudApplication.getInstance().getAccountRef());
	}

	@Test
	public void anEmptyBasketShowsNoBadgeEvenAfterComingBack() throws Exception {
		signIn("anna@example.com");
		assertEquals(View.INVISIBLE, visibility(R.id.txtBasket));
		// A full round trip through the lifecycle runs whatever MainMenu redoes on the way back,
		// and the badge must still stay hidden for an empty basket.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.INVISIBLE, visibility(R.id.txtBasket));
		assertEquals(View.INVISIBLE, visibility(R.id.txtBasketCount));
	}

	@Test
	public void postLoginHidesAndRelabelsTheMenuRows() throws Exception {
		signIn("anna@example.com");
		assertEquals(View.GONE, visibility(R.id.relMediaLibrary)); // hidden menu MAIN 13
		assertEquals(View.GONE, visibility(R.id.relHelp)); // menu text 12 (Help) visible N
		assertEquals(View.VISIBLE, visibility(R.id.relCustomerAdmin)); // position 12, user type S
		assertEquals(View.VISIBLE, visibility(R.id.relContactUs));
		assertEquals(View.GONE, visibility(R.id.relDeliveryCollection));
		assertEquals("Past orders", text(R.id.txtHistory));
		assertEquals("Sign out", text(R.id.txtLogout));
		assertEquals("Our suppliers", text(R.id.txtSupplierList));
		assertEquals("Talk to us", text(R.id.txtContactUs));
		assertEquals("Machine scan", text(R.id.txtMachineScan));
		assertEquals("Scan code", text(R.id.txtScan));
		assertEquals(View.VISIBLE, visibility(R.id.txtScan));
		assertEquals(View.GONE, visibility(R.id.imgBarcode));
	}

	@Test
	public void eachTileOpensItsScreen() throws Exception {
		signIn("anna@example.com");
		// tiles and screens are parallel arrays: the tile at index i must start the screen at
		// index i, and both basket tiles start Basket. Each click's screen is taken off the queue
		// before the next click, so one tile's start cannot be matched to another tile.
		int[] tiles = { R.id.relFavorites, R.id.relOffers, R.id.relSearch, R.id.relBrowse, R.id.relBasketCount, R.id.relBasketCountRow,
				R.id.relShoppingLists, R.id.relHistory, R.id.relSetup, R.id.relSuppliers, R.id.relMediaLibrary, R.id.relContactUs,
				R.id.relCustomerAdmin, R.id.relMessages, R.id.relDeliveryCollection, R.id.relHelp, R.id.relQuotes };
		String[] screens = { "Favourite", "OffersCategories", "SearchAndOffer", "Browse", "Basket", "Basket", "ReorderTemplates", "History",
				"Setup", "SupplierMenu", "MediaLibrary", "ContactUs", "CustomerAdminActivity", "MessagesActivity", "DeliveryCollection",
				"HelpVideo", "QuotesActivity" };
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			Intent intent = started(screens[i]);
			if (tiles[i] == R.id.relMessages)
				assertTrue(intent.getBooleanExtra("fromMainMenu", false));
		}
	}

	@Test
	public void openedWithNoNetworkOffersStillOpen() throws Exception {
		signIn("anna@example.com");
		AccountScreens.offline();
		// A new MainMenu is built after going offline so that its setup runs without network, yet
		// the offers tile must still start its screen.
		menu = Robolectric.buildActivity(MainMenu.class, new Intent(menu, MainMenu.class)).setup().get();
		menu.findViewById(R.id.relOffers).performClick();
		started("OffersCategories");
	}

	@Test
	public void aCompanyThatShowsHelpHasTheHelpRowWhichOpensTheHelpVideos() throws Exception {
		signIn("ben@example.com");
		assertEquals(View.VISIBLE, visibility(R.id.relHelp));
		menu.findViewById(R.id.relHelp).performClick();
		started("HelpVideo");
	}

	@Test
	public void theSupplierListOpensSuppliersWithTheGroups() throws Exception {
		signIn("anna@example.com");
		menu.findViewById(R.id.relSupplierList).performClick();
		IntentForResult suppliers = startedForResult();
		assertEquals(Suppliers.class.getName(), suppliers.intent.getComponent().getClassName());
		assertEquals(1, suppliers.requestCode);
		assertEquals("mainmenu", suppliers.intent.getStringExtra("from"));
		assertTrue(suppliers.intent.getSerializableExtra("SUPPLIERITEMLIST") != null);
	}

	@Test
	public void scanOpensSearchAndOfferWithTheCode() throws Exception {
		signIn("anna@example.com");
		// Camera permission is granted first so the click can launch the scanner; startedForResult
		// also skips any permission request.
		shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		menu.findViewById(R.id.relScan).performClick();
		IntentForResult scan = startedForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		// receiveResult hands the scanner's answer to MainMenu as if the scanner screen had
		// finished with RESULT_OK, and MainMenu passes the code on as the scan extra.
		shadowOf(menu).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5012345678900"));
		assertEquals("5012345678900", started("SearchAndOffer").getStringExtra("scan"));
	}

	@Test
	public void machineScanOpensTheMachinePageOfTheScannedCode() throws Exception {
		signIn("anna@example.com");
		shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		menu.findViewById(R.id.relMachineScan).performClick();
		IntentForResult scan = startedForResult();
		// Request code 2 tells the machine scan apart from the plain scan. With SCAN_RESULT M-77,
		// the code is placed in the machine page url, giving .../machine/M-77?view=service.
		assertEquals(2, scan.requestCode);
		shadowOf(menu).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "M-77"));
		assertEquals("https://machines.example.com/machine/M-77?view=service", started("MachineScanWebview").getStringExtra("url"));
	}

	@Test
	public void clickAndCollectOpensTheCompanysLocations() throws Exception {
		signIn("anna@example.com");
		menu.findViewById(R.id.ivClickandCollect).performClick();
		IntentForResult locations = startedForResult();
		// The intent carries the company's delivery addresses as a serializable list, and this
		// user has two of them.
		assertEquals(100, locations.requestCode);
		assertEquals(2, ((ArrayList<?>) locations.intent.getSerializableExtra("DeliveryAddress")).size());
	}

	@Test
	public void aMissingDeliveryChoiceOpensDeliveryCollection() throws Exception {
		signIn("dan@example.com");
		// This user has no delivery choice, so MainMenu starts DeliveryCollection on its own,
		// without any tap.
		started("DeliveryCollection");
	}

	@Test
	public void withTheLeftMenuOffTheHeaderShowsTheEmailWhichOpensUserSetup() throws Exception {
		signIn("dan@example.com");
		// Waiting for the company name in the header makes sure loading has finished before the
		// email and left-menu checks.
		ServerTest.waitFor(() -> text(R.id.txtAccountRef).equals("Quayside Deli"));
		assertEquals(View.GONE, visibility(R.id.ivLeftMenu));
		assertEquals("dan@example.com", text(R.id.txtEmail));
		menu.findViewById(R.id.txtEmail).performClick();
		started("UserSetup");
	}

	@Test
	public void pickingAnotherAccountInTheLeftMenuMakesItTheDefault() throws Exception {
		signIn("anna@example.com");
		// The left menu lists three accounts for this user before any search.
		assertEquals(3, menu.accountNamesList.getAdapter().getCount());
		menu.findViewById(R.id.ivAccountsDropdownArrow).performClick(); // clears the account field
		menu.findViewById(R.id.ibtnSearchAccounts).performClick(); // an empty search sends nothing
		// The loading dialog staying hidden shows that the empty search sent no request.
		assertFalse(menu.loadingDialog.isShowing());
		menu.accountNamesEdit.setText("north");
		menu.findViewById(R.id.ibtnSearchAccounts).performClick();
		// Searching for north narrows the list to one account, which the wait detects through the
		// adapter count.
		ServerTest.waitFor(() -> menu.accountNamesList.getAdapter().getCount() == 1);
		menu.updateAccountDisplay(); // the found list lacks the current account
		assertEquals("Mivenex Trading Ltd", text(R.id.txtAccountRef));
		// Tapping the only row asks for confirmation. The account becomes the default only after
		// the positive button is pressed, which the header and the app's account ref then show.
		menu.accountNamesList.performItemClick(null, 0, 0);
		AlertDialog confirmation = AccountScreens.dialog();
		assertEquals("You now order for Northside Bakery (NSB001).", shadowOf(confirmation).getMessage().toString());
		confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerTest.waitFor(() -> text(R.id.txtAccountRef).equals("Northside Bakery"));
		assertEquals("NSB001", SwiftCloudApplication.getInstance().getAccountRef());
	}

	@Test
	public void notificationPollingShowsTheMessageBadgeAndTheNewMessages() throws Exception {
		// Built before sign-in so the popup already exists when the first poll delivers its
		// message.
		NotifyUserList showing = Robolectric.buildActivity(NotifyUserList.class).setup().get(); // a popup that shows adds them too
		signIn("anna@example.com");
		Intent popup = started("NotifyUserList");
		assertEquals(1, ((ArrayList<?>) popup.getSerializableExtra("messagelist")).size());
		assertEquals("1", text(R.id.txtMessageCount));
		assertEquals(View.VISIBLE, visibility(R.id.rlMessagesCount));
		assertEquals(1, showing.list.getAdapter().getCount());
		assertEquals("Price change: Dairy prices change on Monday.", showing.list.getAdapter().getItem(0));
	}

	/** Runs the clock to the next notification poll. */
	void nextPoll() {
		// Moving the main looper on by the poll interval runs the poll that MainMenu posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(menu.notifyIntervalMillis));
	}

	@Test
	public void aPollWhileAnotherScreenIsInFrontStartsNoMessagesPopup() throws Exception {
		signIn("anna@example.com");
		started("NotifyUserList");
		controller.pause(); // the popup is in front
		ServerTest.startServer(); // fresh data: the message is new again
		// Each poll posts a new runnable, so a changed notifyTask shows that the poll ran and
		// rescheduled itself.
		Runnable poll = menu.notifyTask;
		nextPoll();
		ServerTest.waitFor(() -> menu.notifyTask != poll);
		// All starts are drained, and none may be the messages popup while MainMenu is paused.
		for (Intent i; (i = shadowOf(menu).getNextStartedActivity()) != null;)
			assertFalse(i.toString().contains("NotifyUserList"));
	}

	@Test
	public void comingBackKeepsOnePollPending() throws Exception {
		signIn("anna@example.com");
		// After the round trip a new poll is posted, and the old runnable must be gone from the
		// handler, leaving one poll pending rather than two.
		Runnable poll = menu.notifyTask;
		controller.pause().stop().restart().start().resume();
		ServerTest.waitFor(() -> menu.notifyTask != poll);
		assertFalse(menu.handler.hasCallbacks(poll));
	}

	@Test
	public void readingTheMessagesHidesTheBadgeAndANewMessageShowsItAgain() throws Exception {
		signIn("anna@example.com");
		started("NotifyUserList");
		menu.findViewById(R.id.relMessages).performClick();
		// Opening the messages screen marks the messages read, and the badge reflects this once
		// MainMenu notices.
		Robolectric.buildActivity(MessagesActivity.class, started("MessagesActivity")).setup();
		ServerTest.waitFor(() -> visibility(R.id.txtMessageCount) == View.INVISIBLE);
		ServerTest.startServer(); // fresh data: the message is unread again, as a new one is
		nextPoll();
		ServerTest.waitFor(() -> visibility(R.id.txtMessageCount) == View.VISIBLE);
	}

	@Test
	public void logoutWithAGuestIdRestartsMainMenuAsTheGuest() throws Exception {
		// Splash runs first so the config holds a guest id; logout then switches the app to that
		// guest instead of going to Login.
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		ServerTest.waitFor(splash::isFinishing);
		String guest = SwiftCloudApplication.getInstance().config.getTempUserId();
		signIn("anna@example.com");
		menu.findViewById(R.id.relLogout).performClick();
		Intent restart = started("MainMenu");
		assertEquals(guest, SwiftCloudApplication.getInstance().getUserId());
		menu = Robolectric.buildActivity(MainMenu.class, restart).setup().get();
		// The scroll view turning visible marks the restarted menu as loaded, so the guest header
		// and the hidden logout row can be checked.
		ServerTest.waitFor(() -> menu.mainScrollView.getVisibility() == View.VISIBLE);
		assertEquals(menu.getString(R.string.login_register), text(R.id.txtAccountRef));
		assertEquals(View.GONE, visibility(R.id.relLogout));
		menu.findViewById(R.id.txtAccountRef).performClick(); // guest login / register
		started("TempUserRegisterLogin");
	}

	@Test
	public void logoutWithoutAGuestIdGoesToLogin() throws Exception {
		signIn("anna@example.com");
		menu.findViewById(R.id.relLogout).performClick();
		// Without Splash there is no guest id, so logout starts Login and finishes MainMenu.
		started("Login");
		assertTrue(menu.isFinishing());
	}

	@Test
	public void theUserNameInTheLeftMenuOpensUserSetup() throws Exception {
		signIn("anna@example.com");
		menu.findViewById(R.id.ivLeftMenu).performClick();
		menu.userNameText.performClick();
		started("UserSetup");
		// Opening user setup also closes the sliding menu.
		assertFalse(menu.slidingMenu.isMenuShowing());
	}

	@Test
	public void backClosesAnOpenLeftMenuFirst() throws Exception {
		signIn("anna@example.com");
		menu.findViewById(R.id.ivLeftMenu).performClick();
		assertTrue(menu.slidingMenu.isMenuShowing());
		// The first back press only closes the open left menu; the second finishes MainMenu with
		// RESULT_OK and isLoginSignupDone set.
		menu.onBackPressed();
		assertFalse(menu.slidingMenu.isMenuShowing());
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		assertTrue(shadowOf(menu).getResultIntent().getBooleanExtra("isLoginSignupDone", false));
	}

	@Test
	public void dansShoppingListCategoryOpensHisLists() throws Exception {
		signIn("dan@example.com");
		menu.findViewById(R.id.relShoppingLists).performClick();
		ShoppingListCategories categories = Robolectric.buildActivity(ShoppingListCategories.class, started("ShoppingListCategories")).setup().get();
		// The list adapter is set once the categories load. The single row is then tapped, and its
		// name is passed on as categoryNameList.
		ServerTest.waitFor(() -> categories.list.getAdapter() != null);
		assertEquals("[Deli]", OrderScreens.rows(categories.list).toString());
		shadowOf(categories.list).performItemClick(0);
		assertEquals("[Deli]", String.valueOf(started("ReorderTemplates").getStringArrayListExtra("categoryNameList")));
	}
}
