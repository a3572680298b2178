/*
 * Collects a cardholder's name, email and address, lets the user look up an address by postcode,
 * then sends a payment request and hands the returned gateway details to PaymentScreen. onCreate
 * binds the views through initViews only when a network is available. initViews wires the
 * listeners, prefills the form from an optional intent address and loads the country list, and
 * validateAndSubmit later reads that list for the country name and code. A shared TextWatcher
 * restyles each field and its clear button as the text changes. Results from PaymentScreen,
 * started with request code 101, are passed back to this screen's caller.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AddressPickerDialog;
import unnamed.AlertDialogHelper;
import unnamed.ApiCallback;
import unnamed.NetUtils;
import unnamed.CardAddressResponse;
import unnamed.CountryAdapter;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.PaymentDetails;
import unnamed.PaymentRequest;
import unnamed.PaymentResponse;
import unnamed.PostcodeAddress;
import unnamed.RequestMessageBuilder;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;

/**
 * Acts as the click listener for the Next button, every clear button, the postcode search button
 * and the country picker, all registered in initViews.
 */
public class CardAddressActivity extends Activity implements View.OnClickListener {
	public RelativeLayout basketCountLayout, headerLayout, firstNameLayout, lastNameLayout, contactEmailLayout, deliveryAddressLayout, countriesLayout, addressLine1Layout, townLayout, searchButtonLayout, homeButtonLayout;
	public TextView titleText, basketText, contactDetailsText, deliveryAddressText, searchText;
	public Button nextButton;
	public EditText firstNameInput, lastNameInput, contactEmailInput, postcodeInput, nameNumberInput, companyNameInput, addressLine1Input, addressLine2Input, townInput;
	public ImageView countriesImage;
	public Spinner countriesSpinner;
	public CountryAdapter countriesAdapter;
	public ImageButton firstNameClearButton, lastNameClearButton, contactEmailClearButton, postcodeClearButton, nameNumberClearButton, companyNameClearButton, addressLine1ClearButton, addressLine2ClearButton, townClearButton;
	/**
	 * Created in initViews; stays null until then, and showProgress and hideProgress check for
	 * that.
	 */
	public LoadingDialog loadingDialog;
	/**
	 * Set to this in initViews. It stays null when onCreate skipped binding, so onResume and the
	 * basket click use it to tell whether the views exist.
	 */
	public Activity hostActivity;
	/**
	 * Optional address from the "paymentaddress" intent extra, used to prefill the form and to
	 * choose the initial country.
	 */
	public CardAddressResponse paymentAddress;
	/**
	 * Taken from the "insertintocloud" intent extra and passed to PaymentScreen unchanged when a
	 * payment starts.
	 */
	public PaymentDetails insertIntoCloud;

	{
		new IntentFilter();
	}

	/**
	 * Slots are paired by index with clearButtons, and the text watcher relies on that pairing.
	 * initViews fills both arrays in the same order, with the email field last, before any watcher
	 * is attached.
	 */
	public final EditText[] editTextInputs = new EditText[9];
	public final ImageButton[] clearButtons = new ImageButton[9];

	/**
	 * A single watcher is attached to all nine inputs, so it has to work out from the changed text
	 * which field fired.
	 */
	public final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(final android.text.Editable s) {

		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

		}

		// Matches the changed text against each input's current text by hashCode and restyles the
		// first match together with the clear button at the same index. Setting text from code, as
		// the prefill and the address search do, also goes through this path.
		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			// Finds the input whose text changed and refreshes its style
			for(int i = 0; i< editTextInputs.length; i++) {
				if((s.hashCode()) == editTextInputs[i].getText().hashCode()) {
					updateFieldStyle(editTextInputs[i], clearButtons[i], s);
					break;
				}
			}
		}
	};

	/**
	 * Tapping the basket badge clears the application's basket flag and opens Basket with a slide
	 * transition, but only once views are bound. The home button behaves like Back.
	 */
	public void click(View v) {
		int i = v.getId();
		if (i == R.id.relBasketCount && hostActivity != null) {
			SwiftCloudApplication.getInstance().setBasketFlag(false);
			startActivity(new Intent(hostActivity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (i == R.id.relHomeButton) {
			onBackPressed();

		}
	}

	/**
	 * Shows the loading dialog and posts the PaymentAPI module, user id and a message built from
	 * the request. On an "ok" status (case-insensitive), PaymentScreen is started for result 101
	 * with the gateway fields and insertIntoCloud. Any other status shows a generic alert. An
	 * error, or a null result object, only hides the dialog.
	 */
	public final void submitPayment(PaymentRequest request) {
		showProgress();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "PaymentAPI"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildPaymentMessage(request)));

		ServerRequestTask serverRequestTask = new ServerRequestTask(hostActivity, params, "PaymentAPI", new ApiCallback() {
			@Override
			public void onError(String senderId, Exception e) {
				hideProgress();
			}

			@Override
			public void onSuccess(String serviceName, Object resultObject, ArrayList<?> resultArray) {
				hideProgress();
				if (resultObject != null) {
					PaymentResponse paymentResponse = (PaymentResponse) resultObject;
					if (paymentResponse.getStatus().equalsIgnoreCase("ok")) {
						Intent go = new Intent(hostActivity, PaymentScreen.class);
						go.putExtra("VENDOR_NAME", paymentResponse.getDetails().getVendorName());
						go.putExtra("ENC_KEY", paymentResponse.getDetails().getEncKey());
						go.putExtra("CRYPT", paymentResponse.getDetails().getCrypt());
						go.putExtra("API_URL", paymentResponse.getDetails().getApiUrl());
						go.putExtra("TxType", paymentResponse.getDetails().getTxType());
						go.putExtra("PROTOCOL", paymentResponse.getDetails().getProtocol());
						go.putExtra("insertIntoCloudbean", insertIntoCloud);
						startActivityForResult(go, 101);

					} else {
						new AlertDialogHelper(hostActivity, getString(R.string.app_name), "Something went wrong", "Ok", "", "", new ServerCallback() {
							@Override
							public void onPositive(String tag, String button) {
							}

							@Override
							public void onNegative(String tag, String button) {
							}
						});
					}
				}
			}
		});
		serverRequestTask.start();
	}

	/**
	 * Only request 101 is handled. RESULT_OK or code 3 is passed on to this screen's caller and
	 * the screen closes. Any other code, such as a cancel, leaves the form open for editing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == 3) {
				setResult(3);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnNext:
			validateAndSubmit();
			break;
		case R.id.ibtnFirstName:
			this.firstNameInput.setText("");
			break;
		case R.id.ibtnLastName:
			this.lastNameInput.setText("");
			break;
		case R.id.ibtnContactEmail:
			this.contactEmailInput.setText("");
			break;
		case R.id.ibtnPostcodeSearch:
			this.postcodeInput.setText("");
			break;
		case R.id.ibtnNameNumber:
			this.nameNumberInput.setText("");
			break;
		case R.id.ibtnCompanyName:
			this.companyNameInput.setText("");
			break;
		case R.id.ibtnAddressLine1:
			this.addressLine1Input.setText("");
			break;
		case R.id.ibtnAddressLine2:
			this.addressLine2Input.setText("");
			break;
		case R.id.ibtnTown:
			this.townInput.setText("");
			break;
		case R.id.relSearchBtn:
			// Searching needs only one of the two values. For example, postcode "AB1" with a blank
			// name or number still searches, while both blank returns without a request.
			String postcode = postcodeInput.getText().toString().trim();
			String namenumber = nameNumberInput.getText().toString().trim();

			if (postcode.equalsIgnoreCase("") && namenumber.equalsIgnoreCase("")) {
				return;
			} else {
				searchPostcode(postcode, namenumber);
			}

			break;
		// The row and the image beside it both open the spinner's dropdown, so the whole country
		// area responds to a tap.
		case R.id.relCountries:

			if (countriesSpinner != null) {
				countriesSpinner.performClick();
			}
			break;
		case R.id.imgCountries:

			if (countriesSpinner != null) {
				countriesSpinner.performClick();
			}
			break;
		default:
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.card_address_activity);
		// Views are bound only when a network is available. Every other method here, except
		// onResume and the basket button, which check hostActivity, assumes initViews has run.
		if (NetUtils.isNetworkAvailable(this)) {

			initViews();

		}

	}

	@Override
	public void onResume() {
		// Like every screen, this needs super.onResume called first.
		super.onResume();
		// Refreshes the badge every time the screen comes back to the front, for example after
		// returning from Basket, once initViews has bound it.
		if (hostActivity != null)
			updateBasketCount();
	}

	/**
	 * Requests the country list without a loading dialog. On success with a list, a new
	 * CountryAdapter replaces the spinner's adapter. On success or error, the named country is
	 * then selected. After an error the adapter is whatever was set before, possibly null.
	 */
	public final void loadCountries(final String countryName) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "CountryList"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildCountryListMessage()));
		ServerRequestTask serverRequestTask = new ServerRequestTask(hostActivity, params, "CountryList", new ApiCallback() {
			@Override
			public void onError(String senderId, Exception e) {

				selectCountryByName(countryName);
			}

			@Override
			public void onSuccess(String serviceName, Object resultObject, ArrayList<?> resultArray) {
				if (resultArray != null) {
					if (countriesSpinner != null) {
						countriesAdapter = new CountryAdapter(hostActivity, R.layout.custom_row_spinner, (ArrayList) resultArray);
						countriesSpinner.setAdapter(countriesAdapter);
					}
				}
				selectCountryByName(countryName);
			}
		});
		serverRequestTask.start();
	}

	/**
	 * Dismisses only a dialog that is showing, so every callback can call it without tracking
	 * whether showProgress ran.
	 */
	public void hideProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void initViews() {
		// Setting hostActivity here is what marks the views as bound for onResume and the basket
		// click.
		hostActivity = this;
		loadingDialog = new LoadingDialog(hostActivity);

		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		RelativeLayout contactDetailsLayout;
		contactDetailsLayout = (RelativeLayout) findViewById(R.id.relContactDetails);
		firstNameLayout = (RelativeLayout) findViewById(R.id.relFirstName);
		lastNameLayout = (RelativeLayout) findViewById(R.id.relLastName);
		contactEmailLayout = (RelativeLayout) findViewById(R.id.relContactEmail);
		RelativeLayout deliveryAddressParentLayout;
		deliveryAddressParentLayout = (RelativeLayout) findViewById(R.id.relDeliveryAddressParent);
		deliveryAddressLayout = (RelativeLayout) findViewById(R.id.relDeliveryAddress);
		countriesLayout = (RelativeLayout) findViewById(R.id.relCountries);
		RelativeLayout deliveryOthersLayout;
		deliveryOthersLayout = (RelativeLayout) findViewById(R.id.relDeliveryOthers);
		RelativeLayout deliveryDateParentLayout;
		deliveryDateParentLayout = (RelativeLayout) findViewById(R.id.relDeliveryDateParent);
		addressLine1Layout = (RelativeLayout) findViewById(R.id.relAddressLine1);
		RelativeLayout addressLine2Layout;
		addressLine2Layout = (RelativeLayout) findViewById(R.id.relAddressLine2);
		townLayout = (RelativeLayout) findViewById(R.id.relTown);
		RelativeLayout nameNumberLayout;
		nameNumberLayout = (RelativeLayout) findViewById(R.id.relNameNumber);
		searchButtonLayout = (RelativeLayout) findViewById(R.id.relSearchBtn);
		RelativeLayout companyNameLayout;
		companyNameLayout = (RelativeLayout) findViewById(R.id.relCompanyName);
		RelativeLayout postcodeLayout;
		postcodeLayout = (RelativeLayout) findViewById(R.id.relPostCode);

		titleText = (TextView) findViewById(R.id.txtCardAddressTitle);
		basketText = (TextView) findViewById(R.id.txtBasket);
		contactDetailsText = (TextView) findViewById(R.id.txtContactDetails);
		deliveryAddressText = (TextView) findViewById(R.id.txtDeliveryAddress);
		searchText = (TextView) findViewById(R.id.txtSearch);

		firstNameInput = (EditText) findViewById(R.id.edtFirstName);
		lastNameInput = (EditText) findViewById(R.id.edtLastName);
		contactEmailInput = (EditText) findViewById(R.id.edtContactEmail);
		postcodeInput = (EditText) findViewById(R.id.edtPostcodeSearch);
		nameNumberInput = (EditText) findViewById(R.id.edtNmNbr);
		companyNameInput = (EditText) findViewById(R.id.edtCompanyName);
		addressLine1Input = (EditText) findViewById(R.id.edtAddressLine1);
		addressLine2Input = (EditText) findViewById(R.id.edtAddressLine2);
		townInput = (EditText) findViewById(R.id.edtTown);
		countriesImage = (ImageView) findViewById(R.id.imgCountries);
		final ImageView arrowImage;
		arrowImage = (ImageView) findViewById(R.id.imgArrow);

		firstNameClearButton = (ImageButton) findViewById(R.id.ibtnFirstName);
		lastNameClearButton = (ImageButton) findViewById(R.id.ibtnLastName);
		contactEmailClearButton = (ImageButton) findViewById(R.id.ibtnContactEmail);
		postcodeClearButton = (ImageButton) findViewById(R.id.ibtnPostcodeSearch);
		nameNumberClearButton = (ImageButton) findViewById(R.id.ibtnNameNumber);
		companyNameClearButton = (ImageButton) findViewById(R.id.ibtnCompanyName);
		addressLine1ClearButton = (ImageButton) findViewById(R.id.ibtnAddressLine1);
		addressLine2ClearButton = (ImageButton) findViewById(R.id.ibtnAddressLine2);
		townClearButton = (ImageButton) findViewById(R.id.ibtnTown);
		countriesSpinner = (Spinner) findViewById(R.id.spnCountries);
		nextButton = (Button) findViewById(R.id.btnNext);

		basketText.setTypeface(FontManager.getInstance().getTypeface());
		titleText.setTypeface(FontManager.getInstance().getTypeface());
		contactDetailsText.setTypeface(FontManager.getInstance().getTypeface());
		deliveryAddressText.setTypeface(FontManager.getInstance().getTypeface());
		searchText.setTypeface(FontManager.getInstance().getTypeface());
		nextButton.setTypeface(FontManager.getInstance().getTypeface());

		// Color.parseColor throws IllegalArgumentException if the theme colour string is not a
		// valid colour, which would abort initViews here.
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
		searchButtonLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
		// Makes the search button as tall as the text box drawable so it lines up with the
		// postcode field. The cast requires its parent to be a LinearLayout.
		int height = getResources().getDrawable(R.drawable.contact_detail_textbox).getIntrinsicHeight();
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) searchButtonLayout.getLayoutParams();
		param.height = height;
		searchButtonLayout.setLayoutParams(param);
		setLayoutSize(homeButtonLayout);
		setLayoutSize(basketCountLayout);

		editTextInputs[0] = firstNameInput;
		editTextInputs[1] = lastNameInput;
		editTextInputs[2] = postcodeInput;
		editTextInputs[3] = nameNumberInput;
		editTextInputs[4] = companyNameInput;
		editTextInputs[5] = addressLine1Input;
		editTextInputs[6] = addressLine2Input;
		editTextInputs[7] = townInput;
        editTextInputs[8] = contactEmailInput;

		clearButtons[0] = firstNameClearButton;
		clearButtons[1] = lastNameClearButton;
		clearButtons[2] = postcodeClearButton;
		clearButtons[3] = nameNumberClearButton;
		clearButtons[4] = companyNameClearButton;
		clearButtons[5] = addressLine1ClearButton;
		clearButtons[6] = addressLine2ClearButton;
		clearButtons[7] = townClearButton;
		clearButtons[8] = contactEmailClearButton;

		// The watcher is attached only after both arrays are filled, because onTextChanged reads
		// every slot.
		for (EditText input : editTextInputs) {
			input.addTextChangedListener(textWatcher);
		}

		searchButtonLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		firstNameClearButton.setOnClickListener(this);
		lastNameClearButton.setOnClickListener(this);
		postcodeClearButton.setOnClickListener(this);
		nameNumberClearButton.setOnClickListener(this);
		companyNameClearButton.setOnClickListener(this);
		addressLine1ClearButton.setOnClickListener(this);
		addressLine2ClearButton.setOnClickListener(this);
		townClearButton.setOnClickListener(this);
        contactEmailClearButton.setOnClickListener(this);

		countriesLayout.setOnClickListener(this);
		deliveryAddressLayout.setOnClickListener(this);
		countriesImage.setOnClickListener(this);
		// Both extras are optional. Countries are loaded either way, and a prefilled address's
		// country is selected.
		paymentAddress = (CardAddressResponse) this.getIntent().getSerializableExtra("paymentaddress");
		insertIntoCloud = (PaymentDetails) this.getIntent().getSerializableExtra("insertintocloud");
		if (paymentAddress != null) {
			firstNameInput.setText(paymentAddress.getFirstName());
			lastNameInput.setText(paymentAddress.getLastName());
			contactEmailInput.setText(paymentAddress.getEmail());
			postcodeInput.setText(paymentAddress.getPostcode());
			lastNameInput.setText(paymentAddress.getLastName());
			addressLine1Input.setText(paymentAddress.getAddressLine1());
			addressLine2Input.setText(paymentAddress.getAddressLine2());
			townInput.setText(paymentAddress.getTown());
		}
		// A null country name matches no entry in selectCountryByName, so the spinner keeps its
		// default position.
		loadCountries(paymentAddress != null ? paymentAddress.getCountry() : null);

	}

	/**
	 * Posts a PostCodeSearch with the postcode and name or number. A null result shows "No address
	 * found". One result fills the form directly. Several results open AddressPickerDialog and
	 * fill the form from the chosen entry once it is dismissed as confirmed. An empty non-null
	 * list matches none of these branches and leaves the form as it is.
	 */
	public final void searchPostcode(final String postcode, String nameNumber) {
		showProgress();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "PostCodeSearch"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildPostcodeSearchMessage(postcode, nameNumber)));

		ServerRequestTask serverRequestTask = new ServerRequestTask(hostActivity, params, "PostCodeSearch", new ApiCallback() {
			@Override
			public void onError(String senderId, Exception e) {
				hideProgress();
			}

			@Override
			public void onSuccess(String serviceName, Object resultObject, final ArrayList<?> resultArray) {
				hideProgress();
				if (resultArray == null) {

					new AlertDialogHelper(hostActivity, "Search", "No address found", "Ok", "", "", new ServerCallback() {
						@Override
						public void onPositive(String tag, String button) {
						}

						@Override
						public void onNegative(String tag, String button) {
						}
					});
				} else if (resultArray.size() == 1) {
					PostcodeAddress postcodeAddress = (PostcodeAddress) resultArray.get(0);
					if (postcodeAddress != null) {

						String line1 = postcodeAddress.getLine1();
						String line2 = postcodeAddress.getLine2();
						String town = postcodeAddress.getTown();
						postcodeAddress.getCounty();
						String postcode = postcodeAddress.getPostcode();

						// Only parts that are not null overwrite a field, so fields whose part is
						// null keep the text they already had.
						if (line1 != null) {
							addressLine1Input.setText(line1);
						}
						if (line2 != null) {
							addressLine2Input.setText(line2);
						}
						if (town != null) {
							townInput.setText(town);
						}
						if (postcode != null) {
							postcodeInput.setText(postcode);
						}

					}
				} else if (resultArray != null && resultArray.size() > 1) {
					final AddressPickerDialog addressPicker =new AddressPickerDialog(hostActivity, (ArrayList) resultArray);
					addressPicker.show();
					// The listener runs on every dismissal. The confirmed flag separates a real
					// choice from a cancel, and selectedIndex gives the chosen position in
					// resultArray.
					addressPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (addressPicker.confirmed) {
								PostcodeAddress postcodeAddress = (PostcodeAddress) resultArray.get(addressPicker.selectedIndex);
								if (postcodeAddress != null) {
									String line1 = postcodeAddress.getLine1();
									String line2 = postcodeAddress.getLine2();
									String town = postcodeAddress.getTown();
									postcodeAddress.getCounty();
									String postcode = postcodeAddress.getPostcode();
									if (line1 != null) {
										addressLine1Input.setText(line1);
									}
									if (line2 != null) {
										addressLine2Input.setText(line2);
									}
									if (town != null) {
										townInput.setText(town);
									}
									if (postcode != null) {
										postcodeInput.setText(postcode);
									}

								}
							}

						}
					});
				}

			}
		});
		serverRequestTask.start();

	}

	/**
	 * Selects the first entry whose name equals country, ignoring case. A null country never
	 * matches. If the list never loaded, countriesAdapter is null, and the resulting exception is
	 * caught and printed with the selection left unchanged.
	 */
	public final void selectCountryByName(String country) {
		try {
			for (int i = 0; i < countriesAdapter.getCount(); i++) {
				if (countriesAdapter.getItem(i).getName().equalsIgnoreCase(country)) {
					countriesSpinner.setSelection(i);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes a header button as a square using the application's header button size. The cast
	 * requires the layout's parent to be a RelativeLayout.
	 */
	public final void setLayoutSize(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();

		params.height = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		params.width = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		layout.setLayoutParams(params);

	}

	/**
	 * A null count or "0" hides the badge. Any other value is shown as given; for example "3"
	 * shows the badge with "3".
	 */
	public final void updateBasketCount() {
		String count = SwiftCloudApplication.getInstance().getBasketCount();
		if (!(count == null || count.equalsIgnoreCase("0"))) {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(count);
			try {
				// Recolouring needs the badge background to be a GradientDrawable and the colour
				// string to parse. Any failure is caught and printed, and the existing colour
				// stays.
				if (SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor)) {
					((GradientDrawable) basketText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketText.setVisibility(View.GONE);

		}

	}

	/**
	 * Opens the dialog only when it is not already showing, so overlapping requests share one
	 * dialog.
	 */
	public void showProgress() {
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

	}

	public final void updateFieldStyle(EditText field, ImageButton clearButton, CharSequence cs) {
		if(field == null || clearButton == null)
			return;

		if(cs.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
			if(field == firstNameInput && cs.length() == 1) {
				firstNameLayout.setBackgroundResource(R.drawable.contact_detail_textbox);
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
			}
			if(field == lastNameInput && cs.length() ==1) {
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
				lastNameLayout.setBackgroundResource(R.drawable.contact_detail_textbox);
			}
            if(field == contactEmailInput && cs.length() ==1) {
                clearButton.setBackgroundResource(R.drawable.remove_entry_button);
                contactEmailLayout.setBackgroundResource(R.drawable.contact_detail_textbox);
            }
			if(field == addressLine1Input && cs.length()>0) {
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
				addressLine1Layout.setBackgroundResource(R.drawable.contact_detail_textbox);
			}
			if(field == townInput && cs.length()>0) {
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
				townLayout.setBackgroundResource(R.drawable.contact_detail_textbox);
			}
		} else {
			clearButton.setVisibility(View.GONE);
			if(field == firstNameInput) {
				clearButton.setVisibility(View.VISIBLE);
				firstNameInput.setHint(getString(R.string.first_name));
				firstNameLayout.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}
			if(field == lastNameInput) {
				clearButton.setVisibility(View.VISIBLE);
				lastNameInput.setHint(getString(R.string.last_name));
				lastNameLayout.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}
            if(field == contactEmailInput) {
                clearButton.setVisibility(View.VISIBLE);
                contactEmailInput.setHint(getString(R.string.your_email));
                contactEmailLayout.setBackgroundResource(R.drawable.red_rounded_bg);
                clearButton.setBackgroundResource(R.drawable.indicator_input_error);
            }
			if(field == addressLine1Input) {
				clearButton.setVisibility(View.VISIBLE);
				addressLine1Input.setHint(getString(R.string.address_line_1));
				addressLine1Layout.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}
			if(field == townInput) {
				clearButton.setVisibility(View.VISIBLE);
				townInput.setHint(getString(R.string.town));
				townLayout.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}
		}

		// Clears any error set by validateAndSubmit, so the message disappears as soon as the user
		// edits that field.
		field.setError(null);
	}

	public final void validateAndSubmit() {
		boolean isInvalid = false;
		try {
			if (TextUtils.isEmpty(firstNameInput.getText().toString())) {
				firstNameInput.setError(getString(R.string.enter_contact_first_name));
				isInvalid = true;
			}
			if (TextUtils.isEmpty(lastNameInput.getText().toString())) {
				lastNameInput.setError(getString(R.string.enter_contact_last_name));
				isInvalid = true;
			}
			if (TextUtils.isEmpty(postcodeInput.getText().toString())) {
				postcodeInput.setError(getString(R.string.enter_post_code));
				isInvalid = true;
			}
			if (TextUtils.isEmpty(addressLine1Input.getText().toString())) {
				addressLine1Input.setError(getString(R.string.enter_address_line_1));
				isInvalid = true;
			}
			if (TextUtils.isEmpty(townInput.getText().toString())) {
				townInput.setError(getString(R.string.enter_city));
				isInvalid = true;
			}
			if (!isInvalid) {
				// Town goes on the request rather than the address. The country name and code both
				// come from the spinner's selected position in countriesAdapter.
				CardAddressResponse address = new CardAddressResponse();
				PaymentRequest request = new PaymentRequest();
				address.setFirstName(firstNameInput.getText().toString());
				address.setLastName(lastNameInput.getText().toString());
				address.setEmail(contactEmailInput.getText().toString());
				address.setPostcode(postcodeInput.getText().toString());
				address.setCompanyName(companyNameInput.getText().toString());
				address.setAddressLine1(addressLine1Input.getText().toString());
				address.setAddressLine2(addressLine2Input.getText().toString());
				address.setCountry(countriesAdapter.getItem(countriesSpinner.getSelectedItemPosition()).getName());
				request.setAddress(address);
				request.setCountryCode(countriesAdapter.getItem(countriesSpinner.getSelectedItemPosition()).getCode());
				request.setTown(townInput.getText().toString());
				submitPayment(request);
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
