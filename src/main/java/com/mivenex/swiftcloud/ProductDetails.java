/*
 * Loads one product from the server, identified by intent extras, and shows its pictures in a
 * pager with radio-button page dots, its HTML description and a list of related items sized to fit
 * its rows. onCreate binds the views and sends the "DisplayProductDetails" request only when the
 * network is up; otherwise activity stays null, which is why onResume and onDestroy skip basket
 * and receiver work. The tech-sheet image either fetches the single sheet through a
 * "DisplayTechSheet" request and opens the viewer, or opens the sheet list screen. A progress
 * dialog is shown before each request and dismissed in onSuccess or onError, and a
 * "com.swiftcloud.menu" broadcast finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.BackgroundSyncTask;
import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.PicturesPagerAdapter;
import unnamed.ProductDetailsResponse;
import unnamed.RelatedItemsAdapter;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.TechSheetResponse;
import unnamed.FontManager;

/**
 * Shows one product, identified by the "sku" and "id" extras, and fills the screen once the server
 * answers. Answers for both request types arrive in onSuccess and are told apart by
 * serviceType.
 */
public class ProductDetails extends Activity implements ApiCallback, ServerCallback {

	/**
	 * Set only in initViews, so null means the screen was created without network and nothing was
	 * bound or registered.
	 */
	public Activity activity;
	public TextView picturesText, nameText, basketCountText, detailsText, backToSearchText;
	public RadioButton radioButtonSecond;
	public RadioButton radioButtonThird;
	public RadioGroup radioGroup;
	public RelativeLayout backLayout, basketLayout, headerLayout;
	/**
	 * Filled from intent extras in initViews; bUnit is never assigned from the intent, so the
	 * tech-sheet list screen receives it as an empty string.
	 */
	public String sku = "", productId = "", userId = "", pName = "", techSheetUrl = "", stock = "", bPrice = "", bUnit = "";
	public String displaySku;
	public SwiftCloudApplication app;
	/**
	 * Parsed from the details response; a value of 1 makes the tech-sheet button fetch the sheet
	 * directly, and any other value, including the default 0, opens the list screen.
	 */
	public int techSheetCount;
	public ImageView techSheetImage;

	public IntentFilter filter = new IntentFilter();
	public LoadingDialog progressDialog;
	public ProductDetailsResponse productDetails;
	public ViewPager viewPager;
	/**
	 * Views keyed for NetUtils.applyLabels, which receives this map together with the label
	 * store's labels when custom labels are enabled.
	 */
	public HashMap<String, View> viewsById = new HashMap<String, View>();
	public ListView relatedItemsList;
	public RelatedItemsAdapter relatedItemsAdapter;

	/**
	 * Finishes this screen when the "com.swiftcloud.menu" broadcast arrives; it is registered in
	 * initViews and unregistered in onDestroy.
	 */
	public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (ProductDetails.this.activity != null)
					ProductDetails.this.activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.product_details);

		// Without network nothing is bound or requested, leaving the bare layout and activity
		// null.
		if (NetUtils.isNetworkAvailable(this))
			initViews();
	}

	/**
	 * Must run at most once per instance because it registers finishReceiver; it binds views,
	 * applies font and theme colour, reads the extras, then sends the details request before
	 * resizing the header buttons.
	 */
	public final void initViews() {

		activity = ProductDetails.this;
		progressDialog = new LoadingDialog(activity);
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(finishReceiver, filter);
		app = (SwiftCloudApplication) getApplication();
		userId = app.getUserId();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		picturesText = (TextView) findViewById(R.id.txtPictures);
		detailsText = (TextView) findViewById(R.id.txtProductDetails);
		nameText = (TextView) findViewById(R.id.txtProductName);
		basketCountText = (TextView) findViewById(R.id.txtBasket);
		backToSearchText = (TextView) findViewById(R.id.btnBackToSearch);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButtonSecond = (RadioButton) findViewById(R.id.radioButton2);
		radioButtonThird = (RadioButton) findViewById(R.id.radioButton3);
		backLayout = (RelativeLayout) findViewById(R.id.relBack);
		basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		techSheetImage = (ImageView) findViewById(R.id.imgTechSheet);
		relatedItemsList = (ListView) findViewById(R.id.listRelatedItems);

		picturesText.setTypeface(FontManager.getInstance().getTypeface());
		nameText.setTypeface(FontManager.getInstance().getTypeface());
		detailsText.setTypeface(FontManager.getInstance().getTypeface());
		basketCountText.setTypeface(FontManager.getInstance().getTypeface());
		backToSearchText.setTypeface(FontManager.getInstance().getTypeface());

		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

		backToSearchText.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
		techSheetImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

		viewsById.put("625", picturesText);

		detailsText.setMovementMethod(new ScrollingMovementMethod());

		// Read before loadProductDetails because the request message is built from sku and
		// productId.
		sku = getIntent().getStringExtra("sku");
		displaySku = getIntent().getStringExtra("displaysku");
		productId = getIntent().getStringExtra("id");
		pName = getIntent().getStringExtra("name");
		techSheetUrl = getIntent().getStringExtra("url");
		stock = getIntent().getStringExtra("stock");
		bPrice = getIntent().getStringExtra("bPrice");

		loadProductDetails();

		setLayoutSize(backLayout);
		setLayoutSize(basketLayout);
		new Thread(new BackgroundSyncTask(activity)).start();
		
		// The cast requires the back button to sit in a LinearLayout; its height comes from the
		// app-wide button height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backToSearchText.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getButtonHeight();
		backToSearchText.setLayoutParams(params);

		// replace the texts of the registered views with the configured labels, when enabled
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCustomLabels()) && SwiftCloudApplication.getInstance().settings.getCustomLabels().equalsIgnoreCase("Y") && SwiftCloudApplication.getInstance().getLabelStore().getLabels() != null) {
			NetUtils.applyLabels(this.viewsById, SwiftCloudApplication.getInstance().getLabelStore().getLabels());
		}
	}

	/**
	 * Shows the dialog and starts a request whose answer returns to onSuccess or onError tagged
	 * "DisplayProductDetails".
	 */
	public final void loadProductDetails() {

		showProgress();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("p_module", "DisplayProductDetails"));
		pairs.add(new BasicNameValuePair("p_usr_id", userId));
		pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildProductDetailsMessage(sku, productId)));
		new ServerRequestTask(activity, pairs, "DisplayProductDetails").start();
	}

	/**
	 * A failed request of either type only closes the dialog; the screen keeps whatever it already
	 * shows.
	 */
	@Override
	public void onError(final String serviceType, final Exception ex) {
		dismissProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity != null)
			updateBasketCount();
	}

	/**
	 * Unregisters only when activity is set, because the receiver is registered in initViews and
	 * unregistering a receiver that was never registered throws.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (activity != null)
			unregisterReceiver(finishReceiver);
	}

	@Override
	public void onPositive(String tag, String button) {

	}

	/**
	 * Handles both request types: details answers come as the first list element and fill the
	 * screen only on status "Ok", while tech-sheet answers come as response and open the viewer on
	 * the first file.
	 */
	@Override
	public void onSuccess(String serviceType, Object response, ArrayList<?> list) {

		dismissProgress();

		if (serviceType.equals("DisplayProductDetails")) {

			if (list != null && list.size() > 0) {
				this.productDetails = (ProductDetailsResponse) list.get(0);

				if (productDetails != null && productDetails.getStatus().equalsIgnoreCase("Ok")) {

					ArrayList<String> imageArray = new ArrayList<String>();

					try {
						// An empty or non-numeric count throws here and is caught, leaving both
						// the image visibility and techSheetCount unchanged.
						techSheetCount = Integer.valueOf(productDetails.getTechSheetCount().trim());
						if (TextUtils.isEmpty(productDetails.getTechSheetCount().trim()) || techSheetCount <= 0)
							techSheetImage.setVisibility(View.GONE);
						else
							techSheetImage.setVisibility(View.VISIBLE);
					} catch (Throwable t) {
						t.printStackTrace();
					}

					// Only non-empty image URLs are kept, so the pager gets between zero and three
					// pages.
					if (productDetails.getImage1() != null && !productDetails.getImage1().equalsIgnoreCase(""))
						imageArray.add(productDetails.getImage1());

					if (productDetails.getImage2() != null && !productDetails.getImage2().equalsIgnoreCase(""))
						imageArray.add(productDetails.getImage2());

					if (productDetails.getImage3() != null && !productDetails.getImage3().equalsIgnoreCase(""))
						imageArray.add(productDetails.getImage3());

					// With no images the radio group and pager stay as the layout defines them.
					if (imageArray.size() > 0) {

						radioGroup.setVisibility(View.VISIBLE);

						// The group starts with three dots; two images remove only the third, one
						// image removes the second and third.
						if (imageArray.size() == 1) {
							radioGroup.removeView(radioButtonSecond);
							radioGroup.removeView(radioButtonThird);
						} else if (imageArray.size() == 2) {
							radioGroup.removeView(radioButtonThird);
						}

						final PicturesPagerAdapter adapter = new PicturesPagerAdapter(ProductDetails.this, imageArray);
						viewPager.setAdapter(adapter);

						viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageScrollStateChanged(int state) {

							}

							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

							}

							@Override
							public void onPageSelected(int position) {

								// Keeps the checked dot on the current page; positions beyond 2
								// cannot arise because at most three images are added.
								switch (position) {
								case 0:
									radioGroup.check(R.id.radioButton);
									break;

								case 1:
									radioGroup.check(R.id.radioButton2);
									break;

								case 2:
									radioGroup.check(R.id.radioButton3);
									break;
								}
							}
						});
					}

					detailsText.setText(Html.fromHtml(productDetails.getDetails()));
					// The name comes from the intent extra, not from the response.
					nameText.setText(Html.fromHtml(pName));

					// The current sku goes to the adapter with the related items; the list height
					// is fixed afterwards so all rows show without the list scrolling.
					if (productDetails.getRelatedItems() != null && productDetails.getRelatedItems().size() > 0) {
						relatedItemsList.setVisibility(View.VISIBLE);
						relatedItemsAdapter = new RelatedItemsAdapter(ProductDetails.this, productDetails.getRelatedItems(), sku);
						relatedItemsList.setAdapter(relatedItemsAdapter);

						setListViewHeight(relatedItemsList);
					} else
						relatedItemsList.setVisibility(View.GONE);
				}
			}
		} else if (serviceType.equalsIgnoreCase("DisplayTechSheet")) {
			if (response != null) {
				dismissProgress();

				TechSheetResponse tResponse = (TechSheetResponse) response;
				if (tResponse.getStatus().equalsIgnoreCase("Ok")) {
					// The viewer URL is the base URL and the first file name joined with no
					// separator added.
					Intent intent = new Intent(activity, ProductTechSheetViewer.class).putExtra("url", tResponse.getBaseUrl() + tResponse.getFiles().get(0).getFileName());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id; paths that navigate on their own leave intent null.
	 */
	public void click(View v) {

		Intent intent = null;
		switch (v.getId()) {

		case R.id.relBasketCount:
			if (activity == null)
				break;
			// The basket flag is cleared before the basket screen opens.
			app.setBasketFlag(false);
			intent = new Intent(activity, Basket.class);
			break;

		case R.id.imgTechSheet:
			// One sheet is fetched and shown through onSuccess; otherwise the list screen receives
			// all product data as extras.
			if (techSheetCount == 1) {
				loadTechSheet();
			} else {
				intent = new Intent(activity, ProductTechSheet.class).putExtra("pName", pName).putExtra("url", techSheetUrl).putExtra("sku", sku).putExtra("displaySku", displaySku).putExtra("stock", stock).putExtra("bPrice", bPrice).putExtra("bUnit", bUnit).putExtra("sID", productId);
			}
			break;

		case R.id.btnBackToSearch:
		case R.id.relBack:
			onBackPressed();
			break;
		}

		// intent stays null on the back path and the single-sheet path, because those paths navigate
		// on their own.
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}

	}

	public final void loadTechSheet() {

		showProgress();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("p_module", "DisplayTechSheet"));
		pairs.add(new BasicNameValuePair("p_usr_id", userId));
		pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildTechSheetMessage(sku, productId)));
		new ServerRequestTask(activity, pairs, "DisplayTechSheet").start();
	}

	/**
	 * Shows only when not already showing, so back-to-back requests do not stack dialogs.
	 */
	public final void showProgress() {

		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	public final void dismissProgress() {

		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	// Sizes the list to the total height of its rows so that it does not scroll on its own
	public void setListViewHeight(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		View view = null;

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

		for (int i = 0; i < listAdapter.getCount(); i++) {

			// Passes the previous row back as the convert view, so the adapter may reuse one view
			// for every measurement.
			view = listAdapter.getView(i, view, listView);

			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows; e.g. three rows of 100 px with 2 px dividers
		// give 300 + 2 × 2 = 304 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Makes the header button square, with each side equal to the app's header button size.
	 */
	public final void setLayoutSize(RelativeLayout relLayout) {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relLayout.getLayoutParams();
		params.height = app.getHeaderButtonSize();
		params.width = app.getHeaderButtonSize();
		relLayout.setLayoutParams(params);
	}

	/**
	 * The badge shows the basket count unless it is null or "0"; a colour that fails to parse or a
	 * background that is not a GradientDrawable is caught and leaves the default colour.
	 */
	public final void updateBasketCount() {

		String productCount = app.getBasketCount();

		if (productCount != null && !productCount.equalsIgnoreCase("0")) {
			basketCountText.setVisibility(View.VISIBLE);
			basketCountText.setText(productCount);

			try {
				if (SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor)) {
					GradientDrawable bgShape = (GradientDrawable) basketCountText.getBackground();
					bgShape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			basketCountText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNegative(String tag, String button) {
		
	}

	/**
	 * Back navigation plays the reverse of the forward slide animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
