/*
 * Opens the simpler screens against the test server after signing in. The tests check the rows
 * each screen lists, the intents that a tapped row or a button starts, and the server state before
 * and after a screen's action. open builds a screen from an intent and waits for its list, rows
 * reads that list through OrderScreens.rows, and tap clicks a row and returns the intent it
 * started. ask sends a single request the way a screen does, through ServerRequestTask, so a test
 * can set up or check server state without any screen.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.mivenex.mavala.R;

import unnamed.DeliveryCheck;
import unnamed.NotificationResponse;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerRequestTask;
import unnamed.ServerTest;

/** The plain screens MainMenu opens, with the intents it builds; anna (U1) is the user. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

	SwiftCloudApplication app;

	@Before
	public void user() throws Exception {
		OrderScreens.signIn();
		app = SwiftCloudApplication.getInstance();
	}

	/** A list screen opened with the intent (null: a plain one), once its reply is in. */
	ListScreen open(Class<? extends ListScreen> screen, Intent intent) throws Exception {
		// A null intent becomes an explicit intent for the screen class with no extras.
		ListScreen opened = Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
		// The list gets its adapter only once the server reply is in, so a non-null adapter marks
		// the screen as loaded.
		ServerTest.waitFor(() -> opened.list.getAdapter() != null);
		return opened;
	}

	/** The rows a list screen shows once its reply is in. */
	List<String> rows(Class<? extends ListScreen> screen, Intent intent) throws Exception {
		return OrderScreens.rows(open(screen, intent).list);
	}

	/** Taps a row of the screen and gives the screen that starts. */
	static Intent tap(ListScreen screen, int position) {
		// Returns the next started intent, which is null if the row started nothing.
		shadowOf(screen.list).performItemClick(position);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Sends an action as its screen does and returns {result, items}. */
	Object[] ask(String action, String message) throws Exception {
		// Slot 2 is the completion marker: it holds the action name on success or the exception on
		// error. Slots 0 and 1 stay null on error.
		Object[] reply = new Object[3];
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", action));
		params.add(new BasicNameValuePair("p_usr_id", app.getUserId()));
		params.add(new BasicNameValuePair("p_msg", message));
		// The task runs the request away from the test thread, and the callbacks fill reply; the
		// waitFor below polls slot 2.
		new ServerRequestTask(app, params, action, new ApiCallback() {
			public void onSuccess(String a, Object result, ArrayList<?> items) {
				reply[0] = result;
				reply[1] = items;
				reply[2] = a;
			}

			public void onError(String a, Exception e) {
				reply[2] = e;
			}
		}).start();
		ServerTest.waitFor(() -> reply[2] != null);
		return reply;
	}

	@Test
	public void eachListScreenListsItsReplyForTheUser() throws Exception {
		assertEquals(Arrays.asList("Spaghetti 500g\nP1001   1.20 / Each", "Degreaser Spray 750ml\nP3002   3.25 / Each"), rows(Favourite.class, null));
		assertEquals(Arrays.asList("SO1001 - 2024-03-04 - Fresh Direct Foods - 46.20 - Delivered", "SO1002 - 2024-03-11 - Fresh Direct Foods - 19.50 - Open"),
				rows(History.class, null));
		assertEquals(Arrays.asList("INV501 - 2024-03-05 - 46.20", "INV502 - 2024-02-20 - 88.10"), rows(AccountHistory.class, null));
		assertEquals(Arrays.asList("QT900 - 2024-03-01 - 120.00 - Open"), rows(QuotesActivity.class, null));
		// MessagesActivity is opened with fromMainMenu set, and only one expected row is checked.
		assertTrue(rows(MessagesActivity.class, new Intent(app, MessagesActivity.class).putExtra("fromMainMenu", true))
				.contains("Price change - Dairy prices change on Monday."));
		assertEquals(Arrays.asList("Orla Kelly - Account manager - 01 555 9001 - orla@mivenex.example.com",
				"Support desk - Ordering help - 01 555 9000 - support@mivenex.example.com"), rows(ContactUs.class, null));
		assertEquals(Arrays.asList("Placing your first order - https://videos.example.com/first-order",
				"Using shopping lists - https://videos.example.com/shopping-lists"), rows(HelpVideo.class, null));
		// The same screen given an sid extra lists different rows, a single one here.
		assertEquals(Arrays.asList("Paper and disposables - 1"), rows(OffersCategories.class, new Intent(app, OffersCategories.class).putExtra("sid", "S2")));
	}

	@Test
	public void aTappedRowOpensWhatItStandsFor() throws Exception {
		// The account ref is set first so that the favourite row's intent carries it as accRef.
		app.setAccountRef("MIV001");
		Intent favourite = tap(open(Favourite.class, null), 0);
		assertEquals("MIV001", favourite.getStringExtra("accRef"));
		// The Order screen opened from that intent receives the row's price as bPrice.
		assertEquals("1.20", OrderScreens.open(favourite).getIntent().getStringExtra("bPrice"));

		Intent video = tap(open(HelpVideo.class, null), 1);
		// A help video row starts VideoPlayback with the video's address in the url extra.
		assertEquals(VideoPlayback.class.getName(), video.getComponent().getClassName());
		assertEquals("https://videos.example.com/shopping-lists", video.getStringExtra("url"));
	}

	@Test
	public void anOfferedProductShowsAndIsChargedItsOffersPriceFromItsRowToTheBasket() throws Exception {
		// A top-level row starts OffersCategories again with categoryName set; opening that intent
		// lists the category's offered products.
		Intent spaghetti = tap(open(OffersCategories.class, null), 0);
		assertEquals("Spaghetti", spaghetti.getStringExtra("categoryName"));
		assertEquals(Arrays.asList("Wholewheat Spaghetti 500g\nP1002   1.39 / Each"), rows(OffersCategories.class, spaghetti));
		String[] prices = { "1.39", "6.49" }; // the offers of the first two categories: Wholewheat Spaghetti, Long Grain Rice
		for (int category = 0; category < prices.length; category++) {
			// A fresh top-level screen is opened on each pass, because tap consumes the started
			// intent.
			ListScreen products = open(OffersCategories.class, tap(open(OffersCategories.class, null), category));
			// A product row puts three spaces before the price and " / " before the unit, for
			// example "   1.39 / ".
			assertTrue(OrderScreens.rows(products.list).get(0).contains("   " + prices[category] + " / "));
			Order order = OrderScreens.open(tap(products, 0));
			OrderScreens.priced(order, prices[category], prices[category]);
			order.addAnotherButton.performClick();
			ServerTest.waitFor(order::isFinishing);
			// The basket gathers lines across passes, so the test checks that the new line price
			// is contained in it.
			assertTrue(OrderScreens.call("CloudFinalize").contains("<linePrice>" + prices[category] + "</linePrice>"));
		}
	}

	@Test
	public void customerAdminListsTheAccountsTheUserSetUpAndOpensTheNewCustomerForm() throws Exception {
		// The user has set up no accounts yet, so the list is empty.
		assertEquals(Arrays.asList(), rows(CustomerAdminActivity.class, null));
		// Creates an account through the server; the admin screen built afterwards loads it and
		// shows it as "name (ref)".
		ask("CreateAccount", RequestMessageBuilder.buildCreateAccountMessage("ACC9", "Quay Street Deli", "1 Quay Street", "", "", "", "D02", "IE",
				"Sam", "sam@example.com", "EUR", "D1", "TRADE", "01 555 0000"));
		CustomerAdminActivity admin = Robolectric.buildActivity(CustomerAdminActivity.class).setup().get();
		ServerTest.waitFor(() -> admin.list.getAdapter() != null);
		assertEquals("Quay Street Deli (ACC9)", admin.list.getAdapter().getItem(0));
		admin.findViewById(R.id.btnAddCustomer).performClick();
		assertEquals(AddNewContactActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deliveryCollectionSendsTheChoiceCheckDeliverySetThenFinds() throws Exception {
		// Before the screen is used, CheckDeliverySet reports "N".
		assertEquals("N", ((DeliveryCheck) ask("CheckDeliverySet", RequestMessageBuilder.buildDefaultMessage())[0]).getDeliverySet());
		DeliveryCollection screen = Robolectric.buildActivity(DeliveryCollection.class).setup().get();
		screen.choice.check(R.id.rbCollection);
		screen.findViewById(R.id.btnSubmitDeliveryCollection).performClick();
		// Submitting shows a progress dialog first; the test waits until the latest dialog is the
		// reply's message instead.
		ServerTest.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You will collect your orders.", shadowOf(dialog).getMessage().toString());
		// OK on the message finishes the screen with RESULT_OK.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerTest.waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The server now reports "Y", so the choice was recorded.
		assertEquals("Y", ((DeliveryCheck) ask("CheckDeliverySet", RequestMessageBuilder.buildDefaultMessage())[0]).getDeliverySet());
	}

	@Test
	public void theScreensWithoutAnActionShowWhatTheirCallerPasses() throws Exception {
		// NotifyUserList sends no request of its own and shows the messages passed to it, here
		// taken from a NotifyUser reply; each row reads "title: text".
		NotificationResponse notified = (NotificationResponse) ask("NotifyUser", RequestMessageBuilder.notifyUser("U1"))[0];
		NotifyUserList messages = Robolectric.buildActivity(NotifyUserList.class,
				new Intent(app, NotifyUserList.class).putExtra("messagelist", notified.getMessages())).setup().get();
		assertEquals("Price change: Dairy prices change on Monday.", messages.list.getAdapter().getItem(0));

		MachineScanWebview machine = Robolectric.buildActivity(MachineScanWebview.class,
				new Intent(app, MachineScanWebview.class).putExtra("url", "https://machines.example.com/m/123?v=1")).setup().get();
		// The web view loads the url extra unchanged, query string included.
		assertEquals("https://machines.example.com/m/123?v=1", shadowOf(machine.webView).getLastLoadedUrl());
	}

	@Test
	public void setupListsTheUsersSetupScreensAndOpensThem() throws Exception {
		Setup setup = Robolectric.buildActivity(Setup.class).setup().get();
		// The title comes from the setup string resource.
		assertEquals(setup.getString(R.string.main_menu_setup), ((TextView) setup.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(Arrays.asList("Your details", "Your company"), OrderScreens.rows(setup.list));
		shadowOf(setup.list).performItemClick(0);
		// Row 0 starts UserSetup.
		assertEquals(UserSetup.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		shadowOf(setup.list).performItemClick(1);
		// Row 1 opens YourCompanySetup, which fills in the company name from the server later,
		// hence the wait.
		YourCompanySetup company = OrderScreens.opened(setup, YourCompanySetup.class);
		ServerTest.waitFor(() -> company.companyNameField.getText().toString().equals("Mivenex Trading Ltd"));
	}
}
