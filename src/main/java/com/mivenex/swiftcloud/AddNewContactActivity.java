/*
 * Shows a form for entering a new customer account, fills four spinners from server lists, checks
 * the form and sends it to the server. initViews binds the views, pairs each text field with its
 * clear button by array index, and starts four list requests whose replies come back to onSuccess,
 * keyed by the module name passed to each ServerRequestTask. submit validates the required fields
 * and spinner choices, copies the form into the String fields and hands them to createAccount. A
 * successful create reply opens a dialog whose positive button reaches onPositive, which closes
 * the screen. All of this depends on initViews, which runs only when NetUtils.canProceed allows
 * it.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.common.MySpinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ServerCallback;
import unnamed.PriceList;
import unnamed.ServerRequestTask;
import unnamed.PriceListResponse;
import unnamed.ApiCallback;
import unnamed.CountryAdapter;
import unnamed.CurrencyAdapter;
import unnamed.Country;
import unnamed.DepotAdapter;
import unnamed.CurrencyListResponse;
import unnamed.Currency;
import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.RequestMessageBuilder;
import unnamed.DepotListResponse;
import unnamed.PriceListAdapter;
import unnamed.Depot;
import unnamed.AccountResponse;
import unnamed.AlertDialogHelper;

/**
 * Server replies come in through onSuccess and onError, and dialog button presses through
 * onPositive and onNegative. In each case the module string tells the caller apart.
 */
public class AddNewContactActivity extends BaseActivity implements ApiCallback, ServerCallback {
	/**
	 * The activity.
	 */
	public Activity activity;

	/**
	 * The progress dialog.
	 */
	public LoadingDialog progressDialog;

	/**
	 * The main header layout.
	 */
	public RelativeLayout headerLayout;

	/**
	 * The home button layout.
	 */
	public RelativeLayout homeButtonLayout;

	/**
	 * The basket count layout.
	 */
	public RelativeLayout basketCountLayout;

	/**
	 * The basket count.
	 */
	public TextView basketCountView;

	/**
	 * The contact text.
	 */
	public TextView contactToggle;

	/**
	 * The account information header.
	 */
	public TextView accountInfoToggle;

	/**
	 * The account information layout.
	 */
	public LinearLayout accountInfoLayout;

	/**
	 * The contact information layout.
	 */
	public LinearLayout contactInfoLayout;

	/**
	 * The account ref. input.
	 */
	public EditText accountRefInput;

	/**
	 * The customer name input.
	 */
	public EditText customerNameInput;

	/**
	 * The address line input.
	 */
	public EditText addressLine1Input;

	/**
	 * The address line input.
	 */
	public EditText addressLine2Input;

	/**
	 * The address line input.
	 */
	public EditText addressLine3Input;

	/**
	 * The address line input.
	 */
	public EditText addressLine4Input;

	/**
	 * The postcode input.
	 */
	public EditText postcodeInput;

	/**
	 * The contact name input.
	 */
	public EditText contactNameInput;

	/**
	 * The email input.
	 */
	public EditText emailInput;

	/**
	 * The telephone input.
	 */
	public EditText telephoneInput;

	/**
	 * The button to clear account ref. field.
	 */
	public ImageButton accountRefClearButton;

	/**
	 * The button to clear customer name field.
	 */
	public ImageButton customerNameClearButton;

	/**
	 * The button to clear address line 1 field.
	 */
	public ImageButton addressLine1ClearButton;

	/**
	 * The button to clear address line 2 field.
	 */
	public ImageButton addressLine2ClearButton;

	/**
	 * The button to clear address line 3 field.
	 */
	public ImageButton addressLine3ClearButton;

	/**
	 * The button to clear address line 4 field.
	 */
	public ImageButton addressLine4ClearButton;

	/**
	 * The button to clear postcode field.
	 */
	public ImageButton postcodeClearButton;

	/**
	 * The button to clear contact name field.
	 */
	public ImageButton contactNameClearButton;

	/**
	 * The button to clear email field.
	 */
	public ImageButton emailClearButton;

	/**
	 * The button to clear telephone field.
	 */
	public ImageButton telephoneClearButton;

	/**
	 * The price list spinner.
	 */
	public MySpinner priceListSpinner;

	/**
	 * The currency spinner.
	 */
	public MySpinner currencySpinner;

	/**
	 * The depot spinner.
	 */
	public MySpinner depotSpinner;

	/**
	 * The country spinner.
	 */
	public MySpinner countrySpinner;

	/**
	 * The button to submit the new account.
	 */
	public Button submitButton;

	/**
	 * The input fields.
	 */
	public EditText[] inputFields = new EditText[10];

	/**
	 * The clear buttons.
	 */
	public ImageButton[] clearButtons = new ImageButton[10];

	/**
	 * The list of depots.
	 */
	public ArrayList<Depot> depots = new ArrayList<Depot>();

	/**
	 * The list of pricelists.
	 */
	public ArrayList<PriceList> priceLists = new ArrayList<PriceList>();

	/**
	 * The list of currencies.
	 */
	public ArrayList<Currency> currencies = new ArrayList<Currency>();

	/**
	 * The following fields are needed when data needs to be sent.
	 */
	public String userId;
	/**
	 * These fields are written only by submit, after validation passes, and then passed straight
	 * to createAccount. country holds a country name, while depotCode, currencyCode and
	 * priceListCode hold codes taken from the selected spinner items.
	 */
	public String accountRef;
	public String customerName;
	public String addressLine1;
	public String addressLine2;
	public String addressLine3;
	public String addressLine4;
	public String postcode;
	public String country;
	public String contactName;
	public String email;
	public String telephone;
	public String depotCode;
	public String currencyCode;
	public String priceListCode;

	/**
	 * The text field watcher.
	 */
	public TextWatcher fieldWatcher = new TextWatcher() {

		// Only onTextChanged does any work. The other two callbacks are empty because the
		// TextWatcher interface requires them.
		@Override
	    public void afterTextChanged(Editable s) { }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        // Find the field whose text changed
	        for (int i = 0; i < inputFields.length; i++) {
				// One watcher is shared by all ten fields, so the changed field is found as the one
				// whose own text object changed. Index i must pick the same field in
				// inputFields and its clear button in clearButtons.
				if (s == inputFields[i].getText()) {
					updateClearButton(inputFields[i], clearButtons[i], s);
					break;
				}
			}
	    }
	};

	/**
	 * Shows the clear button while the field has text and hides it when the text becomes empty.
	 * For example, pressing a clear button sets the text to "", and that fires this method again
	 * with length 0. If either view is null, nothing changes.
	 */
	public final void updateClearButton(EditText field, ImageButton clear, CharSequence s) {
		if (field != null && clear != null) {
			if (s.length() > 0) {
				clear.setVisibility(View.VISIBLE);
				// Raises the button above its sibling views so that it is drawn over the text
				// field it belongs to.
				clear.bringToFront();
			} else {
				clear.setVisibility(View.GONE);
			}

			field.setError(null);
		}
	}

	/**
	 * Each loader shows progress and starts a request whose module name is also the key onSuccess
	 * checks.
	 */
	public void loadDepots() {
		try {
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module", "ListDepotCodes"));
			params.add(new BasicNameValuePair("p_usr_id", userId));
			params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));
			// The third argument is the tag that is handed back to onSuccess or onError. It must
			// match, character for character, the string compared there.
			new ServerRequestTask(activity, params, "ListDepotCodes").start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void loadCurrencies() {
		try {
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module", "ListCurrencyCodes"));
			params.add(new BasicNameValuePair("p_usr_id", userId));
			params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));
			// The reply is handled by the "ListCurrencyCodes" branch of onSuccess.
			new ServerRequestTask(activity, params, "ListCurrencyCodes").start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void loadPriceLists() {
		try {
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module", "ListPriceListCodes"));
			params.add(new BasicNameValuePair("p_usr_id", userId));
			params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));
			// The reply is handled by the "ListPriceListCodes" branch of onSuccess.
			new ServerRequestTask(activity, params, "ListPriceListCodes").start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Keeps the display awake while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.add_new_contact);

		// When canProceed returns false, initViews is skipped, so every view field, the progress
		// dialog and userId stay null and no list is loaded.
		if (NetUtils.canProceed(this)) {
			initViews();
		}
	}

	/**
	 * Initialise UI elements.
	 */
	public void initViews() {
		// activity is the context passed to the progress dialog, the adapters, the alert dialogs
		// and every ServerRequestTask.
		activity = this;

		progressDialog = new LoadingDialog(activity);

		// The same user id goes into the p_usr_id parameter of all five requests this screen
		// makes.
		userId = SwiftCloudApplication.getInstance().getUserId();

		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		basketCountView = (TextView) findViewById(R.id.txtBasket);
		contactToggle = (TextView) findViewById(R.id.txtContact);
		accountInfoToggle = (TextView) findViewById(R.id.txtAccountInfo);
		accountInfoLayout = (LinearLayout) findViewById(R.id.llAccountInfo);
		contactInfoLayout = (LinearLayout) findViewById(R.id.llContactInfo);

		accountRefInput = (EditText) findViewById(R.id.edtAccountRef);
		customerNameInput = (EditText) findViewById(R.id.edtCustomerName);
		addressLine1Input = (EditText) findViewById(R.id.edtAddressLine1);
		addressLine2Input = (EditText) findViewById(R.id.edtAddressLine2);
		addressLine3Input = (EditText) findViewById(R.id.edtAddressLine3);
		addressLine4Input = (EditText) findViewById(R.id.edtAddressLine4);
		postcodeInput = (EditText) findViewById(R.id.edtPostcode);
		contactNameInput = (EditText) findViewById(R.id.edtContactName);
		emailInput = (EditText) findViewById(R.id.edtEmail);
		telephoneInput = (EditText) findViewById(R.id.edtTelephone);
		accountRefClearButton = (ImageButton) findViewById(R.id.ibtnAccountRef);
		customerNameClearButton = (ImageButton) findViewById(R.id.ibtnCustomerName);
		addressLine1ClearButton = (ImageButton) findViewById(R.id.ibtnAddressLine1);
		addressLine2ClearButton = (ImageButton) findViewById(R.id.ibtnAddressLine2);
		addressLine3ClearButton = (ImageButton) findViewById(R.id.ibtnAddressLine3);
		addressLine4ClearButton = (ImageButton) findViewById(R.id.ibtnAddressLine4);
		postcodeClearButton = (ImageButton) findViewById(R.id.ibtnPostcode);
		contactNameClearButton = (ImageButton) findViewById(R.id.ibtnContactName);
		emailClearButton = (ImageButton) findViewById(R.id.ibtnEmail);
		telephoneClearButton = (ImageButton) findViewById(R.id.ibtnTelephone);
		priceListSpinner = (MySpinner) findViewById(R.id.spnPriceList);
		currencySpinner = (MySpinner) findViewById(R.id.spnCurrency);
		depotSpinner = (MySpinner) findViewById(R.id.spnDepot);
		countrySpinner = (MySpinner) findViewById(R.id.spnCountry);
		submitButton = (Button) findViewById(R.id.btnSubmit);

		// Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
		// on anything it cannot parse.
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

		submitButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

		// All ten slots of both arrays are filled. The watcher reads every slot of inputFields on
		// each change, so an unfilled slot would throw as soon as any field is edited.
		inputFields[0] = accountRefInput;
		inputFields[1] = customerNameInput;
		inputFields[2] = addressLine1Input;
		inputFields[3] = addressLine2Input;
		inputFields[4] = addressLine3Input;
		inputFields[5] = addressLine4Input;
		inputFields[6] = postcodeInput;
		inputFields[7] = contactNameInput;
		inputFields[8] = emailInput;
		inputFields[9] = telephoneInput;

		clearButtons[0] = accountRefClearButton;
		clearButtons[1] = customerNameClearButton;
		clearButtons[2] = addressLine1ClearButton;
		clearButtons[3] = addressLine2ClearButton;
		clearButtons[4] = addressLine3ClearButton;
		clearButtons[5] = addressLine4ClearButton;
		clearButtons[6] = postcodeClearButton;
		clearButtons[7] = contactNameClearButton;
		clearButtons[8] = emailClearButton;
		clearButtons[9] = telephoneClearButton;

		// One watcher instance serves every field. It finds the changed field by comparing text
		// objects, so it works only for fields that are stored in inputFields.
		accountRefInput.addTextChangedListener(fieldWatcher);
		customerNameInput.addTextChangedListener(fieldWatcher);
		addressLine1Input.addTextChangedListener(fieldWatcher);
		addressLine2Input.addTextChangedListener(fieldWatcher);
		addressLine3Input.addTextChangedListener(fieldWatcher);
		addressLine4Input.addTextChangedListener(fieldWatcher);
		postcodeInput.addTextChangedListener(fieldWatcher);
		contactNameInput.addTextChangedListener(fieldWatcher);
		emailInput.addTextChangedListener(fieldWatcher);
		telephoneInput.addTextChangedListener(fieldWatcher);

		// The cast assumes the submit button sits inside a RelativeLayout. If it does not,
		// ClassCastException is thrown here.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getButtonHeight();
		submitButton.setLayoutParams(params);

		// Set home button layout to square
		setSquareSize(homeButtonLayout);

		// Set basket count layout to square
		setSquareSize(basketCountLayout);

		// Four requests start one after another. showProgress opens the shared dialog only once,
		// and the first handled reply hides it, even if the other three are still pending.
		loadCountries();

		loadDepots();

		loadPriceLists();

		loadCurrencies();
	}

	/**
	 * A single click handler switches on the view id. Ids with no matching case are ignored.
	 */
	public void click(View view) {
		switch (view.getId()) {
			case R.id.relHomeButton:
	        	onBackPressed();
	        	break;
	        case R.id.txtContact:
	            toggleContactInfo();
	            break;
	        case R.id.txtAccountInfo:
	            toggleAccountInfo();
	            break;
	        case R.id.ibtnAccountRef:
	        	// Setting empty text also fires the shared watcher, which hides this clear button
	        	// and removes any error mark on the field.
	        	accountRefInput.setText("");
	        	break;
			case R.id.ibtnCustomerName:
				customerNameInput.setText("");
				break;
			case R.id.ibtnAddressLine1:
				addressLine1Input.setText("");
				break;
			case R.id.ibtnAddressLine2:
				addressLine2Input.setText("");
				break;
			case R.id.ibtnAddressLine3:
				addressLine3Input.setText("");
				break;
			case R.id.ibtnAddressLine4:
				addressLine4Input.setText("");
				break;
			case R.id.ibtnPostcode:
				postcodeInput.setText("");
				break;
			case R.id.ibtnContactName:
				contactNameInput.setText("");
				break;
			case R.id.ibtnEmail:
				emailInput.setText("");
				break;
			case R.id.ibtnTelephone:
				telephoneInput.setText("");
				break;
	        case R.id.btnSubmit:
	        	submit();
	        	break;
	    }
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-reads the count held by the application each time the screen comes back to the front.
		refreshBasketCount();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity, and this call then replaces the default exit
		// animation with the left_in and right_out pair.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Toggle account information.
	 */
	public void toggleAccountInfo() {
		try {
			// Only VISIBLE counts as open. GONE or INVISIBLE both lead to showing the section, and
			// the label switches between its plus and minus strings.
			if (accountInfoLayout.getVisibility() == View.VISIBLE) {
				accountInfoLayout.setVisibility(View.GONE);
				accountInfoToggle.setText(getString(R.string.account_info_plus));
			} else {
				accountInfoLayout.setVisibility(View.VISIBLE);
				accountInfoToggle.setText(getString(R.string.account_info_minus));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggle contact information.
	 */
	public void toggleContactInfo() {
		try {
			// Works the same way as toggleAccountInfo, but for the contact section and its label.
			if (contactInfoLayout.getVisibility() == View.VISIBLE) {
				contactInfoLayout.setVisibility(View.GONE);
				contactToggle.setText(getString(R.string.contact_plus));
			} else {
				contactInfoLayout.setVisibility(View.VISIBLE);
				contactToggle.setText(getString(R.string.contact_minus));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
     * Refresh basket count.
     */
    public final void refreshBasketCount() {
    	String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
    	// A null count or "0" hides the badge. Any other string is shown as it is: "3" shows 3,
    	// and an empty string shows an empty badge.
    	if (basketCount == null || basketCount.equalsIgnoreCase("0")) {
    		basketCountView.setVisibility(View.GONE);
	    } else {
	    	basketCountView.setVisibility(View.VISIBLE);
	    	basketCountView.setText(basketCount);

	    	try {
				if (SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor)) {
					// The cast assumes the badge background is a GradientDrawable. If it is not,
					// the catch below handles the exception and the badge keeps its existing
					// colour.
					GradientDrawable background = (GradientDrawable) basketCountView.getBackground();
					background.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
				}
			} catch (Throwable e) {
	    		e.printStackTrace();
			}
	    }
    }

	/**
	 * Set square size.
	 *
	 * @param layout the layout to resize
	 */
	public final void setSquareSize(RelativeLayout layout) {
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
	    // The same size is used for both height and width, which is what makes the layout square.
	    params.height = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		params.width = SwiftCloudApplication.getInstance().getHeaderButtonSize();
	    layout.setLayoutParams(params);
	}

	public final void showProgress() {
		// The isShowing check makes repeated calls harmless, so the four loaders and createAccount
		// can all call this on the one shared dialog.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public final void hideProgress() {
		// Calling this when no dialog is open does nothing, so every reply branch can call it
		// without checking first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * These two checks mark the field with an error and keep the form from being sent.
	 * updateClearButton clears the mark on the next edit.
	 */
	public void submit() {
		try {
            // The flag collects every failure before deciding, so both text fields can be marked
            // in a single pass instead of stopping at the first problem.
            boolean error = false;
			// TextUtils.isEmpty fails only on a zero-length string, so a name made only of spaces
			// passes this check.
			if (TextUtils.isEmpty(customerNameInput.getText().toString())) {
				customerNameInput.setError(getString(R.string.enter_customer_name));
				error = true;
			}
			if (TextUtils.isEmpty(addressLine1Input.getText().toString())) {
				addressLine1Input.setError(getString(R.string.enter_address_line_1));
				error = true;
			}

            // Each spinner's placeholder sits at position 0, inserted in onSuccess, and is
            // recognised only by these exact names. Only the first unset list raises an alert,
            // checked in the order price list, depot, currency. If a list has not loaded,
            // getSelectedItem returns null, the call throws, and the catch below swallows it, so
            // nothing is sent.
            if ((((PriceList) priceListSpinner.getSelectedItem()).getName()).equalsIgnoreCase("Select Price List")) {
                new AlertDialogHelper(activity, getString(R.string.app_name),
                        getString(R.string.select_pricelist),
                        "Ok", null, null);
                error = true;
            } else if (((Depot) depotSpinner.getSelectedItem()).getName().equalsIgnoreCase("Select Depot")) {
                new AlertDialogHelper(activity, getString(R.string.app_name),
                        getString(R.string.select_depot),
                        "Ok", null, null);
                error = true;
            } else if (((Currency)currencySpinner.getSelectedItem()).getName().equalsIgnoreCase("Select Currency")) {
                new AlertDialogHelper(activity, getString(R.string.app_name),
                        getString(R.string.select_currency),
                        "Ok", null, null);
                error = true;
            }

            // The alert branches above set the flag as well, so reaching here means both text
            // fields hold text and all three required spinners show a real entry.
            if (!error) {
                accountRef = accountRefInput.getText().toString();
                customerName = customerNameInput.getText().toString();
                addressLine1 = addressLine1Input.getText().toString();
                addressLine2 = addressLine2Input.getText().toString();
                addressLine3 = addressLine3Input.getText().toString();
                addressLine4 = addressLine4Input.getText().toString();
                postcode = postcodeInput.getText().toString();
                contactName = contactNameInput.getText().toString();
                email = emailInput.getText().toString();
                telephone = telephoneInput.getText().toString();
                // Country is sent by its name, while currency, depot and price list are sent by
                // their codes. The placeholder at position 0 sends no country.
                country = countrySpinner.getSelectedItemPosition() > 0 ? ((Country) countrySpinner.getSelectedItem()).getName() : "";
                // The placeholders have already been ruled out, so each selected item here is an
                // entry from the server that carries a code.
                currencyCode = ((Currency) currencySpinner.getSelectedItem()).getCode();
                depotCode = ((Depot) depotSpinner.getSelectedItem()).getCode();
                priceListCode = ((PriceList) priceListSpinner.getSelectedItem()).getCode();

                // createAccount takes telephone last, after priceListCode, which differs from the
                // order the fields are read. Keep the argument orders matched when editing either
                // side.
                createAccount(accountRef, customerName, addressLine1, addressLine2, addressLine3, addressLine4, postcode,
                        country, contactName, email, currencyCode, depotCode, priceListCode, telephone);
            }
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String module, final Object object, final ArrayList<?> list) {
		if (module.equals("ListDepotCodes")) {
			try {
				hideProgress();

				// If object is not a DepotListResponse, the cast throws and the catch drops the
				// reply, leaving the spinner empty.
				DepotListResponse depotResponse = (DepotListResponse) object;
				// A null or empty list sets no adapter. The spinner then has no items, and
				// submit's check on it fails.
				if (depotResponse != null && depotResponse.getDepots() != null && !depotResponse.getDepots().isEmpty()) {
					depots = depotResponse.getDepots();
					Depot depot = new Depot();
					depot.setName("Select Depot");
					// The placeholder goes into the server's list itself. For example, a reply of
					// [A, B] becomes [Select Depot, A, B], and position 0 is what the spinner
					// shows at first.
					depots.add(0, depot);
					DepotAdapter adapter = new DepotAdapter(activity, R.layout.custom_row_spinner, depots);
					depotSpinner.setAdapter(adapter);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (module.equals("ListPriceListCodes")) {
			try {
				hideProgress();

				PriceListResponse priceListResponse = (PriceListResponse) object;
				if (priceListResponse != null && priceListResponse.getPriceLists() != null && !priceListResponse.getPriceLists().isEmpty()) {
					priceLists = priceListResponse.getPriceLists();
					PriceList pricelist = new PriceList();
					pricelist.setName("Select Price List");
					// Inserting at index 0 puts "Select Price List" first, which is the name
					// submit checks for.
					priceLists.add(0, pricelist);
					PriceListAdapter adapter = new PriceListAdapter(activity, R.layout.custom_row_spinner, priceLists);
					priceListSpinner.setAdapter(adapter);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (module.equals("ListCurrencyCodes")) {
			try {
				hideProgress();

				CurrencyListResponse currencyResponse = (CurrencyListResponse) object;
				if (currencyResponse != null && currencyResponse.getCurrencies() != null && !currencyResponse.getCurrencies().isEmpty()) {
					currencies = currencyResponse.getCurrencies();
					Currency currency = new Currency();
					currency.setName("Select Currency");
					// Inserting at index 0 puts "Select Currency" first, which is the name submit
					// checks for.
					currencies.add(0, currency);
					CurrencyAdapter adapter = new CurrencyAdapter(activity, R.layout.custom_row_spinner, currencies);
					currencySpinner.setAdapter(adapter);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (module.equals("CreateAccount")) {
			try {
				hideProgress();

				AccountResponse accountResponse = (AccountResponse) object;

				// Falls back to the app name when the reply carries no title.
				String title = TextUtils.isEmpty(accountResponse.getTitle()) ? getString(R.string.app_name) : accountResponse.getTitle();

				// Falls back to "Account Created" when the reply carries no message. This default
				// is used only in the success dialog below.
				String msg = TextUtils.isEmpty(accountResponse.getMessage()) ? "Account Created" : accountResponse.getMessage();

				// The result dialog of the status "Ok", ignoring case, is tagged "CreateAccount", so
				// closing it finishes this screen through onPositive. Any other status shows the
				// server's message and leaves the form open.
				if (accountResponse.getStatus().equalsIgnoreCase("Ok")) {
					new AlertDialogHelper(activity, title, msg, "ok", null, "CreateAccount", this);
				} else {
					// The failure dialog has no tag, so closing it leaves the form open for
					// another try. It shows the server's message unchanged.
					new AlertDialogHelper(activity, title, accountResponse.getMessage(), "ok", null, null);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (module.equals("CountryList")) {
			try {
				hideProgress();
				// A null list or a missing spinner leaves the country spinner without items. The
				// country is optional in submit, so the form can still be sent.
				if (list != null && countrySpinner != null) {
					Country topCountry = new Country();
					topCountry.setName("Select Country");
					((ArrayList) list).add(0, topCountry);
					CountryAdapter adapter = new CountryAdapter(activity, R.layout.custom_row_spinner, (ArrayList) list);
                    countrySpinner.setAdapter(adapter);
				}
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(String module, Exception exception) {
		// Only the progress dialog is closed. The user sees no message, and the spinner for the
		// failed list stays empty.
		hideProgress();
	}

	@Override
	public void onPositive(String module, String button) {
		// Only the success dialog from onSuccess carries the tag "CreateAccount". The validation
		// alerts in submit pass no tag, so closing them does not close the screen.
		if (module != null && module.equalsIgnoreCase("CreateAccount")) {
			finish();
		}
	}

	public void createAccount(String accountRef, String customerName, String addressLine1, String addressLine2,
							  String addressLine3, String addressLine4, String postcode, String country,
							  String contactName, String email, String currencyCode, String depotCode,
							  String priceListCode, String telephone) {
		try {
			// The same progress dialog that the loaders use stays open until the "CreateAccount"
			// reply or an error arrives.
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module", "CreateAccount"));
			params.add(new BasicNameValuePair("p_usr_id", userId));
			// All form values go into the single p_msg parameter, built by RequestMessageBuilder,
			// while p_module selects the server operation.
			params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildCreateAccountMessage(
					accountRef, customerName, addressLine1, addressLine2, addressLine3,
					addressLine4, postcode, country, contactName, email, currencyCode,
					depotCode, priceListCode, telephone)));
			new ServerRequestTask(activity, params, "CreateAccount").start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void loadCountries() {
		try {
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module", "CountryList"));
			params.add(new BasicNameValuePair("p_usr_id", userId));
			params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));
			// The reply reaches onSuccess with the countries in its list argument rather than in
			// object.
			new ServerRequestTask(activity, params, "CountryList").start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * No dialog on this screen acts on its negative button.
     */
    @Override
    public void onNegative(String module, String button) {

    }
}
