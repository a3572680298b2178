/*
 * Robolectric tests of choosing product options on Order. Order is opened from a search or a
 * basket line, and ProductOptionsList, plus ProductSubOptionsList where a value has sub-options,
 * is driven as an activity started for result. Each result is handed back to Order through answer
 * under the request it was started with. pick, choose and shown are the helpers: pick opens an
 * option's list, choose taps a value and passes the result back, and shown reads what Order's rows
 * display. The tests check that adding is refused until every option has a value, and that a full
 * choice yields a variant SKU and a price.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.AccountScreens.dialog;
import static com.mivenex.swiftcloud.AccountScreens.message;
import static com.mivenex.swiftcloud.OrderScreens.answer;
import static com.mivenex.swiftcloud.OrderScreens.call;
import static com.mivenex.swiftcloud.OrderScreens.fromBasket;
import static com.mivenex.swiftcloud.OrderScreens.fromSearch;
import static com.mivenex.swiftcloud.OrderScreens.priced;
import static com.mivenex.swiftcloud.OrderScreens.rows;
import static com.mivenex.swiftcloud.OrderScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.mivenex.mavala.R;

import unnamed.ExtraOption;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class ProductOptionsTest {

	/**
	 * Runs before each test, so every screen a test opens is built signed in with these three
	 * option flags already set to Y.
	 */
	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
		OrderScreens.settings("<newOptionsFlag>Y</newOptionsFlag><editOptionsFlag>Y</editOptionsFlag><childSkuFlag>Y</childSkuFlag>");
	}

	/** Taps the option's row on Order: ProductOptionsList opens for result 220 with the options; returns it with its values loaded. */
	static ProductOptionsList pick(Order order, int row, ShadowActivity.IntentForResult[] started) throws Exception {
		// The row index is passed as both position and id, with no view; the click itself must
		// start the options list for result.
		order.newProductFeatureList.performItemClick(null, row, row);
		// The one-element array carries the captured intent-for-result back to the caller, which
		// needs it later to hand the list's result to Order.
		started[0] = shadowOf(order).getNextStartedActivityForResult();
		// 220 is the request code Order uses for an option's values; any other code fails here
		// before the list is built.
		assertEquals(220, started[0].requestCode);
		// The list is built from the very intent Order sent, so it receives the options Order
		// passed; setup runs it through create, start and resume.
		ProductOptionsList list = Robolectric.buildActivity(ProductOptionsList.class, started[0].intent).setup().get();
		// The adapter is only set once the values have loaded, so this polls until then rather
		// than reading an empty list.
		ServerTest.waitFor(() -> list.optionsList.getAdapter() != null);
		return list;
	}

	/** Chooses the value of the option on that row of Order, as the user taps it in ProductOptionsList. */
	static List<String> choose(Order order, int row, String value) throws Exception {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		ProductOptionsList list = pick(order, row, started);
		// The rows are read before the tap, so the returned list is what was offered, with "No
		// Selection" first in every case shown.
		List<String> offered = rows(list.optionsList);
		tap(list.optionsList, value);
		// Tapping a plain value must finish the list at once; only then does it hold a result to
		// pass on.
		assertTrue(list.isFinishing());
		// Delivers the finished list's result to Order under the request captured by pick, as the
		// system would on return.
		answer(order, started[0], list);
		return offered;
	}

	/** What Order's option rows show: "name: value". */
	static List<String> shown(Order order) {
		java.util.ArrayList<String> shown = new java.util.ArrayList<>();
		for (int i = 0; i < order.optionAdapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row from its data each time, so
			// nothing recycled is read.
			View row = order.optionAdapter.getView(i, null, order.newProductFeatureList);
			// Joins the two texts as "name: value", for example "Colour: Black", or "Size: Select"
			// while unchosen.
			shown.add(((TextView) row.findViewById(R.id.txtOptionName)).getText() + ": " + ((TextView) row.findViewById(R.id.txtOptionValue)).getText());
		}
		return shown;
	}

	@Test
	public void aProductWithOptionsIsAddedOnceEveryOptionIsChosen() throws Exception {
		// This product has two options, Colour and Size, both unchosen at first.
		Order order = fromSearch("P6001");
		ServerTest.waitFor(() -> order.optionAdapter != null);
		assertEquals(Arrays.asList("Colour: Select", "Size: Select"), shown(order));
		assertEquals(Arrays.asList("No Selection", "White", "Black"), choose(order, 0, "Black"));
		assertEquals(Arrays.asList("Colour: Black", "Size: Select"), shown(order));

		order.addAnotherButton.performClick(); // Size is not chosen: refused, the row marked
		assertTrue(order.optionItems.get(1).isMissing());
		assertFalse(order.isFinishing());
		// A null count means nothing reached the basket yet.
		assertNull(OrderScreens.app().getBasketCount());

		assertEquals(Arrays.asList("No Selection", "M"), choose(order, 1, "M")); // no black jacket in L
		ServerTest.waitFor(() -> order.productSku.equals("P6001-BM")); // the variant the options make
		assertEquals("Chef Jacket Black M", order.productNameView.getText().toString());
		ServerTest.waitFor(() -> order.value1.getText().toString().equals("19.50")); // priced as soon as the variant is known
		priced(order, "19.50", "19.50");
		order.addAnotherButton.performClick();
		ServerTest.waitFor(() -> order.isFinishing());
		assertEquals("1", OrderScreens.app().getBasketCount());
		String basket = call("CloudFinalize");
		// The basket line keeps the variant SKU and the values joined by commas in option order:
		// Colour then Size gives "Black,M".
		assertTrue(basket.contains("<sku>P6001-BM</sku>") && basket.contains("<options>Black,M</options>"));
	}

	@Test
	public void aBasketLinesOptionsComeChosenAndAddIsRefusedWithTheMessageWhileOneIsUnset() throws Exception {
		// Puts a line straight into the basket, quantity 2 with options "White,M", so Order can be
		// opened on it.
		call("InsertIntoBasket", "update", false, "sku", "P6001-WM", "quantity", "2", "unitCode", "EA", "accountRef", "MIV001", "options", "White,M");
		// Opened from the basket line, Order shows the line's values already chosen.
		Order order = fromBasket("Chef Jacket White M");
		ServerTest.waitFor(() -> order.optionAdapter != null);
		assertEquals(Arrays.asList("Colour: White", "Size: M"), shown(order));
		// Choosing "No Selection" sets the row back to "Select", which is again an unset option.
		assertEquals("No Selection", choose(order, 1, "No Selection").get(0));
		assertEquals(Arrays.asList("Colour: White", "Size: Select"), shown(order));
		order.addAnotherButton.performClick();
		assertEquals("Please select all the options before adding this item.", message(dialog()));
		assertFalse(order.isFinishing());

		choose(order, 1, "M");
		order.quantityInput.setText("3");
		// 3 at 18.50 gives the line total 55.50.
		priced(order, "18.50", "55.50");
		order.addAnotherButton.performClick();
		ServerTest.waitFor(() -> order.isFinishing());
		assertEquals("1", OrderScreens.app().getBasketCount()); // the line was rewritten
		String basket = call("CloudFinalize");
		assertTrue(basket.contains("<quantity>3</quantity>") && basket.contains("<options>White,M</options>"));
	}

	@Test
	public void aValueWithSubOptionsHasOneChosenFromTheListOrTypedIn() throws Exception {
		Order order = fromSearch("P6001");
		ServerTest.waitFor(() -> order.optionAdapter != null);
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// started is reused for both option lists; each pick overwrites started[0] with the latest
		// request.
		ProductOptionsList colours = pick(order, 0, started);
		tap(colours.optionsList, "White"); // white has embroidery choices
		// A value with sub-options does not finish the list; it starts a second list for result
		// under 224 instead.
		ShadowActivity.IntentForResult subStarted = shadowOf(colours).getNextStartedActivityForResult();
		assertEquals(224, subStarted.requestCode);
		ProductSubOptionsList embroidery = Robolectric.buildActivity(ProductSubOptionsList.class, subStarted.intent).setup().get();
		ServerTest.waitFor(() -> ((android.widget.ListView) embroidery.findViewById(R.id.listProductSubOptions)).getAdapter() != null);
		// The sub-options list is titled with the parent value it belongs to.
		assertEquals("White", ((TextView) embroidery.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(Arrays.asList("No embroidery", "Name on the chest", "Company logo"), rows(embroidery.findViewById(R.id.listProductSubOptions)));
		tap(embroidery.findViewById(R.id.listProductSubOptions), "Company logo");
		// Handing the sub-choice back lets the colour list finish with its own result.
		answer(colours, subStarted, embroidery);
		assertTrue(colours.isFinishing());
		// The value comes back as an ExtraOption under "selected_option", and the sub-choice as a
		// plain string under "selected_suboption" on the sub-list's result.
		ExtraOption chosen = (ExtraOption) shadowOf(colours).getResultIntent().getSerializableExtra("selected_option");
		assertEquals("White", chosen.getSelectedValue());
		assertEquals("Company logo", shadowOf(embroidery).getResultIntent().getStringExtra("selected_suboption"));
		answer(order, started[0], colours);
		// Order's row shows the value alone; the sub-choice is not part of the row text.
		assertEquals(Arrays.asList("Colour: White", "Size: Select"), shown(order));

		ProductOptionsList sizes = pick(order, 1, started);
		tap(sizes.optionsList, "L"); // a large one has its sleeve length typed in
		subStarted = shadowOf(sizes).getNextStartedActivityForResult();
		ProductSubOptionsList sleeve = Robolectric.buildActivity(ProductSubOptionsList.class, subStarted.intent).setup().get();
		// For this value the sub-option is typed in: the edit container shows and the list
		// container is gone.
		ServerTest.waitFor(() -> sleeve.findViewById(R.id.relEditContainer).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, sleeve.findViewById(R.id.relListContainer).getVisibility());
		((TextView) sleeve.findViewById(R.id.edtSubOption)).setText("82");
		// The update button returns whatever was typed as the sub-option.
		sleeve.findViewById(R.id.btnUpdate).performClick();
		answer(sizes, subStarted, sleeve);
		chosen = (ExtraOption) shadowOf(sizes).getResultIntent().getSerializableExtra("selected_option");
		assertEquals("L", chosen.getSelectedValue());
		assertEquals("82", shadowOf(sleeve).getResultIntent().getStringExtra("selected_suboption"));
		answer(order, started[0], sizes);
		assertEquals(Arrays.asList("Colour: White", "Size: L"), shown(order));
	}
}
