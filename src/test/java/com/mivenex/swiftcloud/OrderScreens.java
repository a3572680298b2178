package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.xml.sax.InputSource;

import unnamed.AppSettings;
import unnamed.NetUtils;
import unnamed.Product;
import unnamed.RequestMessageBuilder;
import unnamed.ServerTest;
import unnamed.UserDetails;
import unnamed.XmlReplyHandler;

/**
 * What the Order tests share: user U1 signed in, Order opened as ProductSearch or Basket opens it, the screens Order opens
 * opened with the intents it starts them with, and the stand-in server's replies.
 */
class OrderScreens {

	static SwiftCloudApplication app() {
		return SwiftCloudApplication.getInstance();
	}

	static void signIn() throws Exception {
		ServerTest.startServer();
		app().sessionData = new Bundle();
		app().setUserId("U1");
	}

	/** The company settings as DisplayDefaultCompany sends them (sign-in keeps them). */
	static void settings(String fields) throws Exception {
		app().settings = parse(AppSettings.class, fields);
	}

	/** The user's profile as ListUserDetails sends it. */
	static void profile(String fields) throws Exception {
		app().setUserDetails(parse(UserDetails.class, fields));
	}

	static <T> T parse(Class<T> type, String fields) throws Exception {
		XmlReplyHandler<T> handler = new XmlReplyHandler<>(type, null);
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader("<reply>" + fields + "</reply>")), handler);
		return handler.getReply();
	}

	/** Sends an action to the stand-in server as user U1 and returns its reply. */
	static String call(String action, Object... fields) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", action));
		params.add(new BasicNameValuePair("p_usr_id", "U1"));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.message(fields)));
		return NetUtils.requestWithParams(params, true);
	}

	/** One of the product at unit EA for account MIV001, put into the basket as Order puts it. */
	static void add(String sku, String quantity) throws Exception {
		call("InsertIntoBasket", "update", false, "sku", sku, "quantity", quantity, "unitCode", "EA", "accountRef", "MIV001");
	}

	static int basketLines() throws Exception {
		return call("CloudFinalize").split("<lines>", -1).length - 1;
	}

	/** Opens the basket, taps Order and opens Checkout with the intent the basket starts (request code 1001); ready when its page shows. */
	static Checkout openCheckout() throws Exception {
		Basket basket = Robolectric.buildActivity(Basket.class).setup().get();
		ServerTest.waitFor(() -> basket.adapter != null && !basket.progressDialog.isShowing());
		basket.findViewById(com.mivenex.mavala.R.id.txtOrder).performClick();
		ServerTest.waitFor(() -> shadowOf(basket).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult opened = shadowOf(basket).getNextStartedActivityForResult();
		assertEquals(1001, opened.requestCode);
		shadowOf(basket).clearNextStartedActivities(); // the started-activity list keeps the same start too
		Checkout checkout = Robolectric.buildActivity(Checkout.class, opened.intent).setup().get();
		ServerTest.waitFor(() -> checkout.getSupportFragmentManager().findFragmentById(com.mivenex.mavala.R.id.frame) instanceof unnamed.CheckoutFragment
				&& !checkout.progressDialog.isShowing());
		return checkout;
	}

	/** Order for the product, opened as the user taps it in ProductSearch's results for its SKU (account MIV001); extra extras added. */
	static Order fromSearch(String sku, String... extras) throws Exception {
		Intent intent = new Intent(app(), ProductSearch.class).putExtra("serach", sku).putExtra("suppID", "-1").putExtra("cmpID", "C1")
				.putExtra("accountRef", "MIV001").putExtra("categoryList", new ArrayList<String>());
		ProductSearch search = Robolectric.buildActivity(ProductSearch.class, intent).setup().get();
		ServerTest.waitFor(() -> search.list.getAdapter() != null);
		for (int i = 0; i < search.records.size(); i++)
			if (((Product) search.records.get(i)).getSku().equals(sku))
				search.list.performItemClick(null, i, i);
		Intent order = shadowOf(search).getNextStartedActivity();
		for (int i = 0; i + 1 < extras.length; i += 2)
			order.putExtra(extras[i], extras[i + 1]);
		return open(order);
	}

	/** Order for a basket line, opened as the user taps its product name in Basket. */
	static Order fromBasket(String productName) throws Exception {
		Basket basket = Robolectric.buildActivity(Basket.class).setup().get();
		ServerTest.waitFor(() -> basket.adapter != null && !basket.progressDialog.isShowing());
		for (int g = 0; g < basket.adapter.getGroupCount(); g++)
			for (int c = 0; c < basket.adapter.getChildrenCount(g); c++) {
				android.view.View row = basket.adapter.getChildView(g, c, false, null, basket.ordersList);
				android.widget.TextView name = row.findViewById(com.mivenex.mavala.R.id.txtProductName);
				if (name.getText().toString().equals(productName))
					name.performClick();
			}
		ServerTest.waitFor(() -> shadowOf(basket).peekNextStartedActivity() != null);
		return open(shadowOf(basket).getNextStartedActivity());
	}

	static Order open(Intent intent) throws Exception {
		assertEquals(Order.class.getName(), intent.getComponent().getClassName());
		Order order = Robolectric.buildActivity(Order.class, intent).setup().get();
		ServerTest.waitFor(() -> order.quantityUnitsSpinner.getAdapter() != null);
		return order;
	}

	/** Lets the clock run past Order's waits (3 s before it prices on changes, 5 s after the last keystroke). */
	static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	/** Waits for the price lines to show this unit price, net price. */
	static void priced(Order order, String unitPrice, String netPrice) throws Exception {
		later();
		ServerTest.waitFor(() -> order.value1.getText().toString().equals(unitPrice) && order.value2.getText().toString().equals(netPrice));
	}

	/** The screen started last by the given one, opened with the intent it was started with. */
	static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
		ServerTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The rows' texts of a list. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(((android.widget.TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return rows;
	}

	/** Taps the row showing this text, as the user does. */
	static void tap(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (((android.widget.TextView) row).getText().toString().equals(text)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** Hands the result a picker screen finished with back to the screen that started it for that result. */
	static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity picker) {
		shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
