/*
 * Checks ProductDetails as it is reached from Order's product picture. The tests cover the picture
 * pager with its radio buttons, the description, the related products and the tech sheet icon,
 * which opens the viewer for a single sheet and ProductTechSheet for several. details opens the
 * screen and waits for its server answer. related reads each related row as its two text lines
 * joined by a space. The last test builds the product screens offline and with no extras, checking
 * only that they open and close.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.OrderScreens.fromSearch;
import static com.mivenex.swiftcloud.OrderScreens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.mivenex.mavala.R;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
	}

	/** ProductDetails as Order opens it from the product's picture, with the server's answer shown. */
	static ProductDetails details(String sku) throws Exception {
		Order order = fromSearch(sku);
		order.productLogo.performClick();
		ProductDetails details = opened(order, ProductDetails.class);
		// productDetails is set when the server's answer arrives, so the wait marks the screen as
		// loaded.
		ServerTest.waitFor(() -> details.productDetails != null);
		return details;
	}

	static List<String> related(ProductDetails details) {
		List<String> rows = new ArrayList<>();
		// The adapter is checked on every pass, so a list with no adapter gives an empty result.
		for (int i = 0; details.relatedItemsList.getAdapter() != null && i < details.relatedItemsList.getAdapter().getCount(); i++) {
			View row = details.relatedItemsList.getAdapter().getView(i, null, details.relatedItemsList);
			rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " " + ((TextView) row.findViewById(android.R.id.text2)).getText());
		}
		return rows;
	}

	@Test
	public void theProductsPicturesDetailsAndRelatedProductsAreShown() throws Exception {
		ProductDetails details = details("P1001");
		assertEquals("Spaghetti 500g", details.nameText.getText().toString());
		assertEquals("Durum wheat spaghetti, cooks in 9 minutes. 500g pack, 24 packs a case.", details.detailsText.getText().toString());
		assertEquals(3, details.viewPager.getAdapter().getCount());
		// There is one radio button per picture: 3 pictures give 3 buttons.
		assertEquals(3, details.radioGroup.getChildCount());
		assertEquals(View.VISIBLE, details.radioGroup.getVisibility());
		assertEquals(Arrays.asList("Wholewheat Spaghetti 500g P1002", "Chopped Tomatoes 2.5kg P1005"), related(details));
		details.viewPager.setCurrentItem(2);
		// Moving the pager to index 2 checks the third radio button, so the two stay in step.
		assertEquals(R.id.radioButton3, details.radioGroup.getCheckedRadioButtonId());

		assertEquals(View.VISIBLE, details.techSheetImage.getVisibility()); // one tech sheet: it opens in the viewer
		details.techSheetImage.performClick();
		ProductTechSheetViewer viewer = opened(details, ProductTechSheetViewer.class);
		assertEquals(OrderScreens.app().getBaseUrl() + "/sheets/P1001-spec.pdf", shadowOf(viewer.webView).getLastLoadedUrl());
	}

	@Test
	public void aProductWithOnePictureAndNothingRelatedShowsJustThat() throws Exception {
		ProductDetails details = details("P3002");
		assertEquals(1, details.viewPager.getAdapter().getCount());
		assertEquals(1, details.radioGroup.getChildCount());
		assertEquals("Kitchen degreaser trigger spray.", details.detailsText.getText().toString());
		// With nothing related and no tech sheet, both the related list and the tech sheet icon
		// are hidden.
		assertEquals(View.GONE, details.relatedItemsList.getVisibility());
		assertEquals(View.GONE, details.techSheetImage.getVisibility());
	}

	@Test
	public void severalTechSheetsAreListedFirst() throws Exception {
		ProductDetails details = details("P3001");
		details.techSheetImage.performClick();
		ProductTechSheet sheets = opened(details, ProductTechSheet.class);
		ServerTest.waitFor(() -> sheets.list.getAdapter() != null && sheets.list.getAdapter().getCount() == 2);
		// The sheet list screen gets the product's sku as an extra.
		assertEquals("P3001", sheets.getIntent().getStringExtra("sku"));
	}

	@Test
	public void theProductScreensOpenedWithNoNetworkShowAndCloseWithoutSetup() throws Exception {
		AccountScreens.offline();
		ActivityController<ProductDetails> details = Robolectric.buildActivity(ProductDetails.class).setup();
		details.get().findViewById(R.id.relBasketCount).performClick();
		// With no network, tapping the basket badge starts nothing.
		assertNull(shadowOf(details.get()).getNextStartedActivity());
		details.destroy();
		// The options screens only have to survive being created and destroyed.
		Robolectric.buildActivity(ProductOptionsList.class).setup().destroy();
		Robolectric.buildActivity(ProductSubOptionsList.class).setup().destroy();
	}
}
