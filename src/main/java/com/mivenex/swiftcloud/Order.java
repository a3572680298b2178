/*
 * Runs the product order screen. initialize reads the product from the launching intent, fills the
 * views, applies settings and custom labels, and then starts server requests for selling units,
 * delivery, options and override types. Each request goes through ServerRequestTask with an action
 * name. Replies that have no callback of their own come back to onSuccess, which dispatches on
 * that name, and several replies start further requests: a child SKU leads to the default
 * delivery, which leads to a price. The order being built lives in the application-wide
 * OrderState, which most methods read, update and store back. Price requests are debounced through
 * handler message 1 and held back by the suppressed flag for the first three seconds.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.mavala.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiCallback;
import unnamed.AccountResponse;
import unnamed.AdapterListener;
import unnamed.AlertDialogHelper;
import unnamed.BackgroundSyncTask;
import unnamed.CalculatedPrice;
import unnamed.DefaultAdapter;
import unnamed.DefaultDeliveryResponse;
import unnamed.EditBasketResponse;
import unnamed.ExistingSkuResponse;
import unnamed.ExtraListResponse;
import unnamed.ExtraOption;
import unnamed.FontManager;
import unnamed.InfoDialog;
import unnamed.ChildSkuResponse;
import unnamed.ListOptionAdapter;
import unnamed.LoadingDialog;
import unnamed.MixedAdapter;
import unnamed.NetUtils;
import unnamed.OptionAdapter;
import unnamed.OptionCountResponse;
import unnamed.OptionItem;
import unnamed.OptionValue;
import unnamed.OrderState;
import unnamed.OverrideTypesAdapter;
import unnamed.OverrideTypesResponse;
import unnamed.PrePlusResponse;
import unnamed.ProductItem;
import unnamed.RequestMessageBuilder;
import unnamed.SellingUnit;
import unnamed.SellingUnitsAdapter;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.TechSheetResponse;
import unnamed.TouchHandler;

/**
 * Product order screen. It shows one product, loads its selling units, options and price from the
 * server, and adds the product to the basket or to a subscription. Server replies that have no
 * callback of their own arrive in onSuccess, keyed by the action name given to ServerRequestTask.
 */
public class Order extends BaseActivity implements ApiCallback,
		ServerCallback, AdapterView.OnItemSelectedListener, TouchHandler.BackListener,
		View.OnFocusChangeListener, TextView.OnEditorActionListener {

	/**
	 * Tracks what to do when the basket count reply arrives. BUTTON_ADD_ANOTHER is set just before
	 * an add request and makes that reply leave the screen. BUTTON_NONE means nothing is pending.
	 */
	public enum ButtonAction {
		BUTTON_ADD_ANOTHER, BUTTON_NONE;
	}

	public LoadingDialog progressDialog;
	public ScrollView detailsScrollView;
	/**
	 * Parallel arrays filled in initialize: input i pairs with clear button i, in the order
	 * quantity, promo code, seller price. quantityWatcher relies on this shared index to show or
	 * hide the matching button.
	 */
	public EditText quantityInputs[] = new EditText[3];
	public ImageButton quantityButtons[] = new ImageButton[3];
	public EditText quantityInput, skuPromoCodeInput, sellerPriceInput, codeInput;
	public ImageButton quantityButton, skuPromoButton, sellerPriceButton;
	public Button addAnotherButton, addSubscriptionButton;
	public TextView productNameView, stockView, skuView, baseUnitView, basePriceView,
			companyNameView, basketView;
	public TextView label1, value1, label2, value2, label3, value3;
	public TextView addSubscriptionText;
	public Spinner quantityUnitsSpinner;
	public ListView productFeatureList;
	public RelativeLayout quantityUnitsLayout;
	public LinearLayout listExtraParent;
	public LinearLayout companyDetailsLayout;
	public ImageView productLogo, favourite;
	public TextView imageTitleView;
	public TextView browseView;
	public ImageView priceAndQuantityBreaks;
	public ImageView productLogoNew, favouriteNew;
	public TextView imageTitleNewView, productNameNewView;
	public ListView newProductFeatureList;
	public ImageView techSheet;
	/**
	 * These start from intent extras in initialize and may later be replaced by the child SKU or
	 * existing SKU replies. When childSku is non-empty, it is sent in place of productSku for the
	 * units, delivery, price and basket requests.
	 */
	public String productTitle = "", productUrl = "", productSku = "", childSku = "",
			supplierId = "", supplierName = "", stockLevel = "",
			basePriceText = "", baseUnitText = "", companyText = "",
			accountRef = "", discountCode = "", discountPercent = "",
			campaignId = "", basketId = "", userId = "", overrideType = "",
			productCode = "", skuOverride = "", loginText = "",
			showSubscription = "";
	/**
	 * suppressed blocks price requests from the handler, from focus loss and from unit selection
	 * until three seconds after initialize. When skipNextSelection is true, the next unit
	 * selection is ignored once. buttonsEnabled mirrors the add buttons and gates the back key in
	 * onBack. listLoaded holds the last validation result the option adapters reported.
	 */
	public boolean suppressed = true, skipNextSelection = false,
			buttonsEnabled = false, listLoaded = false, hasListExtra = false,
			hasPriceOverride, listExtraLoaded;
	public Spinner pricePercentageSpinner;
	public LinearLayout priceLayout, overridePriceLayout;
	public Activity activity;
	public ButtonAction pendingAction;
	public RelativeLayout backButtonLayout, basketCountLayout, headerLayout;
	public TouchHandler touchInterceptor;
	public IntentFilter intentFilter = new IntentFilter();
	/**
	 * Counts and price taken from the intent. A countextra above zero loads list extras. Both
	 * counts at "0" change the scroll view layout. overridePriceExtra fills the seller price once
	 * the override types arrive.
	 */
	public String countExtra, countPreplus, overridePriceExtra;
	/**
	 * loadedFromBasket is true when the screen was opened to edit a basket item. childSkuFetched
	 * is set by the child SKU reply and consumed by saveDefaultDelivery, which then requests one
	 * price.
	 */
	public boolean loadedFromBasket, childSkuFetched = false;
	public SellingUnitsAdapter sellingUnitsAdapter;
	public ArrayList<String> options = new ArrayList<String>();
	/**
	 * Values Add sends as options when the option values setting is not "Y". The list is null
	 * while any option is unset.
	 */
	public ArrayList<String> selectedOptions;
	/**
	 * Options for the new options list. Rows are built from the count or options replies and
	 * updated from ProductOptionsList results in onActivityResult.
	 */
	public ArrayList<ExtraOption> optionItems;
	public OptionAdapter optionAdapter;
	/**
	 * Views keyed by label id, passed to NetUtils.applyLabels. initialize uses the same ids to
	 * pick the custom texts for the SKU and stock lines.
	 */
	public HashMap<String, View> viewsById = new HashMap<String, View>();
	public String stockLabel = "Stock";
	public String skuLabel = "";
	public String addedMessage = "";
	public String selectItemsMessage = "";
	/**
	 * A PrePlus reply builds one of these adapters, chosen by overrideType: mixedAdapter for
	 * MIXED, listAdapter for LIST, defaultAdapter for any other type. Each price trigger checks
	 * all three in turn.
	 */
	public DefaultAdapter defaultAdapter;
	public ListOptionAdapter listAdapter;
	public MixedAdapter mixedAdapter;
	public DefaultDeliveryResponse defaultDelivery;
	/**
	 * The last price reply. The tech sheet click reads its sheet count, and saveCalculatedPrice
	 * copies its figures.
	 */
	public CalculatedPrice calculatedPrice;

	public void initialize() {

		// initialize runs from onCreate after setContentView, and every findViewById below depends
		// on that layout being set.
		activity = this;

		progressDialog = new LoadingDialog(activity);

		// userId is read once here and sent as p_usr_id with every request except the basket
		// count, which reads it again from the application.
		userId = SwiftCloudApplication.getInstance().getUserId();
		pendingAction = ButtonAction.BUTTON_NONE;

		// touchInterceptor receives every touch through dispatchTouchEvent; this screen is passed
		// to it as its back listener.
		touchInterceptor = new TouchHandler(this, this);
		intentFilter.addAction("com.swiftcloud.menu");
		intentFilter.addAction("com.swiftcloud.search");
		intentFilter.addAction("com.swiftcloud.order");

		// The receiver is registered for three actions, so a broadcast of any of them finishes
		// this screen. It is unregistered in onDestroy.
		registerReceiver(finishReceiver, intentFilter);

		productNameView = (TextView) findViewById(R.id.txtProductName);
		stockView = (TextView) findViewById(R.id.txtStock);
		skuView = (TextView) findViewById(R.id.txtSKU);
		baseUnitView = (TextView) findViewById(R.id.txtBaseUnit);
		basePriceView = (TextView) findViewById(R.id.txtBasePrice);
		companyNameView = (TextView) findViewById(R.id.txtCompanyName);
		basketView = (TextView) findViewById(R.id.txtBasket);
		label1 = (TextView) findViewById(R.id.txtLabel1);
		value1 = (TextView) findViewById(R.id.txtValue1);
		label2 = (TextView) findViewById(R.id.txtLabel2);
		value2 = (TextView) findViewById(R.id.txtValue2);
		label3 = (TextView) findViewById(R.id.txtLabel3);
		value3 = (TextView) findViewById(R.id.txtValue3);
		priceAndQuantityBreaks = (ImageView) findViewById(R.id.imgPriceAndQuantityBreaks);
		addAnotherButton = (Button) findViewById(R.id.btnAddAnother);
		addSubscriptionButton = (Button) findViewById(R.id.btnAddSubscription);
		quantityButton = (ImageButton) findViewById(R.id.ibtnQuantity);
		skuPromoButton = (ImageButton) findViewById(R.id.ibtnSKUPromoCode);
		quantityInput = (EditText) findViewById(R.id.edtQuantity);
		skuPromoCodeInput = (EditText) findViewById(R.id.edtSKUPromoCode);
		codeInput = (EditText) findViewById(R.id.edtCode1);
		quantityUnitsSpinner = (Spinner) findViewById(R.id.spnQuantityUnits);
		productLogo = (ImageView) findViewById(R.id.imgProductLogo);
		favourite = (ImageView) findViewById(R.id.imgFavourite);
		techSheet = (ImageView) findViewById(R.id.imgTechSheet);
		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		addSubscriptionText = (TextView) findViewById(R.id.txtAddSubscription);
		quantityUnitsLayout = (RelativeLayout) findViewById(R.id.relQuantityUnits);
		listExtraParent = (LinearLayout) findViewById(R.id.llListExtraParent);
		overridePriceLayout = (LinearLayout) findViewById(R.id.llOverridePrice);
		pricePercentageSpinner = (Spinner) findViewById(R.id.spnPricePercentage);

		companyDetailsLayout = (LinearLayout) findViewById(R.id.llCompanyDetailsNew);
		productLogoNew = (ImageView) findViewById(R.id.imgProductLogoNew);
		favouriteNew = (ImageView) findViewById(R.id.imgFavouriteNew);
		imageTitleNewView = (TextView) findViewById(R.id.txtimageTitleNew);
		productNameNewView = (TextView) findViewById(R.id.txtProductNameNew);
		newProductFeatureList = (ListView) findViewById(R.id.lstNewProductFeatureList);
		sellerPriceButton = (ImageButton) findViewById(R.id.ibtnSellerPrice);
		ImageButton sellerPriceCalcButton = (ImageButton) findViewById(R.id.ibtnSellerPriceCalc);
		sellerPriceInput = (EditText) findViewById(R.id.edtSellerPrice);
		browseView = (TextView) findViewById(R.id.txtBrowse);
		priceLayout = (LinearLayout) findViewById(R.id.linPrice);

		detailsScrollView = (ScrollView) findViewById(R.id.svDetailsContainer);

		RelativeLayout detailsLayout = (RelativeLayout) findViewById(R.id.relDetails);

		imageTitleView = (TextView) findViewById(R.id.txtimageTitle);

		productFeatureList = (ListView) findViewById(R.id.lstProductFeatureList);
		// Keeps drag gestures inside the feature list while it sits inside the scrolling details
		// view. Returning true means this listener consumes each event it receives.
		productFeatureList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});
		favourite.setBackgroundResource(R.drawable.un_fav);
		favouriteNew.setBackgroundResource(R.drawable.un_fav);

		quantityInputs[0] = quantityInput;
		quantityInputs[1] = skuPromoCodeInput;
		quantityInputs[2] = sellerPriceInput;
		quantityButtons[0] = quantityButton;
		quantityButtons[1] = skuPromoButton;
		quantityButtons[2] = sellerPriceButton;

		// quantityWatcher toggles the clear buttons. For the promo and seller price fields it also
		// reschedules the price or stores the value. The quantity field gets searchWatcher as
		// well, further below.
		quantityInput.addTextChangedListener(quantityWatcher);
		skuPromoCodeInput.addTextChangedListener(quantityWatcher);
		sellerPriceInput.addTextChangedListener(quantityWatcher);

		quantityUnitsSpinner.setOnItemSelectedListener(this);

		companyNameView.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
		productNameView.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
		stockView.setTypeface(FontManager.getInstance().getTypeface());
		skuView.setTypeface(FontManager.getInstance().getTypeface());
		baseUnitView.setTypeface(FontManager.getInstance().getTypeface());
		basePriceView.setTypeface(FontManager.getInstance().getTypeface());
		basketView.setTypeface(FontManager.getInstance().getTypeface());
		label1.setTypeface(FontManager.getInstance().getTypeface());
		label2.setTypeface(FontManager.getInstance().getTypeface());
		label3.setTypeface(FontManager.getInstance().getTypeface());
		value1.setTypeface(FontManager.getInstance().getTypeface());
		value2.setTypeface(FontManager.getInstance().getTypeface());
		value3.setTypeface(FontManager.getInstance().getTypeface());
		addSubscriptionText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.ITALIC);
		addAnotherButton.setTypeface(FontManager.getInstance().getTypeface());
		addSubscriptionButton.setTypeface(FontManager.getInstance().getTypeface());
		quantityInput.setTypeface(FontManager.getInstance().getTypeface());
		skuPromoCodeInput.setTypeface(FontManager.getInstance().getTypeface());
		codeInput.setTypeface(FontManager.getInstance().getTypeface());
		imageTitleView.setTypeface(FontManager.getInstance().getTypeface());
		imageTitleNewView.setTypeface(FontManager.getInstance().getTypeface());
		productNameNewView.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
		// The header colour string from the application is parsed with Color.parseColor.
		// setButtonsEnabled applies the same colour to the add buttons.
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getHeaderColor()));

		quantityInput.setOnFocusChangeListener(this);
		quantityInput.setOnEditorActionListener(this);
		skuPromoCodeInput.setOnEditorActionListener(this);

		// An extra missing from the intent leaves its field null instead of its "" default.
		// Several checks below skip null fields when setting the views.
		productTitle = getIntent().getStringExtra("pName");
		productUrl = getIntent().getStringExtra("url");
		productSku = getIntent().getStringExtra("sku");
		supplierId = getIntent().getStringExtra("sID");
		basePriceText = getIntent().getStringExtra("bPrice");
		baseUnitText = getIntent().getStringExtra("bUnit");
		companyText = getIntent().getStringExtra("company");
		stockLevel = getIntent().getStringExtra("stock");
		accountRef = getIntent().getStringExtra("accRef");
		discountCode = getIntent().getStringExtra("dCode");
		discountPercent = getIntent().getStringExtra("dPercent");
		supplierName = getIntent().getStringExtra("suppName");
		campaignId = getIntent().getStringExtra("campID");
		basketId = getIntent().getStringExtra("basketID");

		options = getIntent().getStringArrayListExtra("options");
		// hasListExtra from the intent stays in effect only on the new options path. Otherwise it
		// is replaced further below by whether options were supplied.
		hasListExtra = getIntent().getBooleanExtra("shouldCallListExtra", false);

		options = getIntent().getStringArrayListExtra("options");
		countExtra = getIntent().getStringExtra("countextra");
		countPreplus = getIntent().getStringExtra("countpreplus");
		overridePriceExtra = getIntent().getStringExtra("overrideprice");

		loginText = getIntent().getStringExtra("logintext");
		showSubscription = getIntent().getStringExtra("showsubs");

		// searchWatcher disables the add buttons when the quantity is blank, and it restarts the
		// five second price delay on every change.
		quantityInput.addTextChangedListener(searchWatcher);
		sellerPriceInput.setOnFocusChangeListener(sellerPriceFocusListener);
		sellerPriceInput.setOnEditorActionListener(sellerPriceEditorListener);

		viewsById.put("664", browseView);
		viewsById.put("503", skuView);
		viewsById.put("504", stockView);
		viewsById.put("667", quantityInput);
		viewsById.put("665", addAnotherButton);
		viewsById.put("506", imageTitleView);
		viewsById.put("506", imageTitleNewView);
		
		// The defaults come from settings and string resources. Custom labels replace them only
		// when the custom labels setting is "Y" and labels are loaded, and only for labels with
		// non-empty text.
		skuLabel = SwiftCloudApplication.getInstance().settings.getSkuLabel();
		addedMessage = getString(R.string.basket_item_added);
		selectItemsMessage = getString(R.string.please_select_all_items);
		if ((!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCustomLabels())) && (SwiftCloudApplication.getInstance().settings.getCustomLabels().equalsIgnoreCase("Y") && SwiftCloudApplication.getInstance().getLabelStore().getLabels() != null)) {
			
			NetUtils.applyLabels(viewsById, SwiftCloudApplication.getInstance().getLabelStore().getLabels());
			// Scans every label. If an id appears more than once, the last non-empty text wins.
			for (int i = 0; i < SwiftCloudApplication.getInstance().getLabelStore().getLabels().size(); i++) {
				if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("503") && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText())){
					skuLabel = SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
				}
				if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("504") && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText())){
					stockLabel = SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
				}
				if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("1044") && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText())){
					addedMessage = SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
				}
				if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("1046") && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText())){
					selectItemsMessage = SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
				}
			}
		}

		// Each Order starts from a fresh OrderState. A second fresh state replaces it after the
		// views are filled, and the restore or save calls further down write into that later
		// state, so they must stay after it.
		OrderState orderState = new OrderState();
		SwiftCloudApplication.getInstance().setOrderState(orderState);

		if (productTitle != null) {
			productNameView.setText(Html.fromHtml(productTitle));
		}
		// Layout type "1" selects the alternative layout, so the image and name go to the "New"
		// views. Any other value loads the image into the standard logo.
		if (productUrl != null && (!productUrl.equalsIgnoreCase(""))) {
			if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getLayoutType())
					&& SwiftCloudApplication.getInstance().settings.getLayoutType()
							.equalsIgnoreCase("1")) {
				ImageLoader.getInstance().displayImage(productUrl, productLogoNew,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance().getImageLoadingListener());
				productNameNewView.setText(Html.fromHtml(productTitle));
			} else
				ImageLoader.getInstance().displayImage(productUrl, productLogo,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance().getImageLoadingListener());

		}

		// The SKU line is the label in bold, two non-breaking spaces, then the SKU. A non-empty
		// skuOverride replaces this line.
		if (productSku != null) {
			skuView.setText(Html
					.fromHtml("<b>" + skuLabel + "&nbsp;&nbsp;</b>" + productSku));

		}
		if (!TextUtils.isEmpty(skuOverride)) {

			skuView.setText(Html
					.fromHtml("<b>" + skuLabel + "&nbsp;&nbsp;</b>" + skuOverride));
		}
		// A price display of "Y" shows price and unit. "N" hides the view but keeps its space. Any
		// other value is shown as text in place of the price.
		if (basePriceText != null && baseUnitText != null) {
			if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay().equalsIgnoreCase("Y")) {
				basePriceView.setVisibility(View.VISIBLE);
				basePriceView
						.setText(basePriceText + " " + baseUnitText);
			} else if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay()
					.equalsIgnoreCase("N")) {
				basePriceView.setVisibility(View.INVISIBLE);
			} else {
				basePriceView.setVisibility(View.VISIBLE);
				basePriceView.setText(SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay());
			}
		}

		// Layout type "1" hides the standard product, favourite, quantity and override blocks and
		// shows the company details block. Any other value does the reverse.
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getLayoutType())
				&& SwiftCloudApplication.getInstance().settings.getLayoutType()
						.equalsIgnoreCase("1")) {
			findViewById(R.id.relProduct).setVisibility(View.INVISIBLE);
			findViewById(R.id.relFavourite).setVisibility(View.INVISIBLE);
			findViewById(R.id.linQuantity).setVisibility(View.INVISIBLE);
			overridePriceLayout.setVisibility(View.INVISIBLE);
			companyDetailsLayout.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.relProduct).setVisibility(View.VISIBLE);
			findViewById(R.id.relFavourite).setVisibility(View.VISIBLE);
			findViewById(R.id.linQuantity).setVisibility(View.VISIBLE);
			overridePriceLayout.setVisibility(View.VISIBLE);
			companyDetailsLayout.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(
				SwiftCloudApplication.getInstance().settings.getShowUnitsFlag())
				&& SwiftCloudApplication.getInstance().settings.getShowUnitsFlag()
						.equalsIgnoreCase("Y"))
			quantityUnitsLayout.setVisibility(View.VISIBLE);
		else
			quantityUnitsLayout.setVisibility(View.INVISIBLE);

		// Each of these views is set only when its extra was present. The promo and discount codes
		// must also be non-empty.
		if (baseUnitText != null)
			baseUnitView.setText(baseUnitText);
		if (companyText != null)
			companyNameView.setText(companyText);
		if (stockLevel != null)
			stockView.setText(Html
					.fromHtml("<b>" + stockLabel + "&nbsp;&nbsp;</b>" + stockLevel));
		if (discountCode != null && !discountCode.equalsIgnoreCase(""))
			skuPromoCodeInput.setText(discountCode);
		if (discountPercent != null && !discountPercent.equalsIgnoreCase(""))
			codeInput.setText(discountPercent);

		// The add buttons stay disabled until a price reply with status "Ok" and a non-blank
		// quantity enables them.
		setButtonsEnabled(false);
		SwiftCloudApplication.getInstance().setOrderState(new OrderState());

		resizeRightRounder(backButtonLayout);
		resizeRightRounder(basketCountLayout);
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getImageTitle())) {
			imageTitleView.setVisibility(View.VISIBLE);
			imageTitleNewView.setVisibility(View.VISIBLE);
		} else {
			imageTitleView.setVisibility(View.GONE);
			imageTitleNewView.setVisibility(View.GONE);
		}

		// The sync task runs on its own thread, so the requests below start without waiting for
		// it.
		new Thread(new BackgroundSyncTask(activity)).start();

		// Units are requested before the edit or new branch below runs. The ListSellingUnits reply
		// therefore finds the order state already restored or seeded.
		loadSellingUnits();

		// An edit basket set in the application means an existing basket item is being edited. Its
		// saved fields are restored instead of taken from the intent, and no default delivery is
		// loaded. It is taken once: the next Order opened is a new item unless Basket sets another.
		if (SwiftCloudApplication.getInstance().getEditResponse() != null) {
			restoreBasketItem();
			SwiftCloudApplication.getInstance().setEditResponse(null);
			loadedFromBasket = true;
		} else {
			saveBasketItem();
			loadDefaultDelivery();
			loadedFromBasket = false;
		}
		// An empty quantity after the restore becomes "1". This setText fires searchWatcher, so a
		// price request follows about five seconds later. By then suppressed was cleared at three
		// seconds, so the handler sends it.
		if(quantityInput.getText().toString()==null || TextUtils.isEmpty(quantityInput.getText().toString()))
			quantityInput.setText("1");
		listLoaded = false;
		// With the new options setting "Y", the option list comes from the options requests, in
		// edit form when the edit options setting is also "Y". Otherwise it comes from the list
		// extras or from PrePlus.
		if ((!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings
				.getNewOptionsFlag()))
				&& SwiftCloudApplication.getInstance().settings.getNewOptionsFlag()
						.equalsIgnoreCase("Y")) {
			newProductFeatureList.setVisibility(View.VISIBLE);
			listExtraParent.setVisibility(View.GONE);
			if (SwiftCloudApplication.getInstance().settings.getEditOptionsFlag() != null && SwiftCloudApplication.getInstance().settings.getEditOptionsFlag().equalsIgnoreCase("Y")) {
				editNewOptions(productSku, basketId);
			} else {
				countProductOptions(productSku);
			}

		} else {
			newProductFeatureList.setVisibility(View.GONE);
			listExtraParent.setVisibility(View.VISIBLE);
			// Options passed in the intent load the first list extra step with them as codes.
			// Otherwise a positive countextra loads list extras without codes, and a null, empty
			// or zero count falls back to PrePlus.
			if (options != null && !options.isEmpty()) {
				hasListExtra = true;
				loadExtraList(null, options, true);
			} else {
				hasListExtra = false;
				if (countExtra != null && !TextUtils.isEmpty(countExtra)
						&& Integer.parseInt(countExtra) > 0)
					loadExtraList(null, null, false);
				else 
					loadPrePlus();
			}

		}

		// The override price block is shown only when the user details carry an override price
		// flag of "Y". The option list is then anchored below the company details block when that
		// block is visible, and below the override price block otherwise.
		if (SwiftCloudApplication.getInstance().getUserDetails() != null
				&& SwiftCloudApplication.getInstance().getUserDetails().getOverridePriceFlag() != null
				&& SwiftCloudApplication.getInstance().getUserDetails().getOverridePriceFlag()
						.equalsIgnoreCase("Y")) {
			overridePriceLayout.setVisibility(View.VISIBLE);
			loadOverrideTypes();
			if ((!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings
					.getNewOptionsFlag()))
					&& SwiftCloudApplication.getInstance().settings.getNewOptionsFlag()
							.equalsIgnoreCase("Y")) {
				RelativeLayout.LayoutParams lstParentParam = (RelativeLayout.LayoutParams) newProductFeatureList
						.getLayoutParams();
				if (companyDetailsLayout.getVisibility() == View.VISIBLE)
					lstParentParam.addRule(RelativeLayout.BELOW,
							R.id.llCompanyDetailsNew);
				else
					lstParentParam.addRule(RelativeLayout.BELOW,
							R.id.llOverridePrice);
				newProductFeatureList.setLayoutParams(lstParentParam);
			} else {
				RelativeLayout.LayoutParams lstParentParam = (RelativeLayout.LayoutParams) listExtraParent
						.getLayoutParams();
				if (companyDetailsLayout.getVisibility() == View.VISIBLE)
					lstParentParam.addRule(RelativeLayout.BELOW,
							R.id.llCompanyDetailsNew);
				else
					lstParentParam.addRule(RelativeLayout.BELOW,
							R.id.llOverridePrice);
				listExtraParent.setLayoutParams(lstParentParam);
			}
		} else
			overridePriceLayout.setVisibility(View.GONE);

		// With zero extras, zero PrePlus options and the new list hidden, the scroll view is
		// anchored above the linCheckout view.
		if ((countExtra != null && countPreplus != null)
				&& (countExtra.equalsIgnoreCase("0")
						&& countPreplus.equalsIgnoreCase("0") && (newProductFeatureList
						.getVisibility() != View.VISIBLE))) {
			RelativeLayout.LayoutParams lstParentParam = (RelativeLayout.LayoutParams) detailsScrollView
					.getLayoutParams();
			lstParentParam.addRule(RelativeLayout.ABOVE, R.id.linCheckout);
			detailsScrollView.setLayoutParams(lstParentParam);
		}
		// A hide stock setting of "Y" makes the stock line invisible while keeping its space.
		if (SwiftCloudApplication.getInstance().settings.getHideStockFlag() != null
				&& !TextUtils.isEmpty(
						SwiftCloudApplication.getInstance().settings.getHideStockFlag())
				&& SwiftCloudApplication.getInstance().settings.getHideStockFlag()
						.equalsIgnoreCase("Y"))
			stockView.setVisibility(View.INVISIBLE);
		else
			stockView.setVisibility(View.VISIBLE);

		// Applies the same three-way price display rule to the price table. An unrecognised value
		// keeps the table visible.
		if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay()
				.equalsIgnoreCase("Y"))
			priceLayout.setVisibility(View.VISIBLE);
		else if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay()
				.equalsIgnoreCase("N"))
			priceLayout.setVisibility(View.GONE);
		else
			priceLayout.setVisibility(View.VISIBLE);
		// Clears suppressed after 3000 ms. A unit selection or focus loss before then sends no
		// price.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				suppressed = false;
			}
		}, 3000);

		// The add button is hidden when a login text was passed in the intent.
		if (TextUtils.isEmpty(loginText))
			addAnotherButton.setVisibility(View.VISIBLE);
		else
			addAnotherButton.setVisibility(View.INVISIBLE);
		
		// The subscription button and text are shown only when both the subscription setting and
		// the showsubs extra are "Y".
		if ((!TextUtils.isEmpty(
				SwiftCloudApplication.getInstance().settings.getSubscriptionFlag()))
				&& SwiftCloudApplication.getInstance().settings.getSubscriptionFlag()
						.equalsIgnoreCase("Y") && !TextUtils.isEmpty(showSubscription) && showSubscription.equalsIgnoreCase("Y")) {
			addSubscriptionButton.setVisibility(View.VISIBLE);
			addSubscriptionText.setVisibility(View.VISIBLE);
		}else{
			addSubscriptionButton.setVisibility(View.GONE);
			addSubscriptionText.setVisibility(View.GONE);
		}
			
	}

	/**
	 * Copies the first product of the edit response into the shared order state and back into the
	 * promo, discount and quantity fields. A missing or empty product list leaves everything
	 * unchanged, and any further products in the response are ignored.
	 */
	public final void restoreBasketItem() {
		EditBasketResponse response = SwiftCloudApplication.getInstance()
				.getEditResponse();
		if (response != null && response.getProducts() != null
				&& response.getProducts().size() > 0) {

			ProductItem item = response.getProducts().get(0);

			OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();

			orderState.setAccountRef(item.getAccountRef());
			orderState.setDeliveryName(item.getDeliveryName());
			orderState.setAddress1(item.getAddress1());
			orderState.setAddress2(item.getAddress2());
			orderState.setAddress3(item.getAddress3());
			orderState.setAddress4(item.getAddress4());
			orderState.setCampaignId(item.getCampaignId());
			orderState.setTown(item.getTown());
			orderState.setCounty(item.getCounty());
			orderState.setPostcode(item.getPostcode());
			orderState.setCountry(item.getCountry());
			orderState.setCountryCode(item.getCountryCode());
			orderState.setPhone(item.getPhone());
			orderState.setOrderReference(item.getOrderReference());
			orderState.setBasketId(item.getBasketId());
			orderState.setTotalPrice(item.getTotalPrice());
			orderState.setEmail(item.getEmail());
			orderState.setContactName(item.getContactName());
			orderState.setProductName(item.getProductName());
			orderState.setQuantity(item.getQuantity());
			orderState.setUnitCode(item.getUnitCode());
			orderState.setSku(item.getSku());
			orderState.setSupplierId(item.getSupplierId());
			orderState.setSupplierName(item.getSupplierName());
			orderState.setUnitPrice(item.getUnitPrice());
			orderState.setSellerRef(item.getSellerRef());
			orderState.setSellerName(item.getSellerName());

			orderState.setPromoCode(item.getPromoCode());
			orderState.setDiscountCode(item.getDiscountCode());

			orderState.setDeliveryDate(item.getDeliveryDate());
			orderState.setNotes(item.getNotes());
			orderState.setPoNumber(item.getPoNumber());
			orderState.setCustomerRef(item.getCustomerRef());

			orderState.setDeliveryMethod(item.getDeliveryMethod());
			skuPromoCodeInput.setText(orderState.getPromoCode());
			codeInput.setText(orderState.getDiscountCode());

			// Setting the quantity fires searchWatcher, which schedules a price request. The
			// cursor is then moved to the end of the text.
			quantityInput.setText(orderState.getQuantity());
			quantityInput.setSelection(quantityInput.getText().length());

			SwiftCloudApplication.getInstance().setOrderState(orderState);

		}
	}

	/**
	 * For a new item, seeds the order state with the identifiers that came in the intent so they
	 * stay with the order.
	 */
	public final void saveBasketItem() {
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		orderState.setBasketId(basketId);
		orderState.setAccountRef(accountRef);
		orderState.setSupplierId(supplierId);
		orderState.setSku(productSku);
		orderState.setProductName(productTitle);
		orderState.setCampaignId(campaignId);
		orderState.setSupplierName(supplierName);
		SwiftCloudApplication.getInstance().setOrderState(orderState);
	}

	/**
	 * Opens product details only when the product has an image URL. The logo and company clicks
	 * share this rule.
	 */
	public final void openProductDetails() {

		if (productUrl != null && (!productUrl.equalsIgnoreCase(""))) {
			startActivity(new Intent(activity, ProductDetails.class).putExtra(
					"name", productTitle).putExtra("sku", productSku).putExtra(
					"id", supplierId));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	/**
	 * Requests the units of the child SKU when one is known, otherwise those of the product SKU.
	 * The reply fills the units spinner in onSuccess.
	 */
	public void loadSellingUnits() {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"ListSellingUnits"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildSellingUnitsMessage(
						(!(childSku != null && !childSku
								.equalsIgnoreCase("")) ? productSku : childSku),
						supplierId)));

		new ServerRequestTask(activity, nameValuePairs, "ListSellingUnits")
				.start();
	}

	/**
	 * Asks for the default delivery address. saveDefaultDelivery stores the reply and, after a
	 * child SKU fetch, also triggers the price.
	 */
	public void loadDefaultDelivery() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"GetDefaultDelivery"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildDefaultDeliveryMessage(accountRef, supplierId,
						(!(childSku != null && !childSku
								.equalsIgnoreCase("")) ? productSku : childSku))));

		new ServerRequestTask(activity, nameValuePairs, "GetDefaultDelivery")
				.start();
	}

	/**
	 * Stores the given option items in the order state. It enables the add buttons when isMixed is
	 * true and disables them otherwise.
	 */
	public void applyProductList(ArrayList<OptionItem> productList,
			boolean isMixed) {
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		orderState.setOptionItems(productList);
		SwiftCloudApplication.getInstance().setOrderState(orderState);
		setButtonsEnabled(isMixed);

	}

	/**
	 * Sets the list height to fit every row, so the list does not scroll inside the details scroll
	 * view. Each row is measured at the list width and the dividers are added. For example, three
	 * rows of 60 px with 2 px dividers give 180 + 2 × 2 = 184 px. With no adapter the list is left
	 * as it is.
	 */
	public void measureListView(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		View view = null;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as the convert view. The first row gets layout
			// params before it is measured.
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {

				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(lp);
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height = height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * One watcher serves all three input fields. The field that changed is found by comparing the
	 * hash code of its text with that of s.
	 */
	public TextWatcher quantityWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			for (int i = 0; i < quantityInputs.length; i++) {
				// Stops at the first match, so one button is updated per change.
				if (s.hashCode() == quantityInputs[i].getText().hashCode()) {
					updateQuantityButton(quantityInputs[i], quantityButtons[i],
							s);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// A cleared promo code also clears the discount code shown and cancels any pending
			// price. Any other promo text restarts the five second delay.
			if (skuPromoCodeInput.getText().hashCode() == s.hashCode()) {
				if (s.toString().equalsIgnoreCase("")) {
					codeInput.setText("");
					handler.removeMessages(1);
				} else {
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 5000);
				}
			} else if (sellerPriceInput.getText().hashCode() == s.hashCode()) {
				if (sellerPriceInput.getText().toString()
						.equalsIgnoreCase("")
						|| SwiftCloudApplication.getInstance()
								.getOrderState() == null)
					SwiftCloudApplication.getInstance()
							.getOrderState().setSellerPrice(null);
				else
					SwiftCloudApplication.getInstance()
							.getOrderState().setSellerPrice(s.toString());
			}
		}
	};

	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A blank quantity, including one of spaces only, disables the add buttons at once,
			// before any price reply arrives.
			if (s.toString().trim().length() <= 0)
				setButtonsEnabled(false);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each change cancels the pending message and posts a new one, so the price is
			// requested five seconds after the last change. For example, typing 1, 2 and 0 within
			// a second sends a single request, for 120.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	};

	// Recalculates the price a few seconds after the quantity or promo code stops changing.
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skipped for a blank quantity or while suppressed. Each adapter that has a selection
			// copies its options into the order state and sends its own price request, so up to
			// three requests can go out. With no adapter, the order state is sent as it is. With
			// adapters but no selection, nothing is sent.
			if (msg.what == 1 && !quantityInput.getText().toString().trim()
					.equalsIgnoreCase("") && !suppressed) {

				if (defaultAdapter != null && defaultAdapter.hasSelection()) {
					OrderState orderState = SwiftCloudApplication.getInstance()
							.getOrderState();
					orderState.setOptionItems(defaultAdapter.getState().getOptionItems());
					calculatePrice(orderState, true, "TRIGGER_SEARCH");
				}
				if (listAdapter != null && listAdapter.hasSelection()) {
					OrderState orderState = SwiftCloudApplication.getInstance()
							.getOrderState();
					orderState.setOptionItems(listAdapter.getState().getOptionItems());
					calculatePrice(orderState, true, "TRIGGER_SEARCH");
				}
				if (mixedAdapter != null && mixedAdapter.hasSelection()) {
					OrderState orderState = SwiftCloudApplication.getInstance()
							.getOrderState();
					orderState.setOptionItems(mixedAdapter.getState().getOptionItems());
					calculatePrice(orderState, true, "TRIGGER_SEARCH");
				}
				if (defaultAdapter == null && listAdapter == null && mixedAdapter == null)
					calculatePrice(SwiftCloudApplication.getInstance().getOrderState(), true,
							"TRIGGER_SEARCH");
			}
		}
	};
	
	/**
	 * Dispatches clicks by view id. Ids not listed do nothing.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btnAddAnother:
			if (hasListExtra) {
				// With list extras, adding needs the chosen options. A null or empty list (an option
				// not chosen yet) shows the select-items message instead.
				if (selectedOptions == null || selectedOptions.isEmpty()) {
					new InfoDialog(activity, selectItemsMessage);
				} else {
					pendingAction = ButtonAction.BUTTON_ADD_ANOTHER;
					insertIntoBasket();
				}
			} else {
				boolean blocked=false;
				// With the new options setting, each option with no value or "Select" is marked
				// missing. The add is blocked only when some but not all options are missing. With
				// three options and one unset, counter is 1 and the list redraws with the markers.
				// With all three unset, counter equals the size and the add goes ahead.
				if ((!TextUtils.isEmpty(
						SwiftCloudApplication.getInstance().settings.getNewOptionsFlag()))
						&& SwiftCloudApplication.getInstance().settings.getNewOptionsFlag()
								.equalsIgnoreCase("Y" ) && optionItems != null){
					int counter=0;
					for (int i = 0; i < optionItems.size(); i++) {
						if (TextUtils.isEmpty(optionItems.get(i).getSelectedValue())
								|| optionItems.get(i).getSelectedValue().equalsIgnoreCase("Select")) {
							optionItems.get(i).setMissing(true);
							counter++;
						}else{
							optionItems.get(i).setMissing(false);
						}
					}
					if (counter > 0 && counter != optionItems.size()) {
						blocked=true;
						optionAdapter.setItems(optionItems);
					}
				}
				// pendingAction is set before the request, so the basket count reply that follows
				// a successful add knows to leave the screen.
				if(!blocked){
					pendingAction = ButtonAction.BUTTON_ADD_ANOTHER;
					insertIntoBasket();
				}
			}
			break;
		case R.id.btnAddSubscription:
			addSubscriptionButton.setVisibility(View.VISIBLE);
			createSubscription();
			break;

		// Clearing the quantity fires searchWatcher, which disables the buttons and posts a price
		// message. That message is removed a few lines on, so clearing the field by itself sends
		// no price.
		case R.id.ibtnQuantity:
			quantityInput.setText("");
			quantityInput.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null)
				inputMethodManager.toggleSoftInput(
						InputMethodManager.SHOW_FORCED, 0);
			if (handler != null)
				handler.removeMessages(1);

			break;
		case R.id.ibtnSKUPromoCode:
			skuPromoCodeInput.setText("");
			break;

		case R.id.ibtnSellerPrice:
			sellerPriceInput.setText("");
			break;
		case R.id.ibtnSellerPriceCalc:
			openCalculator();
			break;
		// Opens the units spinner from its surrounding layout. Any exception from performClick is
		// ignored.
		case R.id.relQuantityUnits:
			try {
				quantityUnitsSpinner.performClick();
			} catch (Exception ignored) {
			}
			break;
		// Opens the price breaks screen. The image is enabled only when the last price reply
		// reported price breaks.
		case R.id.imgPriceAndQuantityBreaks:
			startActivity(new Intent(activity, PriceInOrder.class).putExtra(
					"sku", productSku).putExtra("accountRef", accountRef)
					.putExtra("suppID", supplierId));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relQuantity:
			quantityInput.requestFocus();
			break;
		case R.id.relPricePercentage:
			pricePercentageSpinner.performClick();
			break;
		// The tag holds "fav" or "unfav", set by the price and favourite replies. A click requests
		// the opposite state, and the reply updates both icons.
		case R.id.imgFavourite:
			if (favourite.getTag().toString().equals("fav"))
				deleteFavourites();
			else if (favourite.getTag().toString().equals("unfav"))
				addToFavourites();
			break;
		case R.id.imgFavouriteNew:
			if (favouriteNew.getTag().toString().equals("fav"))
				deleteFavourites();
			else if (favouriteNew.getTag().toString().equals("unfav"))
				addToFavourites();
			break;

		case R.id.imgProductLogo:
			openProductDetails();
			break;
		case R.id.imgProductLogoNew:
			openProductDetails();
			break;
		case R.id.relBackButton:
			onBackPressed();
			break;
		// Opens the basket after clearing the application's basket flag.
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setBasketFlag(false);
			Intent intent = new Intent(activity, Basket.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		// A sheet count of exactly "1" fetches that sheet's URL and opens the viewer directly. Any
		// other count, or no price reply yet, opens the tech sheet screen with the product's
		// details.
		case R.id.imgTechSheet:

			if (calculatedPrice != null
					&& calculatedPrice.getTechSheetCount()
							.equalsIgnoreCase("1")) {
				showTechSheet();
			} else {
				startActivity(new Intent(activity, ProductTechSheet.class)
						.putExtra("pName", productTitle)
						.putExtra("url", productUrl)
						.putExtra("sku", productSku)
						.putExtra("stock", stockLevel)
						.putExtra("bPrice",
								basePriceView.getText().toString().trim())
						.putExtra("bUnit",
								baseUnitView.getText().toString().trim())
						.putExtra("sID", supplierId));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		case R.id.llCompanyLogoContainer:
			openProductDetails();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dismisses the loading dialog only when it is showing. Most replies call this first.
	 */
	public final void dismissProgress(){
		if(progressDialog!=null&& progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onSuccess(String actionPerformed, Object responseObject,
			ArrayList<?> responseArray) {
		// The spinner is set to the unit whose code matches the saved unit, or to the first unit
		// when none matches. A price is requested only when the order state already holds a
		// selling unit.
		if (actionPerformed.equals("ListSellingUnits") && responseArray != null) {
			dismissProgress();
			if (activity != null) {
				sellingUnitsAdapter = new SellingUnitsAdapter(activity,
						R.layout.custom_row_spinner,
						(ArrayList<SellingUnit>) responseArray);
				quantityUnitsSpinner.setAdapter(sellingUnitsAdapter);
				OrderState orderState = SwiftCloudApplication.getInstance()
						.getOrderState();
				if (orderState != null && orderState.getSellingUnit() != null) {
					int index = 0;
					// Example: with a saved unit name of "BOX" and units with codes EA and BOX,
					// the index becomes 1. With no match, the index stays 0.
					for (int i = 0; i < responseArray.size(); i++) {
						if (orderState.getUnitName()
								.equalsIgnoreCase(
										((SellingUnit) (responseArray.get(i)))
												.getCode())) {
							index = i;
							break;
						}
					}
					quantityUnitsSpinner.setSelection(index);
					if (SwiftCloudApplication.getInstance().getOrderState() != null) {
						calculatePrice(SwiftCloudApplication.getInstance()
								.getOrderState(), true, "MODULE_LIST_SELLING_UNITS");
					}
				}
			}
		} else if (actionPerformed.equals("GetDefaultDelivery")
				&& responseArray != null && responseArray.size() > 0) {
			// Only the first delivery in the reply is used, and it is copied into the order state.
			defaultDelivery = (DefaultDeliveryResponse) responseArray.get(0);

			if (defaultDelivery != null) {
				if (defaultDelivery.getDescription() != null) {
					defaultDelivery.getDescription().equalsIgnoreCase("");
				}
				saveDefaultDelivery();
			}

		} else if (actionPerformed.equals("CalculatePrice")
				&& responseArray != null && responseArray.size() > 0) {
			dismissProgress();
			// Only the first price entry in the reply is used.
			calculatedPrice = (CalculatedPrice) responseArray.get(0);
			if (calculatedPrice != null) {
				calculatedPrice.getDisplayPrice();
				// Applies the same three-way price display rule as initialize, now with the
				// calculated base price.
				if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay()
						.equalsIgnoreCase("Y")) {
					basePriceView.setVisibility(View.VISIBLE);
					basePriceView.setText(calculatedPrice.getBasePrice());
				} else if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay()
						.equalsIgnoreCase("N")) {
					basePriceView.setVisibility(View.INVISIBLE);
				} else {
					basePriceView.setVisibility(View.VISIBLE);
					basePriceView.setText(SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay());
				}
				baseUnitView.setText(calculatedPrice.getBaseUnit());
				// The discount code field shows the code the server returned, replacing whatever
				// was there.
				codeInput.setText(calculatedPrice.getDiscountCode());
				// Stores the code of the unit currently selected in the spinner together with each
				// price.
				saveUnitSelection();
				// The price breaks button is greyed out and disabled only for "N". Any other value
				// enables it.
				if (calculatedPrice.getHasPriceBreaks().equalsIgnoreCase("N")) {
					priceAndQuantityBreaks.setBackgroundColor(Color
							.parseColor("#E2E2E2"));
					priceAndQuantityBreaks.setEnabled(false);
				} else {
					priceAndQuantityBreaks
							.setBackgroundResource(R.drawable.highlight_green_button_with_color);
					priceAndQuantityBreaks.setEnabled(true);
				}

				if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay()
						.equalsIgnoreCase("Y"))
					priceAndQuantityBreaks.setVisibility(View.VISIBLE);
				else
					priceAndQuantityBreaks.setVisibility(View.INVISIBLE);

				// Only "Y" and "N" change the favourite icons and tags. Any other value leaves
				// them as they were.
				if (calculatedPrice.getFavourite().equalsIgnoreCase("Y")) {
					favourite.setBackgroundResource(R.drawable.fav);
					favourite.setTag("fav");

					favouriteNew.setBackgroundResource(R.drawable.fav);
					favouriteNew.setTag("fav");
				} else if (calculatedPrice.getFavourite().equalsIgnoreCase("N")) {
					favourite.setBackgroundResource(R.drawable.un_fav);
					favourite.setTag("unfav");

					favouriteNew.setBackgroundResource(R.drawable.un_fav);
					favouriteNew.setTag("unfav");
				}

				if ((!TextUtils.isEmpty(
						SwiftCloudApplication.getInstance().settings.getLayoutType()))
						&& SwiftCloudApplication.getInstance().settings.getLayoutType()
								.equalsIgnoreCase("1")) {
					favouriteNew.setVisibility(View.VISIBLE);
					favourite.setVisibility(View.GONE);
				} else {
					favourite.setVisibility(View.VISIBLE);
					favouriteNew.setVisibility(View.GONE);
				}
				// A non-numeric sheet count throws here. The exception is printed, and the tech
				// sheet button is left as it was.
				try {
					if (Integer.parseInt(calculatedPrice.getTechSheetCount()) > 0) {
						techSheet
								.setBackgroundResource(R.drawable.highlight_orange_button_with_orange);
						techSheet.setClickable(true);
					} else {
						techSheet.setBackgroundColor(getResources().getColor(
								R.color.techsheet_disable));
						techSheet.setClickable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A status other than "Ok" disables the add buttons and shows the server's title
				// and message.
				if (!calculatedPrice.getStatus().equalsIgnoreCase("Ok")) {
					setButtonsEnabled(false);
					new AlertDialogHelper(activity,
							calculatedPrice.getTitle(),
							calculatedPrice.getMessage(), "Ok", "", "");
				} else
				if (!quantityInput.getText().toString().trim()
						.equalsIgnoreCase("")) {
					// With a non-blank quantity, the add buttons depend on the PrePlus override
					// type. No type enables them. MIXED and LIST check their own adapter, and any
					// other type checks defaultAdapter.
					if(overrideType!=null && !overrideType.equalsIgnoreCase("")){
						if (overrideType.equalsIgnoreCase("MIXED")) {
							// For an edited basket item, and once an adapter has reported success,
							// the adapter's validity decides. While listLoaded is false, a
							// complete adapter enables the buttons and then resets each option to
							// its default, clearing LIST values that equal the placeholder.
							if (loadedFromBasket) {
								if(!mixedAdapter.isValid())
									setButtonsEnabled(false); 
								else
									setButtonsEnabled(true);
							}
							else if (!listLoaded) {
								if (mixedAdapter != null && mixedAdapter.isComplete()) {
	
									setButtonsEnabled(true);
									for (OptionItem item : mixedAdapter.getItems()) {
	
										if (item.getValue() == null) {
											OptionValue value = new OptionValue();
											value.setSelectedValue(item.getDefaultValue());
											item.setValue(value);
										} else {
											item.getValue().setSelectedValue(item.getDefaultValue());
										}
	
										if (item.getType().equalsIgnoreCase("LIST")) {
											if (item.getValue() != null) {
												if (item.getValue().getSelectedValue() != null
														&& !TextUtils
																.isEmpty(item.getValue()
																		.getSelectedValue())) {
													if (item.getValue()
															.getSelectedValue()
															.equalsIgnoreCase(
																	item.getPlaceholder()))
														item.getValue().setSelectedValue("");
												}
											}
										}
									}
								} else
									setButtonsEnabled(false);
							}
							else {
								if(!mixedAdapter.isValid())
									setButtonsEnabled(false); 
								else
									setButtonsEnabled(true);
							}
						} else if (overrideType.equalsIgnoreCase("LIST")) {
							// Applies the same rules as MIXED, to listAdapter.
							if (loadedFromBasket) {
								if(listAdapter.isValid())
									setButtonsEnabled(true); 
								else
									setButtonsEnabled(false);
							}
							else if (!listLoaded) {
								if (listAdapter != null && listAdapter.isComplete()) {
	
									setButtonsEnabled(true);
									for (OptionItem item : listAdapter.getItems()) {
	
										if (item.getValue() == null) {
											OptionValue value = new OptionValue();
											value.setSelectedValue(item.getDefaultValue());
											item.setValue(value);
										} else {
											item.getValue().setSelectedValue(item.getDefaultValue());
										}
	
										if (item.getType().equalsIgnoreCase("LIST")) {
											if (item.getValue() != null) {
												if (item.getValue().getSelectedValue() != null
														&& !TextUtils
																.isEmpty(item.getValue()
																		.getSelectedValue())) {
													if (item.getValue()
															.getSelectedValue()
															.equalsIgnoreCase(
																	item.getPlaceholder()))
														item.getValue().setSelectedValue("");
												}
											}
										}
									}
	
								} else
									setButtonsEnabled(false);
							} else {
								if(listAdapter.isValid()) 
									setButtonsEnabled(true); 
								else
									setButtonsEnabled(false);
							}
						} else if (!defaultAdapter.isValid()) {
							setButtonsEnabled(false);
						} else {
							setButtonsEnabled(true);
						}
					} else 
						setButtonsEnabled(true);
				} else {
					setButtonsEnabled(false);
				}
				// Keeps the unit price, total, VAT and net amount of this reply in the order
				// state.
				saveCalculatedPrice();
				label1.setText(calculatedPrice.getLabel1());
				label2.setText(calculatedPrice.getLabel2());
				label3.setText(calculatedPrice.getLabel3());
				// With "N", the price table is hidden but its values are still filled. An
				// unrecognised display value replaces all three values with that text.
				if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay()
						.equalsIgnoreCase("Y")) {
					priceLayout.setVisibility(View.VISIBLE);
					value1.setText(calculatedPrice.getValue1());
					value2.setText(calculatedPrice.getValue2());
					value3.setText(calculatedPrice.getValue3());
				} else if (!SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay()
						.equalsIgnoreCase("N")) {
					priceLayout.setVisibility(View.VISIBLE);
					String priceDisplay = SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay();
					value1.setText(priceDisplay);
					value2.setText(priceDisplay);
					value3.setText(priceDisplay);
				} else {
					priceLayout.setVisibility(View.GONE);
					value1.setText(calculatedPrice.getValue1());
					value2.setText(calculatedPrice.getValue2());
					value3.setText(calculatedPrice.getValue3());
				}
				// The badge shows the count the application holds, which GetBasketCount replies
				// refresh.
				updateBasketCount();
			}
		} else if (actionPerformed.equals("InsertIntoBasket")) {
			dismissProgress();
			if (responseObject != null) {
				AccountResponse accountResponse = (AccountResponse) responseObject;
				// On "OK", the basket count is refreshed, and because pendingAction was set, that
				// reply leaves the screen. "Fail" shows the server's dialog, and any other status
				// shows nothing.
				if (accountResponse.getStatus().equalsIgnoreCase("OK")) {
					requestBasketCount();
					new InfoDialog(activity, addedMessage);
					
				} else if (accountResponse.getStatus()
						.equalsIgnoreCase("Fail")) {
					new AlertDialogHelper(activity, accountResponse.getTitle(),
							accountResponse.getMessage(), accountResponse.getPositiveButton(),
							accountResponse.getNegativeButton(), actionPerformed);
				}
			}
		} else if (actionPerformed.equals("CreateSubscription")) {
			dismissProgress();
			if (responseObject != null) {
				AccountResponse accountResponse = (AccountResponse) responseObject;
				// Handled like the basket insert, with the same added message. The subscription
				// click does not set pendingAction, so the count reply that follows keeps the
				// screen open.
				if (accountResponse.getStatus().equalsIgnoreCase("OK")) {
					requestBasketCount();
					new InfoDialog(activity, addedMessage);
					
				} else if (accountResponse.getStatus()
						.equalsIgnoreCase("Fail")) {
					new AlertDialogHelper(activity, accountResponse.getTitle(),
							accountResponse.getMessage(), accountResponse.getPositiveButton(),
							accountResponse.getNegativeButton(), actionPerformed);
				}
			}

		} else if (actionPerformed.equals("GetBasketCount")
				&& responseObject != null) {
			dismissProgress();
			if (responseObject != null) {
				AccountResponse accountResponse = (AccountResponse) responseObject;
				if (accountResponse.getStatus() != null
						&& accountResponse.getStatus().equalsIgnoreCase("Ok"))
					SwiftCloudApplication.getInstance()
							.setBasketCount(accountResponse.getBasketCount());

			}

			// Reached after a successful add. It reopens search as a new screen when the
			// application asks for that. Otherwise it returns the SKU to the caller and goes back,
			// which also broadcasts the order action.
			if (pendingAction.equals(ButtonAction.BUTTON_ADD_ANOTHER)) {
				sendBroadcastAction("com.swiftcloud.search");

				pendingAction = ButtonAction.BUTTON_NONE;
				if (SwiftCloudApplication.getInstance().shouldReopenSearch()) {
					this.finish();
					startActivity(new Intent(activity, SearchAndOffer.class));
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else {
					Intent intent = new Intent();
					intent.putExtra("sku", productSku);
					setResult(RESULT_OK, intent);
					onBackPressed();
				}

			}

		} else if (actionPerformed.equals("AddToFavourites") && responseObject != null) {
			dismissProgress();
			AccountResponse accountResponse = (AccountResponse) responseObject;
			new AlertDialogHelper(activity, accountResponse.getTitle(),
					accountResponse.getMessage(), accountResponse.getPositiveButton(), accountResponse.getNegativeButton(),
					actionPerformed);
			favourite.setBackgroundResource(R.drawable.fav);
			favourite.setTag("fav");

			favouriteNew.setBackgroundResource(R.drawable.fav);
			favouriteNew.setTag("fav");

		} else if (actionPerformed.equals("DeleteFavourites") && responseObject != null) {
			dismissProgress();
			favourite.setBackgroundResource(R.drawable.un_fav);
			favourite.setTag("unfav");

			favouriteNew.setBackgroundResource(R.drawable.un_fav);
			favouriteNew.setTag("unfav");
		} else if (actionPerformed.equalsIgnoreCase(
				 "DisplayTechSheet") && responseObject != null) {
			 dismissProgress();
			 TechSheetResponse techResponse = (TechSheetResponse) responseObject;
			 // The viewer gets the base URL joined with the first file's name. Any other status
			 // shows nothing.
			 if (techResponse.getStatus().equalsIgnoreCase("Ok")) {
				 activity.startActivity( new Intent(activity,
				 ProductTechSheetViewer.class).putExtra(
				 "url",techResponse.getBaseUrl()+techResponse.getFiles().get(0).getFileName()));
				 activity.overridePendingTransition(R.anim.right_in,
				 R.anim.left_out);
			 }
		 }
		 else if (actionPerformed.equalsIgnoreCase("OverrideTypes") && responseObject != null) {
			 dismissProgress();
			 final OverrideTypesResponse overrideTypes = (OverrideTypesResponse) responseObject;
			 if (overrideTypes != null && overrideTypes.getTypes() != null
			 && overrideTypes.getTypes().size() > 0) {
			 // The spinner lists the override types. Each selection stores the chosen code and any
			 // seller price already entered, then requests a price at once.
			 final OverrideTypesAdapter adapter = new OverrideTypesAdapter(activity, R.layout.custom_row_spinner, overrideTypes.getTypes());
			 pricePercentageSpinner.setAdapter(adapter);
			 pricePercentageSpinner.setEnabled(true);
			 pricePercentageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
			 @Override
			 public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
			 SwiftCloudApplication.getInstance().getOrderState().setOverrideType(overrideTypes.getTypes().get(position).getCode());
			 if(SwiftCloudApplication.getInstance().getOrderState()!=null && !TextUtils.isEmpty(sellerPriceInput.getText().toString()))
			 SwiftCloudApplication.getInstance().getOrderState().setSellerPrice(sellerPriceInput.getText().toString());

			 calculatePrice(SwiftCloudApplication.getInstance().getOrderState(), true, "TRIGGER_SEARCH");
			 }
	
			 @Override
			 public void onNothingSelected(AdapterView<?> arg0) {
	
			 }
			 });
			 }
			 // The override price from the intent goes into the field after the types load, and
			 // quantityWatcher then stores it in the order state.
			 if(overridePriceExtra!=null)
				 sellerPriceInput.setText(overridePriceExtra);
		 }
		 else if(actionPerformed.equalsIgnoreCase("CountProductOptions") && responseObject != null){
			dismissProgress();
			try {
				 final OptionCountResponse countResponse = (OptionCountResponse) responseObject;
				if (countResponse != null && countResponse.getOptionNames() != null
						&& countResponse.getOptionNames().size() > 0) {
					// A new list is made only when there is none or it is empty. Otherwise the
					// names are appended to the options already held.
					if (optionItems == null || optionItems.isEmpty())
						optionItems = new ArrayList<ExtraOption>();
					// Each name becomes an option with no value, so every row starts unset.
					for (int i = 0; countResponse.getOptionNames().size()>i; i++) {
						ExtraOption option = new ExtraOption();
						option.setName(countResponse.getOptionNames().get(i));
						option.setSelectedValue(null);
						optionItems.add(option);
					}
					// The adapter and the list height are rebuilt for the whole list.
					optionAdapter = new OptionAdapter(activity, optionItems);
					newProductFeatureList.setAdapter(optionAdapter);
					measureListView(newProductFeatureList);
					newProductFeatureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {

							// Only options up to the first unselected one can be opened.
							int firstEmptyIndex = 1000;
							// firstEmptyIndex is the index of the first option with no value. It is 1000
							// when every option has a value, so every row opens. For example,
							// options that are set, empty, empty give 1, so rows 0 and 1 open and
							// row 2 is ignored.
							for (int i = 0; i < optionAdapter.getCount(); i++) {
								if (TextUtils.isEmpty(((ExtraOption) optionAdapter.getItem(i)).getSelectedValue())) {
									firstEmptyIndex = i;
									break;
								}
							}
							if (position <= firstEmptyIndex) {
								Intent intent = new Intent(activity,
										ProductOptionsList.class);
								intent.putExtra("options", optionItems);
								intent.putExtra("sku", productSku);
								intent.putExtra("title", optionItems.get(position));
								startActivityForResult(intent, 220);
							}
						}
					});

				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		else  if(actionPerformed.equalsIgnoreCase("CountProductOptions1") || actionPerformed.equalsIgnoreCase("EditNewOptions")){
			if(	actionPerformed.equalsIgnoreCase("CountProductOptions1")){
				
				dismissProgress();
				try {
					 final ExtraListResponse listResponse = (ExtraListResponse) responseObject;
					if (listResponse != null && listResponse.getOptions() != null
							&& listResponse.getOptions().size() > 0) {
						if (optionItems == null || optionItems.isEmpty())
							optionItems = new ArrayList<ExtraOption>();
						optionItems.addAll(listResponse.getOptions());
						// Options from the server may already carry values, so selectedOptions is
						// rebuilt right away.
						keepSelectedOptions();
						
						optionAdapter = new OptionAdapter(activity, optionItems);
						newProductFeatureList.setAdapter(optionAdapter);
						measureListView(newProductFeatureList);
						newProductFeatureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
	
								// Applies the same rule as the first option list: rows after the
								// first unset option do not open.
								int firstEmptyIndex = 1000;
								for (int i = 0; i < optionAdapter.getCount(); i++) {
									if (TextUtils.isEmpty(((ExtraOption) optionAdapter.getItem(i)).getSelectedValue())) {
										firstEmptyIndex = i;
										break;
									}
								}
								if (position <= firstEmptyIndex) {
									Intent intent = new Intent(activity,
											ProductOptionsList.class);
									intent.putExtra("options", optionItems);
									intent.putExtra("sku", productSku);
									intent.putExtra("title", optionItems.get(position));
									startActivityForResult(intent, 220);
								}
							}
						});
	
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}else if(actionPerformed.equalsIgnoreCase("EditNewOptions") && responseObject != null){
				dismissProgress();
				try {
					 final ExtraListResponse listResponse = (ExtraListResponse) responseObject;
					if (listResponse != null && listResponse.getOptions() != null
							&& listResponse.getOptions().size() > 0) {
						if (optionItems == null || optionItems.isEmpty())
							optionItems = new ArrayList<ExtraOption>();
						optionItems.addAll(listResponse.getOptions());
						keepSelectedOptions();
						optionAdapter = new OptionAdapter(activity, optionItems);
						newProductFeatureList.setAdapter(optionAdapter);
						measureListView(newProductFeatureList);
						newProductFeatureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
	
								int firstEmptyIndex = 1000;
								for (int i = 0; i < optionAdapter.getCount(); i++) {
									if (TextUtils.isEmpty(((ExtraOption) optionAdapter.getItem(i)).getSelectedValue())) {
										firstEmptyIndex = i;
										break;
									}
								}
								if (position <= firstEmptyIndex) {
									Intent intent = new Intent(activity,
											ProductOptionsList.class);
									intent.putExtra("options", optionItems);
									intent.putExtra("sku", productSku);
									intent.putExtra("title", optionItems.get(position));
									startActivityForResult(intent, 220);
								}
							}
						});
	
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			
		}
		 else if(actionPerformed.equalsIgnoreCase("FetchChildSKu") && responseObject != null){
			dismissProgress();
			try {
				 final ChildSkuResponse childSkuResponse = (ChildSkuResponse) responseObject;
				if (childSkuResponse != null) {
					// The returned SKU replaces both productSku and childSku, so later requests
					// and the basket message use it. The displayed name, price, unit and stock
					// change with it.
					productSku = childSkuResponse.getSku();
					childSku = childSkuResponse.getSku();
					productTitle = childSkuResponse.getName();
					basePriceText = childSkuResponse.getBasePrice();
					baseUnitText = childSkuResponse.getBaseUnit();
					stockLevel = childSkuResponse.getStock();
					skuView.setText(Html
							.fromHtml("<b>" + skuLabel + "&nbsp;&nbsp;</b>" + productSku));
					productNameView.setText(Html.fromHtml(productTitle));
					productNameNewView.setText(Html.fromHtml(productTitle));
					basePriceView.setText(basePriceText + " " + baseUnitText);
					stockView.setText(Html
							.fromHtml("<b>" + stockLabel + "&nbsp;&nbsp;</b>" + stockLevel));
					// Sets the flag and then asks for the default delivery for the new SKU.
					// saveDefaultDelivery sees the flag and requests a price.
					childSkuFetched = true;
					loadDefaultDelivery();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the subscription, built from the current form. The reply is handled in onSuccess.
	 */
	public final void createSubscription() {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"CreateSubscription"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", buildSubscriptionMessage()));
		new ServerRequestTask(activity, nameValuePairs, "CreateSubscription").start();

	
	}

	/**
	 * Requests one step of the list extras. The step is one more than the number of options chosen
	 * so far. For example, two old options give the module and action "ListExtra3", and none give
	 * "ListExtra1". The reply goes to ListExtraCallback, not to onSuccess.
	 */
	public void loadExtraList(ArrayList<String> oldOptions,
			ArrayList<String> optionCodes, boolean isFromPre1) {
		try {
			LayoutInflater layoutInflater = LayoutInflater.from(activity);

			String step = oldOptions != null && oldOptions.size() > 0 ? "" + (oldOptions.size() + 1) : "1";
			
			NetUtils.hideKeyboard(this);
			showProgress();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("p_module", "ListExtra"
					+ step));
			nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
			nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildListExtraMessage(supplierId, productSku, oldOptions)));

			new ServerRequestTask(activity, nameValuePairs, "ListExtra" + step, new ListExtraCallback(this, isFromPre1, layoutInflater, oldOptions, optionCodes)).start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the product's PrePlus options and builds the option adapter from the reply. It then
	 * sends a price for each adapter that already has a selection.
	 */
	public void loadPrePlus() {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module", "PrePlus1"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildPrePlusMessage(productSku, supplierId, basketId)));
		new ServerRequestTask(activity, nameValuePairs, "PrePlus1",
				new ApiCallback() {

					@Override
					public void onSuccess(String actionPerformed,
							Object responseObject, ArrayList<?> responseArray) {
						if (responseObject != null) {
							final PrePlusResponse prePlusResponse = (PrePlusResponse) responseObject;

							if (prePlusResponse.getFlag()
									.equalsIgnoreCase("Y")) {
							}

							// A status other than "Ok" shows the server's dialog. The price checks
							// after it still run for any adapters built by earlier replies.
							if (prePlusResponse.getStatus().equalsIgnoreCase("Ok")) {

								overrideType = prePlusResponse.getType();

								// An empty type means the product has no options: price override
								// is off, and the order state records that there are no options.
								if (overrideType != null
										&& overrideType.equalsIgnoreCase("")) {
									hasPriceOverride = false;
									OrderState orderState = SwiftCloudApplication
											.getInstance().getOrderState();
									orderState.setHasOptions(false);
									SwiftCloudApplication.getInstance()
											.setOrderState(orderState);
								} else {
									// Otherwise the product code and options are stored and the
									// feature list is shown. The type picks the adapter.
									hasPriceOverride = true;
									productCode = prePlusResponse.getProductCode();
									productFeatureList.setVisibility(View.VISIBLE);
									final ArrayList<OptionItem> productList = prePlusResponse
											.getOptions();
									OrderState orderState = SwiftCloudApplication
											.getInstance().getOrderState();
									orderState.setHasOptions(true);
									orderState.setProductCode(productCode);
									SwiftCloudApplication.getInstance()
											.setOrderState(orderState);

									if (overrideType
											.equalsIgnoreCase("MIXED")) {
										if (productList != null) {
											// For an edited basket item, each option is reset to
											// its default value. LIST options whose value then
											// equals their placeholder are cleared to empty.
											if (loadedFromBasket) {
												for (OptionItem item : productList) {

													if (item.getValue() == null) {
														OptionValue value = new OptionValue();
														value.setSelectedValue(item.getDefaultValue());
														item.setValue(value);
													} else {
														item.getValue().setSelectedValue(item.getDefaultValue());
													}

													if (item.getType().equalsIgnoreCase("LIST")) {
														if (item.getValue() != null) {
															if (item.getValue()
																	.getSelectedValue() != null
																	&& !TextUtils
																			.isEmpty(item
																					.getValue()
																					.getSelectedValue())) {
																if (item.getValue()
																		.getSelectedValue()
																		.equalsIgnoreCase(
																				item.getPlaceholder()))
																	item.getValue()
																			.setSelectedValue("");
															}
														}
													}
												}

											}

											// When the reply asks for the first option expanded
											// and its flag is not "N", only item 0 is expanded.
											// For example, three items become expanded, collapsed,
											// collapsed.
											if (prePlusResponse.isFirstExpanded()
													&& (!prePlusResponse
															.getFlag()
															.equalsIgnoreCase("N")) && (productList != null && productList.size() > 0))
													for (int i = 0; i < productList
															.size(); i++) {
														OptionItem item = productList
																.get(i);
														if(i==0)
															item.setExpanded(true);
														else
														item.setExpanded(false);
													}

											// Each option gets its default as its selected value
											// before the adapter is built.
											for (OptionItem item : productList) {

												if (item.getValue() == null) {
													OptionValue value = new OptionValue();
													value.setSelectedValue(item.getDefaultValue());
													item.setValue(value);
												} else {
													item.getValue().setSelectedValue(item.getDefaultValue());
												}
											}
											
											mixedAdapter = new MixedAdapter(
													activity, productList, true,
													productSku, supplierId,
													adapterListener, false);
											productFeatureList
													.setAdapter(mixedAdapter);

										}
									} else if (overrideType
											.equalsIgnoreCase("LIST")) {
										if (productList != null) {
											if (loadedFromBasket) {
												for (OptionItem item : productList) {
													if (item.getValue() == null) {
														OptionValue value = new OptionValue();
														value.setSelectedValue(item.getDefaultValue());
														item.setValue(value);
													} else {
														item.getValue().setSelectedValue(item.getDefaultValue());
													}
													if (item.getType().equalsIgnoreCase("LIST")) {
														if (item.getValue() != null) {
															if (item.getValue()
																	.getSelectedValue() != null
																	&& !TextUtils
																			.isEmpty(item
																					.getValue()
																					.getSelectedValue())) {
																if (item.getValue()
																		.getSelectedValue()
																		.equalsIgnoreCase(
																				item.getPlaceholder()))
																	item.getValue()
																			.setSelectedValue("");
															}
														}
													}
												}

											}

											if (prePlusResponse.isFirstExpanded()
													&& (!prePlusResponse
															.getFlag()
															.equalsIgnoreCase("N")) && (productList != null && productList.size() > 0))
													for (int i = 0; i < productList
															.size(); i++) {
														OptionItem item = productList
																.get(i);
															if(i==0)
																item.setExpanded(true);
															else
																item.setExpanded(false);
													}

											listAdapter = new ListOptionAdapter(
													activity, productList, true,
													productSku, supplierId,
													adapterListener, false);
											productFeatureList
													.setAdapter(listAdapter);

										}
									} else {
										// Any other type uses DefaultAdapter, after setting each
										// option to its default.
										if (productList != null) {

											for (OptionItem item : productList) {
												if (item.getValue() == null) {
													OptionValue value = new OptionValue();
													value.setSelectedValue(item.getDefaultValue());
													item.setValue(value);
												} else {
													item.getValue().setSelectedValue(item.getDefaultValue());
												}
											}

											defaultAdapter = new DefaultAdapter(
													activity, productList, true);
											productFeatureList
													.setAdapter(defaultAdapter);

										}
									}
									// The options are stored in the state already held by the
									// application, and the list height is fitted to the rows.
									orderState.setOptionItems(productList);
									measureListView(productFeatureList);
								}

							} else {
								new AlertDialogHelper(activity,
										prePlusResponse.getTitle(),
										prePlusResponse.getMessage(),
										prePlusResponse.getButtonText(), "", actionPerformed);
							}

						}

						// After the reply, each adapter with a selection sends its own price
						// request, as in the handler.
						if (defaultAdapter != null && defaultAdapter.hasSelection()) {
							OrderState orderState = SwiftCloudApplication.getInstance()
									.getOrderState();
							orderState.setOptionItems(defaultAdapter.getState().getOptionItems());
							calculatePrice(orderState, true,
									"preplus");
						}
						if (listAdapter != null && listAdapter.hasSelection()) {
							OrderState orderState = SwiftCloudApplication.getInstance()
									.getOrderState();
							orderState.setOptionItems(listAdapter.getState().getOptionItems());
							calculatePrice(orderState, true,
									"preplus");
						}
						if (mixedAdapter != null && mixedAdapter.hasSelection()) {
							OrderState orderState = SwiftCloudApplication.getInstance()
									.getOrderState();
							orderState.setOptionItems(mixedAdapter.getState().getOptionItems());
							calculatePrice(orderState, true,
									"preplus");
						}
						
					}

					// An error only closes the dialog, and the options stay as they were.
					@Override
					public void onError(String actionPerformed,
							Exception exception) {
						dismissProgress();

					}
				}).start();
		
		
	}

	/**
	 * Adapters report validation through onValidationChanged, which sets listLoaded. The price
	 * reply reads listLoaded to choose between the first-pass default reset and a plain validity
	 * check.
	 */
	public AdapterListener adapterListener = new AdapterListener() {

		@Override
		public void onValidationChanged(boolean success) {
			listLoaded = success;
		}

		@Override
		public void onListLoaded(ArrayList<String> countriesList) {

		}
	};

	/**
	 * Saves the quantity, promo code, discount code and selected unit code into the order state
	 * and clears the comment. onPause calls it.
	 */
	public final void saveFormState() {
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		SellingUnit selectedUnit = (SellingUnit) quantityUnitsSpinner
				.getSelectedItem();
		orderState.setQuantity(quantityInput.getText().toString().trim());
		orderState.setComment("");
		orderState.setPromoCode(skuPromoCodeInput.getText().toString()
				.trim());
		orderState.setDiscountCode(codeInput.getText().toString().trim());
		orderState.setUnitCode(selectedUnit != null ? selectedUnit.getCode() : "");
		SwiftCloudApplication.getInstance().setOrderState(orderState);
	}

	/**
	 * Requests the price override types. The reply fills pricePercentageSpinner in onSuccess.
	 */
	public final void loadOverrideTypes() {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module", "OverrideTypes"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildOverrideTypesMessage()));

		new ServerRequestTask(activity, nameValuePairs, "OverrideTypes").start();

	}

	/**
	 * Adds the product to favourites, using the account reference and name from the order state.
	 */
	public void addToFavourites() {
		showProgress();
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		String favouriteAccountRef = orderState.getAccountRef();
		String accountName = orderState.getAccountName();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair("p_module", "AddToFavourites"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildAddFavouriteMessage(productSku, supplierId, favouriteAccountRef, accountName)));
		new ServerRequestTask(activity, nameValuePairs, "AddToFavourites").start();

	}

	/**
	 * Removes the product from favourites. The reply resets both icons.
	 */
	public final void deleteFavourites() {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"DeleteFavourites"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildDeleteFavouriteMessage(productSku, supplierId)));
		new ServerRequestTask(activity, nameValuePairs, "DeleteFavourites").start();
	}

	/**
	 * Requests the product's options. The reply arrives under the action "CountProductOptions1".
	 */
	public final void countProductOptions(String productSku) {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"CountProductOptions1"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildProductOptionsMessage(productSku, null)));
		new ServerRequestTask(activity, nameValuePairs, "CountProductOptions1")
				.start();
	}
	
	/**
	 * Requests the options together with their saved values for the basket item basketId.
	 */
	public final void editNewOptions(String productSku, String basketId) {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"EditNewOptions"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildProductOptionsMessage(productSku, basketId)));
		new ServerRequestTask(activity, nameValuePairs, "EditNewOptions")
				.start();
	}

	/**
	 * Sends a broadcast with the given action. Every Order screen still registered for that action
	 * finishes.
	 */
	public final void sendBroadcastAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	/**
	 * Requests the basket count for the application's user. The reply stores the count and, when
	 * an add is pending, leaves the screen.
	 */
	public final void requestBasketCount() {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module", "GetBasketCount"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance()
				.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildBasketCount()));
		new ServerRequestTask(activity, nameValuePairs, "GetBasketCount").start();

	}

	/**
	 * Builds the basket insert message from the form fields, the order state and the option
	 * values. As a side effect it writes the promo code, discount code and seller price into the
	 * order state.
	 */
	public final String buildBasketMessage() {

		String quantity = quantityInput.getText().toString().trim();
		SellingUnit selectedUnit = (SellingUnit) quantityUnitsSpinner
				.getSelectedItem();
		String selectedUnitCode = selectedUnit != null ? selectedUnit.getCode() : "";
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		orderState.setPromoCode(skuPromoCodeInput.getText().toString()
				.trim());
		orderState.setDiscountCode(codeInput.getText().toString().trim());
		String deliveryCode = orderState.getDeliveryCode();
		String contactName = orderState.getContact();
		String addressLine1 = orderState.getAddressLine1();
		String addressLine2 = orderState.getAddressLine2();
		String addressLine3 = orderState.getAddressLine3();
		String town = orderState.getTownName();
		String county = orderState.getCountyName();
		String postcode = orderState.getPostcodeText();
		String country = orderState.getCountryName();
		String phone = orderState.getPhoneNumber();
		String email = orderState.getEmailAddress();
		String promoCode = orderState.getPromoCode();
		String discountCodeText = orderState.getDiscountCode();
		String sellerRef = orderState.getSellerRef();
		String sellerName = orderState.getSellerName();
		String orderReference = orderState.getOrderReference();
		String poNumber = orderState.getPoNumber();
		String deliveryDate = orderState.getDeliveryDate();
		String notes = orderState.getNotes();
		String customerRef = orderState.getCustomerRef();
		String savedSellerPrice = orderState.getSellerPrice();
		String savedOverrideType = orderState.getOverrideType();
		String sellerPrice = sellerPriceInput.getText().toString();

		ArrayList<String> productOptionsValues = new ArrayList<String>();
		if (optionItems != null) {
			for (int i = 0; i < optionItems.size(); i++) {
				// Each option sends its value, joined to its value id with "#" when it has one.
				// For example, value "Red" with id "7" gives "Red#7", and with no id it gives
				// "Red".
				productOptionsValues.add(!TextUtils.isEmpty(optionItems.get(i).getValueId()) ? optionItems.get(i).getSelectedValue()+"#"+optionItems.get(i).getValueId() : optionItems.get(i).getSelectedValue());
			}
		}
		// Stores the typed seller price in the order state. The message carries the value saved
		// earlier and the field text as separate arguments.
		if (SwiftCloudApplication.getInstance().getOrderState() != null)
			SwiftCloudApplication.getInstance().getOrderState().setSellerPrice(sellerPrice);

		// The child SKU is sent when it is non-empty. The option list sent is the values built
		// above when the option values setting is "Y", and selectedOptions otherwise.
		return RequestMessageBuilder
				.buildInsertBasketMessage(
						activity,
						false,
						basketId,
						quantity,
						selectedUnitCode,
						"",
						accountRef,
						deliveryCode,
						supplierId,
						contactName,
						addressLine1,
						addressLine2,
						addressLine3,
						town,
						county,
						postcode,
						country,
						phone,
						(childSku != null && !childSku.equalsIgnoreCase("") ? childSku : productSku),
						productTitle,
						"",
						campaignId,
						supplierName,
						"", email, promoCode, "", discountCodeText, "",
						sellerRef, sellerName, orderReference, poNumber,
						addressLine1, deliveryDate, notes, customerRef,
						savedSellerPrice, savedOverrideType, sellerPrice,
						SwiftCloudApplication.getInstance().settings.getOptionValuesFlag()
								.equals("Y")? 
										productOptionsValues:selectedOptions, null);

	}

	/**
	 * Builds the subscription message. Unlike the basket message, it sends productSku even after a
	 * child SKU is chosen, and it takes the seller price from the field.
	 */
	public final String buildSubscriptionMessage() {
		String quantity = quantityInput.getText().toString().trim();
		SellingUnit selectedUnit = (SellingUnit) quantityUnitsSpinner
				.getSelectedItem();
		String selectedUnitCode = selectedUnit != null ? selectedUnit.getCode() : "";
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		orderState.setPromoCode(skuPromoCodeInput.getText().toString()
				.trim());
		orderState.setDiscountCode(codeInput.getText().toString().trim());

		String sellerPrice = sellerPriceInput.getText().toString();
		if (SwiftCloudApplication.getInstance().getOrderState() != null)
			SwiftCloudApplication.getInstance().getOrderState().setSellerPrice(sellerPrice);
		return RequestMessageBuilder.buildSubscriptionMessage(supplierId,
				campaignId, productSku, quantity, selectedUnitCode,
				accountRef, "", null, null, null, sellerPrice);

	}

	/**
	 * Sends the basket insert. The reply is handled in onSuccess under "InsertIntoBasket".
	 */
	public final void insertIntoBasket() {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"InsertIntoBasket"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", buildBasketMessage()));
		new ServerRequestTask(activity, nameValuePairs, "InsertIntoBasket")
				.start();

	}

	/**
	 * Requests the tech sheet file list. The reply opens the first file in the viewer.
	 */
	public final void showTechSheet() {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"DisplayTechSheet"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildTechSheetMessage(productSku, supplierId)));
		new ServerRequestTask(activity, nameValuePairs, "DisplayTechSheet")
				.start();

	}

	/**
	 * Shows the loading dialog unless it is already showing, so overlapping requests share one
	 * dialog.
	 */
	public final void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * Opens the calculator with request code 110. onActivityResult puts its result into the seller
	 * price field.
	 */
	public void openCalculator() {
		Intent intent = new Intent(activity, Calculator.class);
		activity.startActivityForResult(intent, 110);

	}

	/**
	 * Makes the view a square whose side is the application's header size.
	 */
	public final void resizeRightRounder(RelativeLayout view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.height = (SwiftCloudApplication.getInstance().getHeaderSize());
		params.width = (SwiftCloudApplication.getInstance().getHeaderSize());
		view.setLayoutParams(params);
	}

	/**
	 * Shows the badge only for a count that is neither null nor "0". The badge colour is applied
	 * only when one is set, and failures from the background cast or the colour parse are printed.
	 */
	public final void updateBasketCount() {

		String basketCount = SwiftCloudApplication.getInstance().getBasketCount();

		if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {

			basketView.setVisibility(View.VISIBLE);

			basketView.setText(basketCount);
			try {
				if (SwiftCloudApplication.getInstance().basketBadgeColor != null
						&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance()
								.basketBadgeColor)) {
					((GradientDrawable) basketView.getBackground())
							.setColor(Color
									.parseColor(SwiftCloudApplication.getInstance()
											.basketBadgeColor));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

		} else
			basketView.setVisibility(View.GONE);
	}

	/**
	 * Records the code of the selected spinner unit, or "" when nothing is selected.
	 */
	public final void saveUnitSelection() {
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		SellingUnit selectedUnit = (SellingUnit) quantityUnitsSpinner
				.getSelectedItem();
		orderState.setUnitCode(selectedUnit != null ? selectedUnit.getCode() : "");
		SwiftCloudApplication.getInstance().setOrderState(orderState);

	}

	/**
	 * Enables or disables both add buttons together and records the state for onBack. Both buttons
	 * keep the header colour either way.
	 */
	public final void setButtonsEnabled(boolean enabled) {
		buttonsEnabled = enabled;
		addAnotherButton.setEnabled(enabled);
		addSubscriptionButton.setEnabled(enabled);
		addAnotherButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		addSubscriptionButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
	}

	/**
	 * Shows the clear button only while the field has text, and clears any error on the field.
	 */
	public final void updateQuantityButton(EditText editText,
			ImageButton imageButton, CharSequence s) {
		if (editText != null && imageButton != null) {
			imageButton.setVisibility(s.length() > 0 ? View.VISIBLE
					: View.INVISIBLE);
			editText.setError(null);
		}
	}

	/**
	 * Requests a price for the current form and order state. The loading dialog is shown only when
	 * loader is false, and every call in this class passes true. Exceptions are printed.
	 */
	public void calculatePrice(OrderState orderState, boolean loader,
			String from) {
		try {
			NetUtils.log("---------------------------------------" + from);

			if (activity != null) {
				// Cancels any pending debounced price, so the same change is not priced twice.
				if (handler != null)
					handler.removeMessages(1);
				String quantity = quantityInput.getText().toString().trim();
				String promoCode = skuPromoCodeInput.getText().toString()
						.trim();
				String enabled = "Y";

				// Example: quantity "" is sent as "1" with enabled "N", while quantity "3" stays
				// "3" with enabled "Y".
				if (quantity != null && quantity.equalsIgnoreCase("")) {
					quantity = "1";
					enabled = "N";
				}
				// The keyboard stays open for seller price triggers and is hidden for all others.
				if (!from.equalsIgnoreCase("SELLER_PRICE"))
					NetUtils.hideKeyboard(this);
				SellingUnit selectedUnit = (SellingUnit) quantityUnitsSpinner
						.getSelectedItem();
				// Without a selected unit, or with a unit whose code is empty, no request is sent.
				if (selectedUnit != null) {
					String selectedUnitCode = selectedUnit.getCode();

					if (quantity != null && selectedUnitCode != null
							&& !quantity.equalsIgnoreCase("")
							&& !selectedUnitCode.equalsIgnoreCase("")) {
						if (!loader)
							showProgress();

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("p_module",
								"CalculatePrice"));
						nameValuePairs.add(new BasicNameValuePair("p_usr_id",
								userId));
						nameValuePairs
								.add(new BasicNameValuePair(
										"p_msg",
										RequestMessageBuilder
												.buildCalculatePriceMessage(
														(!(childSku != null && !childSku
																.equalsIgnoreCase("")) ? productSku
																: childSku),

														accountRef, quantity,
														supplierId,
														selectedUnitCode,
														promoCode, "", enabled,
														orderState)));

						new ServerRequestTask(activity, nameValuePairs,
								"CalculatePrice").start();
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like calculatePrice, but sends a mode in place of the order state, always hides the
	 * keyboard, and shows the loading dialog when loader is true. The reply is handled as a
	 * CalculatePrice reply.
	 */
	public void calculatePriceForMode(String mode, boolean loader, String from) {

		NetUtils.log("---------------------------------------" + from);

		if (activity != null) {
			if (handler != null)
				handler.removeMessages(1);
			String quantity = quantityInput.getText().toString().trim();
			String promoCode = skuPromoCodeInput.getText().toString()
					.trim();
			String enabled = "Y";

			if (quantity != null && quantity.equalsIgnoreCase("")) {
				quantity = "1";
				enabled = "N";
			}
			NetUtils.hideKeyboard(this);
			SellingUnit selectedUnit = (SellingUnit) quantityUnitsSpinner
					.getSelectedItem();
			if (selectedUnit != null) {
				String selectedUnitCode = selectedUnit.getCode();

				if (quantity != null
						&& selectedUnitCode != null
						&& !quantity.equalsIgnoreCase("")
						&& !selectedUnitCode.equalsIgnoreCase("")) {
					if (loader)
						showProgress();

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("p_module",
							"CalculatePrice"));
					nameValuePairs.add(new BasicNameValuePair("p_usr_id",
							userId));
					nameValuePairs.add(new BasicNameValuePair("p_msg",
							RequestMessageBuilder
									.buildCalculatePriceModeMessage(
											(!(childSku != null && !childSku
													.equalsIgnoreCase("")) ? productSku
													: childSku),

											accountRef, quantity, supplierId,
											selectedUnitCode, promoCode, "",
											enabled, mode)));

					new ServerRequestTask(activity, nameValuePairs,
							"CalculatePrice").start();
				}
			}
		}
	}

	/**
	 * Asks whether the selected option values match an existing SKU. The values come from the
	 * order state's option items, and the unit code is "" when no unit is selected.
	 */
	public void checkForExistingSku() {
		showProgress();
		ArrayList<String> selectedValues = new ArrayList<String>();
		// Each option item must hold a value object here, because its selected value is read
		// directly.
		for (OptionItem item : SwiftCloudApplication.getInstance().getOrderState().getOptionItems()) {
			selectedValues.add(item.getValue().getSelectedValue());
		}
		SellingUnit selectedUnit;
		String selectedUnitCode;
		if (quantityUnitsSpinner != null
				&& (selectedUnit = (SellingUnit) quantityUnitsSpinner.getSelectedItem()) != null) {
			selectedUnitCode = selectedUnit.getCode();
		} else {
			selectedUnitCode = "";
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module",
				"CheckForExistingSku"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
				.buildExistingSkuMessage(selectedValues, productSku, supplierId,
						productCode, selectedUnitCode)));
		new ServerRequestTask(activity, nameValuePairs, "CheckForExistingSku",
				new ApiCallback() {

					@Override
					public void onError(String actionPerformed,
							Exception exception) {
						dismissProgress();
					}

					@Override
					public void onSuccess(String actionPerformed,
							Object responseObject, ArrayList<?> responseArray) {
						if (responseObject != null) {
							ExistingSkuResponse existingSku = (ExistingSkuResponse) responseObject;
							// Any status except "FeatureNotExist" adopts the returned product as
							// childSku and refreshes the views. An image URL that does not start
							// with "http" is joined to the base URL. Selling units are then
							// reloaded for the child SKU, and that reply closes the dialog.
							if (existingSku.getStatus() != null
									&& !existingSku.getStatus().equalsIgnoreCase("FeatureNotExist")) {
								productTitle = existingSku.getProductName();
								childSku = existingSku.getChildSku();
								stockLevel = existingSku.getStock();
								if (existingSku.getImageUrl().startsWith("http")) {
									productUrl = existingSku.getImageUrl();
								} else {
									productUrl = existingSku.getBaseUrl() + existingSku.getImageUrl();
								}
								productNameView.setText(Html.fromHtml(productTitle));
								skuView.setText(Html
										.fromHtml("<b>" + skuLabel + "&nbsp;&nbsp;</b>" + childSku));
								stockView.setText(Html
										.fromHtml("<b>" + stockLabel + "&nbsp;&nbsp;</b>" + stockLevel));
								if (productUrl != null & !productUrl.equalsIgnoreCase("")) {
									if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getLayoutType())
											&& SwiftCloudApplication.getInstance().settings.getLayoutType()
													.equalsIgnoreCase("1")) {
										ImageLoader.getInstance().displayImage(productUrl, productLogoNew,
												SwiftCloudApplication.getInstance().getImageOptions(),
												SwiftCloudApplication.getInstance().getImageLoadingListener());
										productNameNewView.setText(Html.fromHtml(productTitle));
									} else {
										ImageLoader.getInstance().displayImage(productUrl, productLogo,
												SwiftCloudApplication.getInstance().getImageOptions(),
												SwiftCloudApplication.getInstance().getImageLoadingListener());
									}
								}
								loadSellingUnits();
							} else {
								// Otherwise the dialog is closed and the server's message is
								// shown.
								dismissProgress();
								new AlertDialogHelper(activity,
										existingSku.getTitle(),
										existingSku.getMessage(), "Ok", "", "FEATURES");
							}
						}
					}
				}).start();
	}

	/**
	 * Copies the default delivery address into the order state. After a child SKU fetch, the new
	 * SKU is stored and one price is requested. The flag is then cleared, so later delivery
	 * replies do not request a price again.
	 */
	public final void saveDefaultDelivery() {
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		orderState.setPostcode(defaultDelivery.getPostcode());
		orderState.setCountryCode(defaultDelivery.getCountryCode());
		orderState.setCountry(defaultDelivery.getCountry());
		orderState.setDeliveryName(defaultDelivery.getDeliveryName());
		orderState.setAddress1(defaultDelivery.getAddress1());
		orderState.setAddress2(defaultDelivery.getAddress2());
		orderState.setAddress3(defaultDelivery.getAddress3());
		orderState.setAddress4(defaultDelivery.getAddress4());
		orderState.setContactName(defaultDelivery.getContactName());
		orderState.setTown(defaultDelivery.getTown());
		orderState.setCounty(defaultDelivery.getCounty());
		orderState.setEmail(defaultDelivery.getEmail());
		orderState.setPostcode(defaultDelivery.getPostcode());
		orderState.setPhone(defaultDelivery.getPhone());
		orderState.setDeliveryMethod(defaultDelivery.getDeliveryMethod());

		if (childSkuFetched) {
			orderState.setSku(productSku);
			childSkuFetched = false;
			calculatePrice(orderState, true,
					"addDefaultDeliveryToInsertBasket()");
		}

		SwiftCloudApplication.getInstance().setOrderState(orderState);

	}

	/**
	 * Keeps the figures of the last price reply in the order state; calculatedPrice must already
	 * be set.
	 */
	public final void saveCalculatedPrice() {
		OrderState orderState = SwiftCloudApplication.getInstance().getOrderState();
		orderState.setUnitPrice(calculatedPrice.getUnitPrice());
		orderState.setTotalPrice(calculatedPrice.getTotalPrice());
		orderState.setVatAmount(calculatedPrice.getVatAmount());
		orderState.setNetAmount(calculatedPrice.getNetAmount());
		SwiftCloudApplication.getInstance().setOrderState(orderState);
	}

	public void onRequestStarted() {

	}

	/**
	 * Buttons in the dialogs this screen shows lead to no further action here.
	 */
	@Override
	public void onPositive(String actionPerformed, String button) {

	}

	@Override
	public void onNegative(String actionPerformed, String button) {

	}

	/**
	 * Registered on the quantity field. Losing focus hides the keyboard and, unless the quantity
	 * is blank or suppressed is on, requests prices the same way as the handler.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String quantity = quantityInput.getText().toString().trim();
			NetUtils.hideKeyboard(this);
			if (quantity != null && !quantity.equalsIgnoreCase("")
					&& !suppressed) {

				if (defaultAdapter != null && defaultAdapter.hasSelection()) {
					OrderState orderState = SwiftCloudApplication.getInstance()
							.getOrderState();
					orderState.setOptionItems(defaultAdapter.getState().getOptionItems());
					calculatePrice(orderState, true, "onFocusChange");
				}
				if (listAdapter != null && listAdapter.hasSelection()) {
					OrderState orderState = SwiftCloudApplication.getInstance()
							.getOrderState();
					orderState.setOptionItems(listAdapter.getState().getOptionItems());
					calculatePrice(orderState, true, "onFocusChange");
				}
				if (mixedAdapter != null && mixedAdapter.hasSelection()) {
					OrderState orderState = SwiftCloudApplication.getInstance()
							.getOrderState();
					orderState.setOptionItems(mixedAdapter.getState().getOptionItems());
					calculatePrice(orderState, true, "onFocusChange");
				}
				if(defaultAdapter==null && listAdapter==null && mixedAdapter==null){
					calculatePrice(SwiftCloudApplication.getInstance().getOrderState(), true,"onFocusChange");
				}
			}
		}
	}

	/**
	 * Selecting a unit in the spinner requests prices like the handler, unless suppressed is on or
	 * skipNextSelection consumes this call.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (skipNextSelection)
			skipNextSelection = false;
		else if (!suppressed) {

			if (defaultAdapter != null && defaultAdapter.hasSelection()) {
				OrderState orderState = SwiftCloudApplication.getInstance()
						.getOrderState();
				orderState.setOptionItems(defaultAdapter.getState().getOptionItems());
				calculatePrice(orderState, true, "onItemSelected");
			}
			if (listAdapter != null && listAdapter.hasSelection()) {
				OrderState orderState = SwiftCloudApplication.getInstance()
						.getOrderState();
				orderState.setOptionItems(listAdapter.getState().getOptionItems());
				calculatePrice(orderState, true, "onItemSelected");
			}
			if (mixedAdapter != null && mixedAdapter.hasSelection()) {
				OrderState orderState = SwiftCloudApplication.getInstance()
						.getOrderState();
				orderState.setOptionItems(mixedAdapter.getState().getOptionItems());
				calculatePrice(orderState, true, "onItemSelected");
			}
			if(defaultAdapter==null && listAdapter==null && mixedAdapter==null){
				calculatePrice(SwiftCloudApplication.getInstance().getOrderState(), true,"onItemSelected");
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * A failed request that reports here only closes the dialog.
	 */
	@Override
	public void onError(String actionPerformed, Exception e) {
		dismissProgress();
	}

	@Override
	public void onBack(int key) {
		// The back key leaves the screen only while the add buttons are enabled; otherwise it is
		// ignored here.
		if (key == KeyEvent.KEYCODE_BACK && buttonsEnabled) {
			NetUtils.hideKeyboard(activity);
			onBackPressed();
		}
	}

	/**
	 * Each touch goes to touchInterceptor before normal dispatch, and the result of normal
	 * dispatch is returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchInterceptor.handleTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 110 is the calculator. Its result goes into the seller price field, and
		// quantityWatcher then stores it in the order state.
		if (requestCode == 110) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("result");
				sellerPriceInput.setText(result);
			}
		} else if(requestCode == 220 && resultCode==RESULT_OK){
			ExtraOption option = (ExtraOption) data
					.getSerializableExtra("selected_option");
			ArrayList<ExtraOption> leadingOptions = new ArrayList<ExtraOption>();
			if(option!=null && optionItems!=null){
				// Options up to and including the one matched by name go into leadingOptions. "No
				// Selection" clears the value; any other choice sets both the value and the value
				// id.
				for (int j = 0; j < optionItems.size(); j++) {
					if (optionItems.get(j).getName().equalsIgnoreCase(option.getName())) {
						if(option.getSelectedValue().equalsIgnoreCase("No Selection")){
							optionItems.get(j).setSelectedValue(null);
							
						}else{

							optionItems.get(j).setSelectedValue(option.getSelectedValue());
							optionItems.get(j).setValueId(option.getValueId());
						
						}
						
						optionItems.get(j).setMissing(false);
						leadingOptions.add(optionItems.get(j));
						break;
					} else {
						leadingOptions.add(optionItems.get(j));
					}
				}
				// Options after the changed one are cleared unless kept by settings.
				if(TextUtils.isEmpty(SwiftCloudApplication.instance.settings.getKeepOptionsFlag()) || !SwiftCloudApplication.instance.settings.getKeepOptionsFlag().equalsIgnoreCase("Y")){
				// For options A, B, C and D with B changed, leadingOptions holds two entries, so C
				// and D are cleared. If no name matches, all options are collected and none are
				// cleared.
				for (int j = leadingOptions.size(); j < optionItems.size(); j++) {
					optionItems.get(j).setSelectedValue(null);
					optionItems.get(j).setMissing(false);
				}
				}
				optionAdapter.setItems(optionItems);
			}
				// Counts the options still unset or at "Select". When none are and the child SKU
				// setting is "Y", the child SKU for the full selection is requested.
				if(optionItems != null){
					int counter = 0;
					for (int i = 0; i < optionItems.size(); i++) {
						if (TextUtils.isEmpty(optionItems.get(i).getSelectedValue())
								|| optionItems.get(i).getSelectedValue()
										.equalsIgnoreCase("Select")) {
							counter++;
						}
					}

					keepSelectedOptions();
					if (counter == 0 && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getChildSkuFlag())
							&& SwiftCloudApplication.getInstance().settings.getChildSkuFlag().equalsIgnoreCase("Y"))
						fetchChildSku(productSku, optionItems);
				}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Keeps the values chosen for the options as the options Add sends; null while an option has
	 * none (or Select).
	 */
	public final void keepSelectedOptions() {
		// Example: values Red and Large give [Red, Large], while Red and Select give null.
		selectedOptions = new ArrayList<String>();
		for (ExtraOption option : optionItems) {
			if (TextUtils.isEmpty(option.getSelectedValue()) || option.getSelectedValue().equalsIgnoreCase("Select")) {
				selectedOptions = null;
				return;
			}
			selectedOptions.add(option.getSelectedValue());
		}
	}

	/**
	 * Requests the SKU that matches the chosen options. The reply replaces the product shown and
	 * starts the delivery and price requests.
	 */
	public final void fetchChildSku(String sku,
			ArrayList<ExtraOption> optionItems) {
		showProgress();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module", "FetchChildSKu"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder .buildChildSkuMessage(
						sku, optionItems)));
		new ServerRequestTask(activity, nameValuePairs, "FetchChildSKu")
				.start();
		
	}

	/**
	 * Goes back, then broadcasts the order action, which finishes any Order screen still
	 * registered for it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sendBroadcastAction("com.swiftcloud.order");
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Finishes this screen when any of the three registered actions is broadcast, including the
	 * actions this class sends itself.
	 */
	public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			try {

				if (activity != null)
					activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sets a window with no title that keeps the screen on; requestWindowFeature has to come
	 * before setContentView. initialize runs only when NetUtils.canProceed allows it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.order);
		if (!NetUtils.canProceed(this))
			return;
		initialize();
	}

	/**
	 * Unregisters finishReceiver. A failure, such as the receiver never having been registered
	 * when initialize did not run, is printed and ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (finishReceiver != null)
				unregisterReceiver(finishReceiver);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enter or Done in the quantity or promo code field requests prices the same way as the
	 * handler. Returning false lets the default editor action run as well.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				|| actionId == EditorInfo.IME_ACTION_DONE
				&& !Order.this.isFinishing()) {
			if (defaultAdapter != null && defaultAdapter.hasSelection()) {
				OrderState orderState = SwiftCloudApplication.getInstance()
						.getOrderState();
				orderState.setOptionItems(defaultAdapter.getState().getOptionItems());
				calculatePrice(orderState, true, "onEditorAction");
			}
			if (listAdapter != null && listAdapter.hasSelection()) {
				OrderState orderState = SwiftCloudApplication.getInstance()
						.getOrderState();
				orderState.setOptionItems(listAdapter.getState().getOptionItems());
				calculatePrice(orderState, true, "onEditorAction");
			}
			if (mixedAdapter != null && mixedAdapter.hasSelection()) {
				OrderState orderState = SwiftCloudApplication.getInstance()
						.getOrderState();
				orderState.setOptionItems(mixedAdapter.getState().getOptionItems());
				calculatePrice(orderState, true, "onEditorAction");
			}
			if(defaultAdapter==null && listAdapter==null && mixedAdapter==null){
				calculatePrice(SwiftCloudApplication.getInstance().getOrderState(), true,"onEditorAction");
			}
		}
		return false;
	}

	/**
	 * Leaving the seller price field requests a price with the current order state. The
	 * SELLER_PRICE source keeps the keyboard open.
	 */
	public View.OnFocusChangeListener sellerPriceFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {

					calculatePrice(SwiftCloudApplication.getInstance().getOrderState(),
							true, "SELLER_PRICE");
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}

		}
	};

	/**
	 * Enter or Done in the seller price field requests a price in the same way.
	 */
	public TextView.OnEditorActionListener sellerPriceEditorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
					|| actionId == EditorInfo.IME_ACTION_DONE
					&& !Order.this.isFinishing()) {

				calculatePrice(SwiftCloudApplication.getInstance().getOrderState(), true,
						"SELLER_PRICE");
			}
			return false;
		}
	};

	/**
	 * Saves the form into the order state each time the screen pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		saveFormState();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// The price breaks and tech sheet buttons become squares, and the add buttons and
			// units spinner take the same height. That height is the intrinsic height of the
			// edt_forgot_password drawable plus the dp_10 dimension; for example, 40 px plus 15 px
			// gives 55 px.
			int height = (int) (getResources().getDrawable(
					R.drawable.edt_forgot_password).getIntrinsicHeight() + getResources()
					.getDimension(R.dimen.dp_10));

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceAndQuantityBreaks
					.getLayoutParams();
			params.height = height;
			params.width = height;
			priceAndQuantityBreaks.setLayoutParams(params);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) techSheet
					.getLayoutParams();
			params2.height = height;
			params2.width = height;
			techSheet.setLayoutParams(params2);

			LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) addAnotherButton
					.getLayoutParams();
			params3.height = height;
			addAnotherButton.setLayoutParams(params3);
			
			LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) addSubscriptionButton
					.getLayoutParams();
			params4.height = height;
			addSubscriptionButton.setLayoutParams(params4);

			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) quantityUnitsSpinner
					.getLayoutParams();
			params1.height = height;
			quantityUnitsSpinner.setLayoutParams(params1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Refreshes the badge from the application's count each time the screen resumes.
		updateBasketCount();
	}
	
	/**
	 * Callback for the list extra request. It closes the progress dialog, on success or on error.
	 */
	class ListExtraCallback implements ApiCallback {

		/**
		 * Values captured when the request was made. Only order and optionCodes are read when the
		 * reply arrives.
		 */
		private final Order order;
		private final boolean isFromPre1;
		private final LayoutInflater layoutInflater;
		private final ArrayList<String> oldOptions;
		private final ArrayList<String> optionCodes;

		ListExtraCallback(Order order, boolean isFromPre1, LayoutInflater layoutInflater,
				ArrayList<String> oldOptions, ArrayList<String> optionCodes) {
			this.order = order;
			this.isFromPre1 = isFromPre1;
			this.layoutInflater = layoutInflater;
			this.oldOptions = oldOptions;
			this.optionCodes = optionCodes;
		}

		@Override
		public void onError(String actionPerformed, Exception exception) {
			order.dismissProgress();
		}

		/**
		 * The reply closes the progress dialog; the options the product came with are the ones
		 * Add sends.
		 */
		@Override
		public void onSuccess(String actionPerformed, Object responseObject, ArrayList<?> responseArray) {
			order.dismissProgress();
			// optionCodes is null when list extras were loaded without intent options, which
			// leaves selectedOptions null.
			order.selectedOptions = optionCodes;
		}

	}


}
