/*
 * Shows a searchable list of supplier items that the launching Intent passes as a serialized
 * SupplierGroupList under SUPPLIERITEMLIST; a from extra of mainmenu is passed to the adapter as
 * fromMainMenu. A header search button swaps the title for a search bar. Every text change passes
 * the whole text to the adapter's filter and toggles the clear button, and the home button closes
 * search first before going back. A com.swiftcloud.menu broadcast finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

import unnamed.ApiCallback;
import unnamed.ServerCallback;
import unnamed.SupplierAdapter;
import unnamed.SupplierGroupList;
import unnamed.SupplierItem;
import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.FontManager;

public class Suppliers extends Activity implements ServerCallback,
ApiCallback {

	public TextView title;

	public RelativeLayout homeButton, headerLayout, searchLayout, supplierSearchLayout;

	public EditText searchInput;
	public ImageButton searchClearButton;
	public ImageView bottomLine;

	public ListView supplierList;

	public ArrayList<SupplierItem> supplierItems;
	public SupplierAdapter supplierAdapter;

	public Activity activity;

	public SupplierGroupList supplierData;

	public IntentFilter menuFilter = new IntentFilter();

	/**
	 * Set only when the from extra equals mainmenu, ignoring case; it is read once, when the
	 * adapter is built.
	 */
	public boolean fromMainMenu = false;

	/**
	 * Dispatches header taps by view id. Home closes an open search bar instead of leaving, so
	 * from search mode it takes a second tap to go back.
	 */
	public void click(View v) {

		switch (v.getId()) {

		case R.id.relHome:

			if (isSearchVisible())
				resetSearch();
			else
				onBackPressed();
			break;

		case R.id.relSearch:

			if (!isSearchVisible())
				showSearch();
			break;

		case R.id.ibtnSuppliersSearch:

			searchInput.setText("");
			break;

		case R.id.relBasketCount:

			// Cleared before opening the basket, as the supplier menu does.
			SwiftCloudApplication.getInstance().setRefreshRequired(false);

			Intent intent = new Intent(activity, Basket.class);

			startActivity(intent);

			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Leaves search mode: the search bar and its line become INVISIBLE, keeping their space, while
	 * the search button and title return. Clearing the text fires the watcher, which resets the
	 * filter with an empty string and hides the clear button.
	 */
	public final void resetSearch() {

		supplierSearchLayout.setVisibility(View.INVISIBLE);
		bottomLine.setVisibility(View.INVISIBLE);

		searchLayout.setVisibility(View.VISIBLE);
		searchInput.setText("");

		title.setVisibility(View.VISIBLE);

		NetUtils.hideKeyboard(activity);
	}

	/**
	 * Search mode is defined only by the search bar's visibility, which showSearch and resetSearch
	 * keep in step with the other header views.
	 */
	public final boolean isSearchVisible() {

		return supplierSearchLayout.getVisibility() == View.VISIBLE ? true
				: false;
	}

	public final void showSearch() {

		supplierSearchLayout.setVisibility(View.VISIBLE);
		bottomLine.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.INVISIBLE);
		title.setVisibility(View.GONE);

		// Focus moves to the input; resetSearch is the only place that hides the keyboard again.
		searchInput.requestFocus();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.suppliers);

		initViews();
	}

	/**
	 * Runs once from onCreate, so the receiver registered here is always registered when onDestroy
	 * unregisters it.
	 */
	public final void initViews() {

		activity = this;

		new LoadingDialog(activity);

		SwiftCloudApplication.getInstance().getUserId();

		// Both actions reach menuReceiver, but only the menu action finishes the screen.
		menuFilter.addAction("com.swiftcloud.menu");
		menuFilter.addAction("com.swiftcloud.search");

		registerReceiver(menuReceiver, menuFilter);

		homeButton = (RelativeLayout) findViewById(R.id.relHome);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		searchLayout = (RelativeLayout) findViewById(R.id.relSearch);
		supplierSearchLayout = (RelativeLayout) findViewById(R.id.relSupplierSearch);
		supplierList = (ListView) findViewById(R.id.lstSuppliers);
		title = (TextView) findViewById(R.id.txtSuppliers);
		bottomLine = (ImageView) findViewById(R.id.imgBottomLine);
		searchInput = (EditText) findViewById(R.id.edtSuppliersSearch);
		searchClearButton = (ImageButton) findViewById(R.id.ibtnSuppliersSearch);

		title.setTypeface(FontManager.getInstance().getTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getHeaderColor()));

		resizeLayout(homeButton);
		resizeLayout(searchLayout);

		if (getIntent().getExtras() != null
				&& getIntent().hasExtra("from")) {

			if ((getIntent().getStringExtra("from")
					.equalsIgnoreCase("mainmenu")))
				fromMainMenu = true;
		}

		// Without this extra, supplierAdapter stays null and typing in search filters nothing.
		if (getIntent().getExtras() != null
				&& getIntent().hasExtra("SUPPLIERITEMLIST")) {

			supplierData = (SupplierGroupList) getIntent().getExtras()
					.getSerializable("SUPPLIERITEMLIST");

			supplierItems = supplierData.getSuppliers();

			supplierAdapter = new SupplierAdapter(activity, supplierItems,
					fromMainMenu);

			supplierList.setAdapter(supplierAdapter);
		}

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				// Example: typing a, then b calls filter("a"), then filter("ab"); deleting back to
				// empty calls filter("") and hides the clear button.
				if (supplierAdapter != null)
					supplierAdapter.filter(s.toString());

				if (s.toString().length() == 0)
					searchClearButton.setVisibility(View.GONE);
				else
					searchClearButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		unregisterReceiver(menuReceiver);
	}

	public BroadcastReceiver menuReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {

				try {

					if (activity != null)
						finish();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Sets both sides to the header button size; the parent must be a RelativeLayout for the cast.
	 */
	public final void resizeLayout(RelativeLayout lay) {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lay
				.getLayoutParams();

		lp.height = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		lp.width = SwiftCloudApplication.getInstance().getHeaderButtonSize();

		lay.setLayoutParams(lp);
	}

	/**
	 * These callbacks have empty bodies, and this screen sends no requests of its own.
	 */
	@Override
	public void onNegative(String purpose, String button) {
	}

	@Override
	public void onError(String purpose, Exception networkError) {
	}

	@Override
	public void onSuccess(String purpose, Object response, ArrayList<?> list) {
	}

	@Override
	public void onPositive(String purpose, String button) {
	}
}
