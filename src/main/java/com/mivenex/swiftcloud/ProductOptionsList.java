/*
 * Lists the values of one product option for the user to pick from, asking the server with the
 * options that come before it. initViews keeps the options up to the titled one, clearing that
 * one's value, and sends "ListOptionValues"; onSuccess prepends a no-selection row, uses a
 * multi-option adapter when the answer has more than one sub-option and a single-option adapter
 * otherwise, and preselects the current value. A sub-option request opens ProductSubOptionsList
 * with request code 224, and its result finishes this screen, returning the chosen value and
 * sub-option through the launching intent.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.LoadingDialog;
import unnamed.MultiOptionAdapter;
import unnamed.NetUtils;
import unnamed.OptionValuesResponse;
import unnamed.ExtraOption;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerRequestTask;
import unnamed.SingleOptionAdapter;
import unnamed.SubOptionSelectionListener;
import unnamed.FontManager;

public class ProductOptionsList extends Activity implements ApiCallback, SubOptionSelectionListener {

	public TextView titleText, noDataText, basketText;
	public ExtraOption titleOption;
	public Activity activity;
	public String userId, sku;
	public ListView optionsList;
	public SingleOptionAdapter optionsAdapter;
	public MultiOptionAdapter subOptionsAdapter;
	public RelativeLayout basketLayout, homeLayout, headerLayout;
	public LoadingDialog progressDialog;
	/**
	 * options comes whole from the caller; filteredOptions is its prefix up to and including the
	 * titled option.
	 */
	public ArrayList<ExtraOption> options, filteredOptions;
	/**
	 * Holds one entry per displayed row in the multi-option case, "" until a sub-option is picked
	 * for that row.
	 */
	public ArrayList<String> selectedSubOptions = new ArrayList<String>();
	/**
	 * Mirrors the displayed values with the no-selection row first, so a row position returned by
	 * the sub-option screen indexes the chosen value.
	 */
	public ArrayList<String> optionValues = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.product_optionslist);

		if (NetUtils.isNetworkAvailable(this))
			initViews();
	}

	/**
	 * Requires the "options" and "title" extras; the title's name is shown in the header and
	 * matched ignoring case to end the filtering loop.
	 */
	public final void initViews() {

		activity = ProductOptionsList.this;
		progressDialog = new LoadingDialog(activity);
		titleText = (TextView) findViewById(R.id.txtTitle);
		noDataText = (TextView) findViewById(R.id.txtNoDataFound);
		basketText = (TextView) findViewById(R.id.txtBasket);
		optionsList = (ListView) findViewById(R.id.listProductOptions);
		homeLayout = (RelativeLayout) findViewById(R.id.relHome);
		basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		titleText.setTypeface(FontManager.getInstance().getTypeface());
		noDataText.setTypeface(FontManager.getInstance().getTypeface());
		basketText.setTypeface(FontManager.getInstance().getTypeface());

		userId = SwiftCloudApplication.getInstance().getUserId();

		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

		setLayoutSize(homeLayout);
		setLayoutSize(basketLayout);

		homeLayout.setOnClickListener(clickListener);
		basketLayout.setOnClickListener(clickListener);

		Intent intent = getIntent();
		options = (ArrayList<ExtraOption>) intent.getSerializableExtra("options");
		sku = intent.getStringExtra("sku");
		titleOption = (ExtraOption) intent.getSerializableExtra("title");
		titleText.setText(titleOption.getName());

		filteredOptions = new ArrayList<ExtraOption>();

		// options up to and including the current one; the current one is sent without its value
		for (int i = 0; i < options.size(); i++) {
			// E.g. options Color, Size, Length with title Size send Color with its value and Size
			// with none, and Length is dropped; if no name matches, every option is sent.
			if (!options.get(i).getName().equalsIgnoreCase(titleOption.getName()))
				filteredOptions.add(options.get(i));
			else {
				options.get(i).setSelectedValue(null);
				filteredOptions.add(options.get(i));
				break;
			}
		}

		loadOptionValues(filteredOptions);
	}

	/**
	 * Acts only on "ListOptionValues" answers with at least one value; any exception while
	 * building the list is caught and printed.
	 */
	@Override
	public void onSuccess(String serviceType, Object response, ArrayList<?> list) {

		dismissProgress();

		try {
			if (serviceType.equals("ListOptionValues") && response != null) {
				OptionValuesResponse valuesResponse = (OptionValuesResponse) response;

				if (valuesResponse != null) {

					if (valuesResponse.getValues() != null && valuesResponse.getValues().size() > 0) {

						// Row 0 becomes no-selection and every server value moves down one, e.g.
						// Red and Blue become rows 1 and 2.
						valuesResponse.getValues().add(0, getString(R.string.no_selection));
						optionValues.clear();
						optionValues.addAll(valuesResponse.getValues());

						int index = 0;

						// With one sub-option or none the plain adapter is used; otherwise both
						// value and sub-option lists gain an entry at 0.
						if (valuesResponse.getSubOptions() != null && valuesResponse.getSubOptions().size() > 1) {

							valuesResponse.getSubOptions().add(0, "");
							
							if(selectedSubOptions != null)
								selectedSubOptions.clear();
							
							for (int i = 0; i < valuesResponse.getValues().size(); i++) {
								selectedSubOptions.add("");
							}

							subOptionsAdapter = new MultiOptionAdapter(activity, valuesResponse.getValues(), valuesResponse.getSubOptions(), titleOption, valuesResponse.getOptionData(), sku, selectedSubOptions, this);
							optionsList.setAdapter(subOptionsAdapter);

							int selectedIndex = -1;

							// The last row matching the current value ignoring case wins; with no
							// match or no current value row 0 is chosen, e.g. "blue" among
							// no-selection, Red, Blue selects 2.
							for (int i = 0; i < subOptionsAdapter.getCount(); i++) {

								if (titleOption.getSelectedValue() != null && titleOption.getSelectedValue().equalsIgnoreCase((String) subOptionsAdapter.getItem(i)))
									selectedIndex = i;
							}

							index = selectedIndex != -1 ? selectedIndex : 0;
							subOptionsAdapter.setSelectedPosition(index);

						} else {
							optionsAdapter = new SingleOptionAdapter(activity, valuesResponse.getValues(), titleOption);
							optionsList.setAdapter(optionsAdapter);

							int selectedIndex = -1;

							for (int i = 0; i < optionsAdapter.getCount(); i++) {

								if (titleOption.getSelectedValue() != null && titleOption.getSelectedValue().equalsIgnoreCase((String) optionsAdapter.getItem(i)))
									selectedIndex = i;
							}

							index = selectedIndex != -1 ? selectedIndex : 0;
							optionsAdapter.setSelectedPosition(index);
						}

						// Scrolls so the preselected row is visible.
						optionsList.setSelection(index);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * The message is built from sku and the filtered options; the answer returns to onSuccess or
	 * onError tagged "ListOptionValues".
	 */
	public void loadOptionValues(ArrayList<ExtraOption> filteredOptions) {

		try {
			showProgress();
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("p_module", "ListOptionValues"));
			pairs.add(new BasicNameValuePair("p_usr_id", userId));
			pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildOptionValuesMessage(sku, filteredOptions)));
			new ServerRequestTask(activity, pairs, "ListOptionValues").start();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onError(final String serviceType, final Exception ex) {
		dismissProgress();
	}

	@Override
	public void onSubOptionRequested(int pos, String selectedOption, String productID) {

		Intent intent = new Intent(this, ProductSubOptionsList.class);
		intent.putExtra("sku", productID);
		intent.putExtra("selected_option", selectedOption);
		intent.putExtra("selectedPosition", pos);
		intent.putExtra("originalPos", pos);
		startActivityForResult(intent, 224);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 224 with RESULT_OK and data is handled; a missing position defaults to row
		// 0, and a position outside selectedSubOptions is ignored, leaving the screen open.
		if (requestCode == 224) {
			if (resultCode == RESULT_OK && data != null) {

				String selectedSubOption = null;
				if (data.hasExtra("selected_suboption"))
					selectedSubOption = data.getStringExtra("selected_suboption");

				int selectedPosition = 0;
				if (data.hasExtra("selectedPosition"))
					selectedPosition = data.getIntExtra("selectedPosition", 0);

				if (selectedSubOptions.size() > selectedPosition) {
					
					selectedSubOptions.set(selectedPosition, selectedSubOption);

					subOptionsAdapter.setSelectedSubOptions(selectedSubOptions);
					subOptionsAdapter.notifyDataSetChanged();

					// return the chosen value and sub-option to the caller
					Intent intent = getIntent();
					// Carries the option name, the value at the chosen row and the sub-option,
					// e.g. row 2 among no-selection, Red, Blue returns Blue.
					ExtraOption optionObj = new ExtraOption();
					optionObj.setName(titleOption.getName());
					optionObj.setSelectedValue(optionValues.get(selectedPosition));
					optionObj.setSubValue(selectedSubOption);
					intent.putExtra("selected_option", optionObj);
					this.setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		// The base call runs for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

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

	/**
	 * Home goes back with the reverse slide; basket opens the basket screen with the forward
	 * slide.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			Intent basketIntent = null;

			switch (view.getId()) {

			case R.id.relHome:
				onBackPressed();
				break;

			case R.id.relBasketCount:
				basketIntent = new Intent(activity, Basket.class);
				startActivity(basketIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Makes the header button square, sized from the application's header button size.
	 */
	public final void setLayoutSize(RelativeLayout relLayout) {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relLayout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		params.width = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		relLayout.setLayoutParams(params);
	}

	/**
	 * Skipped when the screen was created without network, because the views were never bound.
	 */
	public void onResume() {
		super.onResume();
		if (activity != null)
			updateBasketCount();
	}

	/**
	 * Shows the basket count as a badge unless it is null or "0"; colour parse failures and
	 * non-GradientDrawable backgrounds are caught, keeping the default colour.
	 */
	public final void updateBasketCount() {

		String productCount = SwiftCloudApplication.getInstance().getBasketCount();

		if (productCount != null && !productCount.equalsIgnoreCase("0")) {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(productCount);
			try {
				if (SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor)) {
					GradientDrawable bgShape = (GradientDrawable) basketText.getBackground();
					bgShape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			basketText.setVisibility(View.GONE);
		}
	}
}
