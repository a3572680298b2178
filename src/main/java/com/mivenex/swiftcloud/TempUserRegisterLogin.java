/*
 * Runs a screen that switches between a create-account form and a sign-in form, checks input
 * locally, and sends registration, login, password-reset and location-list requests whose replies
 * arrive in onSuccess, routed by request tag. Login and registration continue through the same
 * chain: user details, then default company, then either the main menu or a next screen chosen by
 * status in navigateAfterLogin. Views and the PreferenceStore are set up only by initViews, and
 * onCreate calls it only when a network is available; otherwise preferences stays null, and
 * onResume and click do almost nothing. Confirmed dialogs come back through onPositive, which acts
 * on the dialog's tag and on the status kept in lastLoginStatus. The two static navigation helpers
 * take the Activity as a parameter and read no instance state.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountDetails;
import unnamed.AccountResponse;
import unnamed.LoadingDialog;
import unnamed.LocationAdapter;
import unnamed.LocationItem;
import unnamed.AlertDialogHelper;
import unnamed.NetUtils;
import unnamed.PreferenceStore;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.FontManager;
import unnamed.SignIn;
import unnamed.ThemeListResponse;
import unnamed.UserDetails;

public class TempUserRegisterLogin extends BaseActivity implements ApiCallback, ServerCallback
{
	public EditText												emailField;
	public EditText												passwordField;
	public EditText												loginEmailField, loginPasswordField;
	public EditText												confirmPasswordField, nameField;
	public EditText												udefField;
	/**
	 * Parallel with clearButtons: index i in both arrays belongs to the same input. initViews
	 * fills them in the order name, email, password, login email, login password, confirm
	 * password, udef, and the shared watcher depends on that pairing.
	 */
	public EditText[]											textFields	= new EditText[7];
	public Button												loginButton, registerButton;
	public Context												context;
	public ImageButton											emailClearButton, nameClearButton, passwordClearButton;
	public ImageButton											confirmPasswordClearButton;
	public ImageButton											loginEmailClearButton, loginPasswordClearButton;
	public ImageButton											udefClearButton;
	public ImageButton[]										clearButtons	= new ImageButton[7];
	public RelativeLayout										emailLayout;
	public RelativeLayout										nameLayout;
	public RelativeLayout										passwordLayout;
	public RelativeLayout										confirmPasswordLayout;
	public RelativeLayout										loginEmailLayout, loginPasswordLayout;
	public RelativeLayout										locationLayout;
	public RelativeLayout										udefLayout;
	public LinearLayout											createContainer, loginContainer;
	public LinearLayout											createContentContainer, loginContentContainer;
	public TextView												loginText, welcomeText, rememberMeText;
	public TextView												createAccountText, titleText;
	public TextView												showPasswordText;
	public TextView												forgotPasswordText;
	public RadioButton											createRadio, loginRadio;
	public CheckBox												showPasswordCheck;
	/**
	 * Null until initViews runs; click and onResume test it to tell whether setup was skipped
	 * because no network was available.
	 */
	public PreferenceStore										preferences;
	/**
	 * One non-cancelable dialog shared by every request on this screen; showProgress and
	 * hideProgress are the only places it is shown or dismissed.
	 */
	public LoadingDialog										progressDialog;
	public RelativeLayout										headerLayout, homeButtonLayout;
	public ImageView											rememberMeIcon;
	public Spinner												locationSpinner;
	public GradientDrawable										borderDrawable;
	/**
	 * In-memory copy of the stored rememberMe flag. initViews loads it from preferences, and click
	 * changes the field and the preference together so the two stay equal.
	 */
	public boolean												rememberMe		= true;
	/**
	 * registerResponse stays set once a registration reply arrives, and an Ok result in it sends
	 * the DisplayDefaultCompany step straight to the main menu instead of through
	 * navigateAfterLogin.
	 */
	public AccountResponse										registerResponse, loginResponse;
	/**
	 * Status from the latest login or password-reset reply; onPositive hands it to
	 * navigateAfterLoginMessage when a dialog tagged UserLogin is confirmed.
	 */
	public String												lastLoginStatus	= "";
	/**
	 * Company id of the first spinner entry, set from the location-list reply. A selected item
	 * with this id counts as no location chosen, and while both are still empty, a missing
	 * selection matches it too.
	 */
	public String locationId="";


	/**
	 * One watcher is shared by all seven inputs. It is attached only in initViews, after both
	 * arrays are filled.
	 */
	public TextWatcher											textChangeWatcher	= new TextWatcher()
																						{
																							@Override
																							public void onTextChanged(
																									CharSequence s,
																									int start,
																									int before,
																									int count)
																							{
																								for (int i = 0; i < textFields.length; i++)
																								{
																									// Finds which input changed by comparing the hash
																									// code of the changed text with each field's current
																									// text, takes the first match, and updates the clear
																									// button at the same index.
																									if (s.hashCode() == textFields[i].getText().hashCode())
																									{
																										updateClearButton(
																												textFields[i],
																												clearButtons[i],
																												s);
																										break;
																									}
																								}
																							}


																							@Override
																							public void beforeTextChanged(
																									CharSequence s,
																									int start,
																									int count,
																									int after)
																							{
																							}


																							@Override
																							public void afterTextChanged(
																									Editable s)
																							{
																							}
																						};


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws; the added
		// flag keeps the screen on while this activity is shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_registerlogin);
		context = this;

		// With no network, no listeners or colors are set and preferences stays null; later
		// callbacks check for that.
		if (NetUtils.isNetworkAvailable(this))
		{
			initViews();
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();

		// onResume runs after onCreate, so saved credentials replace the create form chosen in
		// initViews with a prefilled login form.
		if (preferences != null)
		{
			String email = preferences.getString("email");
			String password = preferences.getString("password");

			// Both stored values must be non-null and non-empty; the UserLogin reply blanks them
			// when remember-me is off, which stops this prefill.
			if (email != null && password != null && !email.equalsIgnoreCase("") && !password.equalsIgnoreCase(""))
			{
				loginRadio.setChecked(true);
				loginEmailField.setText(email);
				loginPasswordField.setText(password);
				// Puts the cursor after the restored email instead of at the start.
				loginEmailField.setSelection(email.length());
			}
		}
	}


	public void initViews()
	{
		context = this;
		// Created before any request can be sent, so showProgress and hideProgress have a dialog
		// to work on once setup has run.
		progressDialog = new LoadingDialog(context);
		progressDialog.setCancelable(false);

		preferences = new PreferenceStore(context);
		loginButton = (Button) findViewById(R.id.btnLogin);
		registerButton = (Button) findViewById(R.id.btnRegister);
		emailField = (EditText) findViewById(R.id.edtEmail);
		passwordField = (EditText) findViewById(R.id.edtPassword);
		confirmPasswordField = (EditText) findViewById(R.id.edtConfirmPassword);
		nameField = (EditText) findViewById(R.id.edtName);

		loginEmailField = (EditText) findViewById(R.id.edtLoginEmail);
		loginPasswordField = (EditText) findViewById(R.id.edtLoginPassword);
		udefField=(EditText)findViewById(R.id.edtUdef);
		
		emailClearButton = (ImageButton) findViewById(R.id.ibtnEmail);
		passwordClearButton = (ImageButton) findViewById(R.id.ibtnPassword);
		confirmPasswordClearButton = (ImageButton) findViewById(R.id.ibtnConfirmPassword);
		nameClearButton = (ImageButton) findViewById(R.id.ibtnName);
		loginEmailClearButton = (ImageButton) findViewById(R.id.ibtnLoginEmail);
		loginPasswordClearButton = (ImageButton) findViewById(R.id.ibtnLoginPassword);
		udefClearButton=(ImageButton)findViewById(R.id.ibtnUdef);
		rememberMeIcon = (ImageView) findViewById(R.id.imgRememberMe);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		nameLayout = (RelativeLayout) findViewById(R.id.relName);
		udefLayout = (RelativeLayout) findViewById(R.id.relUDEF);
		emailLayout = (RelativeLayout) findViewById(R.id.relEmail);
		passwordLayout = (RelativeLayout) findViewById(R.id.relPassword);
		confirmPasswordLayout = (RelativeLayout) findViewById(R.id.relConfirmPassword);
		loginEmailLayout = (RelativeLayout) findViewById(R.id.relLoginEmail);
		loginPasswordLayout = (RelativeLayout) findViewById(R.id.relLoginPassword);
		locationLayout = (RelativeLayout) findViewById(R.id.relLocationDropdown);
		createContainer = (LinearLayout) findViewById(R.id.llCreateAccountContainer);
		createContentContainer = (LinearLayout) findViewById(R.id.llCreateAccountContentContainer);
		loginContainer = (LinearLayout) findViewById(R.id.llLoginContainer);
		loginContentContainer = (LinearLayout) findViewById(R.id.llLoginContentContainer);
		loginText = (TextView) findViewById(R.id.txt_login);
		welcomeText = (TextView) findViewById(R.id.txtWelcome);
		rememberMeText = (TextView) findViewById(R.id.txtRememberMe);
		createAccountText = (TextView) findViewById(R.id.txt_createAccount);
		titleText = (TextView) findViewById(R.id.txtLoginRegTitle);
		showPasswordText = (TextView) findViewById(R.id.txtShowPassword);
		forgotPasswordText = (TextView) findViewById(R.id.txtForgotPassword);
		createRadio = (RadioButton) findViewById(R.id.rdbtn_createButton);
		loginRadio = (RadioButton) findViewById(R.id.rdbtn_loginButton);
		showPasswordCheck = (CheckBox) findViewById(R.id.chkShowPassword);

		locationSpinner = (Spinner) findViewById(R.id.spnUserLocation);
		locationSpinner.setPrompt("Choose location");

		String primaryColor = SwiftCloudApplication.getInstance().settings.getPrimaryColor();
		if (primaryColor == null)
			primaryColor = SwiftCloudApplication.getInstance().settings.getPrimaryColor();

		if (primaryColor.equalsIgnoreCase(""))
			primaryColor = SwiftCloudApplication.getInstance().settings.getPrimaryColor();
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
		// configured primary color must be in a format it accepts.
		headerLayout.setBackgroundColor(Color.parseColor(primaryColor));
		loginButton.setBackgroundColor(Color.parseColor(primaryColor));
		registerButton.setBackgroundColor(Color.parseColor(primaryColor));
		// Each bordered field's background is cast to GradientDrawable and given a stroke as thick
		// as the list_seperator dimension, in the secondary color. The cast requires these layouts
		// to use shape backgrounds, and borderDrawable just holds whichever one is being styled.
		borderDrawable = (GradientDrawable) emailLayout.getBackground();
		borderDrawable.setStroke(
				(int) getResources().getDimension(R.dimen.list_seperator),
				Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));

		borderDrawable = (GradientDrawable) passwordLayout.getBackground();
		borderDrawable.setStroke(
				(int) getResources().getDimension(R.dimen.list_seperator),
				Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));

		borderDrawable = (GradientDrawable) nameLayout.getBackground();
		borderDrawable.setStroke(
				(int) getResources().getDimension(R.dimen.list_seperator),
				Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));

		borderDrawable = (GradientDrawable) confirmPasswordLayout.getBackground();
		borderDrawable.setStroke(
				(int) getResources().getDimension(R.dimen.list_seperator),
				Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));

		borderDrawable = (GradientDrawable) loginEmailLayout.getBackground();
		borderDrawable.setStroke(
				(int) getResources().getDimension(R.dimen.list_seperator),
				Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));

		borderDrawable = (GradientDrawable) loginPasswordLayout.getBackground();
		borderDrawable.setStroke(
				(int) getResources().getDimension(R.dimen.list_seperator),
				Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));
		
		borderDrawable = (GradientDrawable) locationLayout.getBackground();
		borderDrawable.setStroke(
				(int) getResources().getDimension(R.dimen.list_seperator),
				Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));
		
		
		borderDrawable = (GradientDrawable) udefLayout.getBackground();
		borderDrawable.setStroke(
				(int) getResources().getDimension(R.dimen.list_seperator),
				Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));
		
		// Applies the shared FontManager typeface to the labels and most inputs.
		loginText.setTypeface(FontManager.getInstance().getTypeface());
		welcomeText.setTypeface(FontManager.getInstance().getTypeface());
		showPasswordText.setTypeface(FontManager.getInstance().getTypeface());
		titleText.setTypeface(FontManager.getInstance().getTypeface());
		createAccountText.setTypeface(FontManager.getInstance().getTypeface());
		rememberMeText.setTypeface(FontManager.getInstance().getTypeface());
		forgotPasswordText.setTypeface(FontManager.getInstance().getTypeface());
		nameField.setTypeface(FontManager.getInstance().getTypeface());
		udefField.setTypeface(FontManager.getInstance().getTypeface());
		passwordField.setTypeface(FontManager.getInstance().getTypeface());
		confirmPasswordField.setTypeface(FontManager.getInstance().getTypeface());
		loginEmailField.setTypeface(FontManager.getInstance().getTypeface());
		loginPasswordField.setTypeface(FontManager.getInstance().getTypeface());

		// Text Fields
		textFields[0] = nameField;
		textFields[1] = emailField;
		textFields[2] = passwordField;
		textFields[3] = loginEmailField;
		textFields[4] = loginPasswordField;
		textFields[5] = confirmPasswordField;
		textFields[6] = udefField;
		// Clear Buttons
		clearButtons[0] = nameClearButton;
		clearButtons[1] = emailClearButton;
		clearButtons[2] = passwordClearButton;
		clearButtons[3] = loginEmailClearButton;
		clearButtons[4] = loginPasswordClearButton;
		clearButtons[5] = confirmPasswordClearButton;
		clearButtons[6] = udefClearButton;
		// Listeners
		nameField.addTextChangedListener(textChangeWatcher);
		udefField.addTextChangedListener(textChangeWatcher);
		emailField.addTextChangedListener(textChangeWatcher);
		passwordField.addTextChangedListener(textChangeWatcher);
		confirmPasswordField.addTextChangedListener(textChangeWatcher);
		loginEmailField.addTextChangedListener(textChangeWatcher);
		loginPasswordField.addTextChangedListener(textChangeWatcher);

		forgotPasswordText.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));

		// Makes the home button square, using the application's header button size for both sides.
		setSquareLayout(homeButtonLayout);

		// Tapping the label checks the radio, and the radio's listener does the actual form
		// switch.
		createAccountText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				createRadio.setChecked(true);
			}
		});

		// The two radios are kept exclusive by hand: checking one unchecks the other. The other
		// radio's listener then sees itself unchecked and does nothing, so only the checked side
		// changes which content is visible and which header turns white.
		createRadio.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (createRadio.isChecked())
				{
					loginRadio.setChecked(false);
					createContentContainer.setVisibility(View.VISIBLE);
					loginContentContainer.setVisibility(View.GONE);
					createContainer.setBackgroundColor(Color.WHITE);
					loginContainer.setBackgroundColor(getResources().getColor(R.color.techsheet_disable));
				}
			}
		});

		loginText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				loginRadio.setChecked(true);
			}
		});

		loginRadio.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (loginRadio.isChecked())
				{
					createRadio.setChecked(false);
					loginContentContainer.setVisibility(View.VISIBLE);
					createContentContainer.setVisibility(View.GONE);
					createContainer.setBackgroundColor(getResources().getColor(R.color.techsheet_disable));
					loginContainer.setBackgroundColor(Color.WHITE);
				}
			}
		});

		// Display Create Account form on creation
		createRadio.setChecked(true);

		// Switches the password and confirm fields between plain and masked together; the login
		// password field is not affected. Each setSelection puts the cursor back at the end after
		// the transformation changes.
		showPasswordCheck.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordField.setSelection(passwordField.getText().length());
					confirmPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					confirmPasswordField.setSelection(confirmPasswordField.getText().length());
				}
				else
				{
					passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordField.setSelection(passwordField.getText().length());
					confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
					confirmPasswordField.setSelection(confirmPasswordField.getText().length());
				}
			}
		});

		// Restores the remember-me icon and field from the stored flag.
		if (preferences.getBoolean("rememberMe"))
		{
			rememberMeIcon.setImageResource(R.drawable.check_yes);
			rememberMe = true;
		}
		else
		{
			rememberMeIcon.setImageResource(R.drawable.check_no);
			rememberMe = false;
		}

		rememberMeIcon.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getSecondaryColor()));

		// The location picker is shown only when the setting equals Y, ignoring case. Only then is
		// the location list requested; its reply fills the spinner in onSuccess under
		// ChooseThemeSupp.
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getLocationEnabled()) && SwiftCloudApplication.getInstance().settings.getLocationEnabled().equalsIgnoreCase("Y")) {
			locationLayout.setVisibility(View.VISIBLE);
			loadLocationThemes();
 		}
		else {
			locationLayout.setVisibility(View.GONE);
 		}
		
		// The udef input appears only when a label is configured, and that label becomes its hint.
		if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getUdefLabel())) {
			udefLayout.setVisibility(View.GONE);
 		}
		else {
			udefLayout.setVisibility(View.VISIBLE);
			udefField.setHint(SwiftCloudApplication.getInstance().settings.getUdefLabel());
 		}

	}


	/**
	 * Sets both width and height to the header button size; the cast requires the layout to sit
	 * inside a RelativeLayout.
	 */
	public final void setSquareLayout(RelativeLayout layout)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();

		params.height = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		params.width = SwiftCloudApplication.getInstance().getHeaderButtonSize();
		layout.setLayoutParams(params);
	}


	/**
	 * Dispatches clicks by view id. When initViews was skipped, only the home button acts, because
	 * every other branch needs preferences or wired views.
	 */
	public void click(View v)
	{
		if (preferences == null && v.getId() != R.id.relHomeButton)
			return;
		switch (v.getId())
		{
			case R.id.relHomeButton:
				finish();
				break;

			// Flips both the field and the stored flag. The UserLogin reply reads the stored flag
			// to decide whether to save or blank the credentials.
			case R.id.relRememberMe:
				if (rememberMe)
				{
					rememberMe = false;
					rememberMeIcon.setImageResource(R.drawable.check_no);
					preferences.putBoolean("rememberMe", false);
				}
				else
				{
					rememberMe = true;
					rememberMeIcon.setImageResource(R.drawable.check_yes);
					preferences.putBoolean("rememberMe", true);
				}
				break;

			case R.id.ibtnName:
				nameField.setText("");
				break;

			case R.id.ibtnEmail:
				emailField.setText("");
				break;

			case R.id.ibtnPassword:
				passwordField.setText("");
				break;

			case R.id.ibtnConfirmPassword:
				confirmPasswordField.setText("");
				break;

			case R.id.ibtnLoginEmail:
				loginEmailField.setText("");
				break;

			case R.id.ibtnLoginPassword:
				loginPasswordField.setText("");
				break;

			case R.id.btnLogin:
				attemptLogin();
				break;

			case R.id.btnRegister:
				attemptRegister();
				break;

			case R.id.txtForgotPassword:
				// Only asks for confirmation; the reset request is sent from onPositive when this
				// FORGOT_PASSWORD dialog is confirmed.
				new AlertDialogHelper(context, "Forgotten Password", "Are you sure you want to do this ?", "Yes", "No",
						"FORGOT_PASSWORD");
				break;

		}
	}


	/**
	 * Each reply is matched by its request tag, ignoring case, and a null response object is
	 * ignored for every tag. Login and registration replies both lead to ListUserDetails, then
	 * DisplayDefaultCompany, which decides where to go next.
	 */
	@Override
	public void onSuccess(String requestTag, Object responseObject, ArrayList<?> listData)
	{
		if (requestTag.equalsIgnoreCase("UserLogin"))
		{
			if (responseObject != null)
			{
				loginResponse = (AccountResponse) responseObject;
				lastLoginStatus = loginResponse.getStatus();

				// Reads the stored flag, which click keeps equal to rememberMe. When the flag is
				// off, the saved email and password are blanked so onResume stops prefilling the
				// login form.
				if (preferences.getBoolean("rememberMe"))
				{
					preferences.putString("email", loginEmailField.getText().toString().trim());
					preferences.putString("password", loginPasswordField.getText().toString().trim());
				}
				else
				{
					preferences.putString("email", "");
					preferences.putString("password", "");
				}
				NetUtils.hideKeyboard((Activity) context);
				// Keeps the login result and the trimmed email through SignIn before the details
				// request; its reply arrives under ListUserDetails.
				SignIn.keepUser(loginResponse, loginEmailField.getText().toString().trim());
				
				fetchUserDetails();
			}
		}
		else if (requestTag.equalsIgnoreCase("ListUserDetails"))
		{
			if (responseObject != null)
			{
				// Stores the user details, then requests the default company, whose reply is
				// handled under DisplayDefaultCompany.
				SignIn.keepUserDetails((UserDetails) responseObject);
				fetchDefaultCompany();
			}
		}
		else if (requestTag.equalsIgnoreCase("DisplayDefaultCompany"))
		{
			if (responseObject != null)
			{
				// Dismisses the progress dialog before any navigation or dialog, since this is the
				// last reply in the chain.
				hideProgress();
				AccountDetails accountDetails = (AccountDetails) responseObject;

				// Save To memory
				SignIn.keepDefaultCompany(accountDetails);
				// Registration and login share this step. A registration reply with result Ok
				// opens the main menu with CLEAR_TOP and closes this screen; otherwise the login
				// status decides what happens.
				if (registerResponse != null && registerResponse.getResult().equalsIgnoreCase("Ok"))
				{
					Intent i = new Intent(context, MainMenu.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				else
				{
					navigateAfterLogin(this, loginResponse);
				}

			}
		}
		else if (requestTag.equalsIgnoreCase("ForgottenPassword"))
		{
			if (responseObject != null)
			{
				hideProgress();
				AccountResponse response = (AccountResponse) responseObject;

				// The status is kept, but this dialog's tag is ForgottenPassword, which onPositive
				// does not act on.
				lastLoginStatus = response.getStatus();

				new AlertDialogHelper(context, response.getTitle(), response.getMessage(), response.getPositiveButton(), response.getNegativeButton(), requestTag);
			}
		}
		else if (requestTag.equalsIgnoreCase("CreateNewAccount1"))
		{
			if (responseObject != null)
			{
				hideProgress();
				registerResponse = (AccountResponse) responseObject;

				// Success needs both a non-empty user id and result Ok. The new id is then stored,
				// remember-me is forced on, the registration email and password are saved so
				// onResume can prefill login, and the shared details-and-company chain starts.
				if (!TextUtils.isEmpty(registerResponse.getUserId()) && registerResponse.getResult().equalsIgnoreCase("Ok"))
				{
					SwiftCloudApplication.getInstance().setUserId(registerResponse.getUserId());
					preferences.putBoolean("rememberMe", true);
					preferences.putString("email", emailField.getText().toString().trim());
					preferences.putString("password", passwordField.getText().toString().trim());
					SwiftCloudApplication.getInstance().userEmail = emailField.getText().toString().trim();

					fetchUserDetails();

				}
				else if (!registerResponse.getResult().equalsIgnoreCase("Ok"))
				{
					new AlertDialogHelper(context, registerResponse.getTitle(), registerResponse.getMessage(), registerResponse.getPositiveButton(),
							registerResponse.getNegativeButton(), requestTag);
				}
				// Runs for every non-null registration reply, whichever branch was taken.
				NetUtils.hideKeyboard(this);
			}
		}
		else if (requestTag.equalsIgnoreCase("ChooseThemeSupp")) {
			if (responseObject != null )
			{
				hideProgress();
				ThemeListResponse themeListResponse = (ThemeListResponse) responseObject;
				if (themeListResponse.getResult().equalsIgnoreCase("Ok")) {
					// Kept so attemptRegister can recognise the placeholder entry by its company
					// id.
					locationId = themeListResponse.getLocationId();
					// Placeholder entry shown first; registering with it selected is refused
					LocationItem lastLocationItem = new LocationItem();
					lastLocationItem.setCompanyId(locationId);
					// Inserted at index 0, so the spinner starts on the placeholder entry.
					themeListResponse.getLocations().add(0, lastLocationItem);
					for (int i=0; i<themeListResponse.getLocations().size(); i++) {
						String str = themeListResponse.getLocations().get(i).getCompanyId();
						str = themeListResponse.getLocations().get(i).getQueue();
					}
					LocationAdapter locationAdapter = new LocationAdapter(this,themeListResponse.getLocations());
					locationSpinner.setAdapter(locationAdapter);
					// attemptRegister reads the selected item directly, so this listener stores
					// nothing.
					locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						}

						public void onNothingSelected(AdapterView<?> adapterView) {
						}
					});

				}
			}
		}
	}


	/** Where a sign-in goes on its status: here and at Login. */
	public static void navigateAfterLogin(Activity context, AccountResponse loginResponse)
	{
		// Cleared before the null check, so it is reset even when loginResponse is null and
		// nothing else happens.
		NetUtils.pendingLaunch = false;

		if (loginResponse != null)
		{
			// Statuses are compared ignoring case; NoSupplier opens LinkToSupplier for a result
			// and leaves the caller open.
			if (loginResponse.getStatus().equalsIgnoreCase("NoSupplier")) {
				context.sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
				Intent intent = new Intent(context, LinkToSupplier.class);
				context.startActivityForResult(intent, 1);
			}
			else if (loginResponse.getStatus().equalsIgnoreCase("OFFERS")) {
				// With no message, OFFERS goes straight to the main menu and finishes the calling
				// activity. With a message, a UserLogin dialog is shown instead, and navigation
				// waits for its confirmation in onPositive.
				if (loginResponse.getMessage() == null || loginResponse.getMessage().equalsIgnoreCase("")) {
					context.sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
					Intent intent = new Intent(context, MainMenu.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					context.finish();
				}
				else {
					new AlertDialogHelper(context, loginResponse.getTitle(), loginResponse.getMessage(), loginResponse.getPositiveButton(), loginResponse.getNegativeButton(),
							"UserLogin");
					return;
				}
			}
			else if (loginResponse.getStatus().equalsIgnoreCase("PIN ENTRY"))
			{
				context.sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
				// The PIN screen gets its header, resend, footer and user name texts from the
				// login reply as extras.
				Intent intent = new Intent(context, PinAuthentication.class);

				intent.putExtra("header", loginResponse.getHeader());
				intent.putExtra("resend", loginResponse.getResend());
				intent.putExtra("footer", loginResponse.getFooter());
				intent.putExtra("uName", loginResponse.getUserName());
				context.startActivity(intent);
			}
			else if (loginResponse.getStatus().equalsIgnoreCase("PendingCompany"))
			{
				context.sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
				// PendingCompany sends the broadcast and then only shows the server dialog; the
				// main menu opens later through navigateAfterLoginMessage.
				new AlertDialogHelper(context, loginResponse.getTitle(), loginResponse.getMessage(), loginResponse.getPositiveButton(), loginResponse.getNegativeButton(),
						"UserLogin");
				return;
			}
			else
			{
				// Any other status only shows the server message under the UserLogin tag.
				new AlertDialogHelper(context, loginResponse.getTitle(), loginResponse.getMessage(), loginResponse.getPositiveButton(), loginResponse.getNegativeButton(),
						"UserLogin");
				return;
			}
			// Reached only by the NoSupplier, PIN ENTRY and message-less OFFERS branches, because
			// every dialog branch returns first.
			context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}


	@Override
	public void onError(String requestTag, Exception exception)
	{
		// Any failed request only dismisses the progress dialog; no message is shown and no state
		// is reset.
		hideProgress();
	}


	@Override
	public void onNegative(String requestTag, String button)
	{
	}


	@Override
	public void onPositive(String dialogTag, String clickedButton)
	{
		// FORGOT_PASSWORD is matched case-sensitively and UserLogin ignoring case; confirming any
		// other dialog does nothing.
		if (dialogTag.equals("FORGOT_PASSWORD"))
		{
			requestPasswordReset();
		}
		else if (dialogTag.equalsIgnoreCase("UserLogin"))
		{
			navigateAfterLoginMessage(this, lastLoginStatus, loginPasswordField);
		}
	}


	/** The step the sign-in's message leads to on its status: here and at Login. */
	public static void navigateAfterLoginMessage(Activity context, String lastLoginStatus, EditText loginPasswordField)
	{
		Intent i;
		// Only four statuses lead anywhere; any other status, including an empty one, starts
		// nothing.
		if (lastLoginStatus.equalsIgnoreCase("UserPasswordReset"))
		{
			// Empties the password field before the change-password screen opens.
			loginPasswordField.setText("");
			context.sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
			i = new Intent(context, ChangePassword.class);
			context.startActivityForResult(i, 1);
			context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		else if (lastLoginStatus.equalsIgnoreCase("NoCompany"))
		{
			// Set before CompanySetup starts, so that screen can read it.
			SwiftCloudApplication.companySetupMode = 2;
			context.sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
			i = new Intent(context, CompanySetup.class);
			context.startActivityForResult(i, 1);
			context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		else if (lastLoginStatus.equalsIgnoreCase("OFFERS")) {
			context.sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
			i = new Intent(context, MainMenu.class);
			context.startActivityForResult(i, 1);
			context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		else if (lastLoginStatus.equalsIgnoreCase("PendingCompany"))
		{
			context.sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
			i = new Intent(context, MainMenu.class);
			context.startActivityForResult(i, 1);
			context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}


	public void attemptLogin()
	{
		EditText focusView = null;
		try
		{
			String email = loginEmailField.getText().toString().trim();
			String password = loginPasswordField.getText().toString().trim();

			// SignIn.check returns the field to focus when input is rejected, or null to go ahead.
			// On null, the progress dialog is shown and the login is sent; onSuccess continues on
			// the UserLogin reply.
			focusView = SignIn.check(loginEmailField, loginPasswordField);
			if (focusView == null)
			{
				showProgress();
				progressDialog
						.setTitle("Loading....");

				SignIn.login(context, email, password);
				return;
			}

			focusView.requestFocus();
		}
		catch (Throwable t)
		{
			// Any failure here is printed and dropped, so the form simply stays as it was.
			t.printStackTrace();
		}
	}


	public final void requestPasswordReset()
	{
		String email = loginEmailField.getText().toString().trim();

		// Compares the trimmed email, so an input of only spaces counts as empty and gets the
		// error.
		if (email.equalsIgnoreCase(""))
		{
			loginEmailField.setError(getResources().getString(R.string.enter_email));
			loginEmailField.requestFocus();
		}
		else
		{
			showProgress();
			progressDialog
					.setLoadingMessage("Retrieving User Details....");

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("p_module", "ForgottenPassword"));
			parameters.add(new BasicNameValuePair(
					"p_msg", RequestMessageBuilder.buildForgottenPassword(email)));
			// The tag passed to ServerRequestTask is the one onSuccess matches, here
			// ForgottenPassword.
			new ServerRequestTask(context, parameters, "ForgottenPassword").start();
		}
	}


	public void attemptRegister()
	{
		EditText focusView = null;
		try
		{
			String name = nameField.getText().toString().trim();
			String email = emailField.getText().toString().trim();
			String password = passwordField.getText().toString().trim();
			String confirmPassword = confirmPasswordField.getText().toString().trim();
			String udefValue = udefField.getText().toString().trim();

			String queue ="";
			String companyId="";
			// The location is read only while the picker is visible and has a selection; otherwise
			// queue and companyId stay empty.
			if(locationLayout.getVisibility()==View.VISIBLE && locationSpinner.getSelectedItem() != null){
				LocationItem item = (LocationItem) locationSpinner.getSelectedItem();
				queue = item.getQueue();
				companyId = item.getCompanyId();
			}

			// Checks run in a fixed order, and only the first failing field gets an error and
			// focus. For example, abcdef1 passes the length and lower-case checks but fails the
			// upper-case check.
			if (TextUtils.isEmpty(name))
			{
				nameField
						.setError(getResources().getString(R.string.enter_name));
				focusView = nameField;
			}
			else if (TextUtils.isEmpty(email))
			{
				emailField.setError(getResources().getString(R.string.enter_email));
				focusView = emailField;
			}
			else if (!NetUtils.isValidEmail(email))
			{
				emailField.setError(getResources().getString(R.string.invalid_email));
				focusView = emailField;
			}
			else if (TextUtils.isEmpty(password))
			{
				passwordField.setError(getResources().getString(R.string.enter_password));
				focusView = passwordField;
			}
			else if (password.length() < 6)
			{
				passwordField.setError(getResources().getString(R.string.invalid_password_length));
				focusView = passwordField;
			}
			else if (!NetUtils.hasLowerCase(password))
			{
				passwordField.setError(getResources().getString(R.string.password_contain_lower));
				focusView = passwordField;
			}
			else if (!NetUtils.hasUpperCase(password))
			{
				passwordField.setError(getResources().getString(R.string.password_contain_upper));
				focusView = passwordField;
			}
			else if (!NetUtils.hasNumber(password))
			{
				passwordField.setError(getResources().getString(R.string.password_contain_number));
				focusView = passwordField;
			}
			else if (TextUtils.isEmpty(confirmPassword))
			{
				confirmPasswordField.setError(getResources().getString(R.string.enter_confirm_password));
				focusView = confirmPasswordField;
			}
			else if (!confirmPassword.equals(password))
			{
				confirmPasswordField.setError(getResources().getString(R.string.enter_same_password));
				focusView = confirmPasswordField;
			}
			else
			{
				if(locationLayout.getVisibility()==View.VISIBLE){
					// With the placeholder selected, companyId equals locationId and registration
					// stops with a prompt. If the list never loaded, both are empty and equal, so
					// registration is refused as well.
					if (companyId.equalsIgnoreCase(locationId)){
						new AlertDialogHelper(context, getString(R.string.app_name), "Please select Location", getString(R.string.button_ok), "","");
						locationSpinner.requestFocus();
						return;
					}
				}
				// The current user id is sent both as p_usr_id and inside the built message.
				String temporaryId = SwiftCloudApplication.getInstance().getUserId();
				showProgress();

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("p_module", "CreateNewAccount1"));
				parameters.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
				// The message carries the selected item's queue; its company id is used only for
				// the placeholder check above.
				parameters.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildCreateNewAccount(temporaryId,
						name, email, password,queue,udefValue)));
				new ServerRequestTask(context, parameters, "CreateNewAccount1").start();
				return;
			}
			// Reached only when a check failed, so focusView is set here.
			focusView.requestFocus();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}


	public void loadLocationThemes()
	{
		try
		{
			// Sent without showing the progress dialog; the reply fills the spinner under
			// ChooseThemeSupp.
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("p_module", "ChooseThemeSupp"));
			parameters.add(new BasicNameValuePair("p_msg",
					RequestMessageBuilder.buildChooseThemeSupp()));
			new ServerRequestTask(this, parameters, "ChooseThemeSupp").start();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}


	/**
	 * Shows the clear button only while the text is non-empty, and removes any error on the field
	 * at every change, so typing clears messages set by attemptRegister.
	 */
	public final void updateClearButton(EditText editText, ImageButton clearButton, CharSequence data)
	{
		if (editText != null && clearButton != null)
		{
			clearButton.setVisibility(data.length() > 0 ? View.VISIBLE : View.GONE);
			editText.setError(null);
		}
	}


	public final void hideProgress()
	{
		// Both progress helpers check for null and for the current state, so repeated calls across
		// the request chain neither fail nor stack dialogs.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}


	public final void showProgress()
	{
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}


	/**
	 * Called after user details are stored; its reply, under DisplayDefaultCompany, ends the
	 * chain.
	 */
	public final void fetchDefaultCompany()
	{
		showProgress();
		SignIn.fetchDefaultCompany(context);
	}


	/**
	 * Shared by the login and registration replies; its reply under ListUserDetails leads to
	 * fetchDefaultCompany.
	 */
	public final void fetchUserDetails()
	{
		showProgress();
		progressDialog
				.setLoadingMessage("Retrieving User Details....");
		SignIn.fetchUserDetails(context);
	}
}
