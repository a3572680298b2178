/*
 * Shows and edits the signed-in user's account settings: names, email, an optional new password, a
 * security question and answer, contact numbers and two on/off preferences. onCreate runs
 * initViews only when NetUtils.canProceed allows it, and initViews binds the views, attaches one
 * shared text watcher, registers a receiver that closes the screen, then starts the question list
 * request and the user details load. The question list and the update reply come back through
 * onSuccess or onError, while the details come from an AsyncTask that parses XML. updateUser
 * checks the fields in a fixed order and sends at most one UpdateUserSetup request per call. The
 * field app is set only in initViews, and the lifecycle and click handlers test it so they do
 * nothing when initViews never ran.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.XMLReader;

import unnamed.ApiCallback;
import unnamed.AccountResponse;
import unnamed.AlertDialogHelper;
import unnamed.BackgroundSyncTask;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.RequestMessageBuilder;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.SpinnerAdapter;
import unnamed.UserDetails;
import unnamed.UserDetailsParser;

public class UserSetup extends Activity implements ApiCallback,
		OnEditorActionListener, ServerCallback {

	/**
	 * Set to this activity in initViews and null before that, which is why the receiver checks it
	 * before finishing.
	 */
	public Activity activity;
	public EditText firstNameEdit, lastNameEdit, emailEdit, passwordEdit,
			confirmPasswordEdit, answerEdit, telephoneEdit, mobileEdit,
			faxEdit;
	public String firstName, lastName, email, password, confirmPassword,
			answer, question, telephone, mobile, fax;
	/**
	 * Empty until initViews copies the application's user id. It is sent as p_usr_id with the
	 * update and passed into the details request message.
	 */
	public String userId = "";
	public ImageButton firstNameButton, lastNameButton, emailButton,
			passwordButton, confirmPasswordButton, answerButton,
			telephoneButton, mobileButton, faxButton;
	public TextView userSetupTitle, loginDetailsTitle, resetPasswordTitle,
			contactTitle, basketCountView, pushNotificationTitle,
			orderPdfTitle;
	public Spinner questionSpinner;
	public SpinnerAdapter questionAdapter;
	public ImageView pushNotificationImage, orderPdfImage;
	/**
	 * Both start false, are set from the loaded details, flip on each tap, and are sent as "Y" or
	 * "N" with the update.
	 */
	public boolean pushNotificationEnabled, orderPdfEnabled;
	public RelativeLayout backButtonLayout, basketCountLayout, headerLayout;
	public Button updateButton;
	/**
	 * Assigned only in initViews, so null means NetUtils.canProceed refused: onDestroy, onResume
	 * and click test it before touching views or the receiver.
	 */
	public SwiftCloudApplication app;
	public LoadingDialog progressDialog;
	/**
	 * Length of the trimmed password read by the last updateUser call, checked against the minimum
	 * of 6.
	 */
	public int passwordLength;
	/**
	 * Parallel to imageButtons: index i in both arrays is one form row, a field and its clear
	 * button.
	 */
	public final EditText[] editTexts = new EditText[9];
	public final ImageButton[] imageButtons = new ImageButton[9];
	/**
	 * Action string from the last UpdateUserSetup reply. onPositive compares it with "UpdateUser"
	 * to decide whether to leave the screen.
	 */
	public String lastAction = "";
	public final IntentFilter intentFilter = new IntentFilter();
	/**
	 * Maps label codes to views, so NetUtils.applyLabels can replace those views' texts from the
	 * label store.
	 */
	public final HashMap<String, View> viewsByCode = new HashMap<String, View>();

	public final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// All nine fields share this one watcher, so the changed field is found as the one
			// whose own text object changed. editTexts[i] and imageButtons[i] must describe the
			// same row, and both arrays must be filled before the watcher is attached, or getText()
			// is called on null.
			for (int i = 0; i < editTexts.length; i++) {
				if (s == editTexts[i].getText()) {
					updateFieldState(editTexts[i], imageButtons[i], s);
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

		}
	};

	/**
	 * Shows a row's clear button only while its field holds text, and clears any validation error
	 * so a stale message goes away once the user edits. Example: typing "a" into an empty email
	 * field shows emailButton and removes an "enter email" error, and deleting that last character
	 * hides the button again.
	 */
	public final void updateFieldState(final EditText editText,
			final ImageButton imageButton, final CharSequence s) {
		if (editText != null && imageButton != null) {
			imageButton.setVisibility((s.length() > 0) ? View.VISIBLE
					: View.GONE);
			editText.setError(null);
		}
	}

	/**
	 * The reply to this request arrives as model "PasswordReminder", and onSuccess turns
	 * its list into the security question spinner. The question adapter is set only there, and the
	 * user details load also reads it.
	 */
	public final void sendPasswordReminder() {
		// The dialog is shown before the request starts and stays up until the details load or
		// onError dismisses it.
		showProgress();
		List<NameValuePair> requestParameter = new ArrayList<NameValuePair>();
		// The module name is repeated as the model string given to ServerRequestTask, and
		// onSuccess matches on that string.
		requestParameter.add(new BasicNameValuePair("p_module",
				"PasswordReminder"));
		requestParameter.add(new BasicNameValuePair("p_usr_id",
				SwiftCloudApplication.getInstance().getUserId()));
		requestParameter.add(new BasicNameValuePair("p_msg",
				RequestMessageBuilder.buildPasswordReminder()));
		new ServerRequestTask(activity, requestParameter,
				"PasswordReminder").start();
	}

	/**
	 * With no network, only an alert is shown, no details request is made, and the fields stay
	 * empty.
	 */
	public final void checkConnectionAndLoad() {
		if (NetUtils.isNetworkAvailable(activity)) {
			loadUserDetails();
		} else {
			new AlertDialogHelper(
					activity,
					getResources().getString(R.string.no_internet_title),
					getResources().getString(R.string.no_internet_message),
					getResources().getString(android.R.string.ok), "", "");
		}
	}

	/**
	 * Checks both null and isShowing, so it does nothing before initViews or when the dialog is
	 * already closed. Both the details load and onError call it.
	 */
	public final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Any broadcast with the action added in initViews finishes this activity. Registration
	 * happens only in initViews, and onDestroy unregisters only when app is set, so the two stay
	 * paired.
	 */
	public final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (activity != null) {
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	public final void initViews() {
		// activity and app are set first because the progress dialog, userId and the later
		// requests read them.
		activity = UserSetup.this;
		app = (SwiftCloudApplication) getApplication();
		progressDialog = new LoadingDialog(activity);
		userId = app.getUserId();

		firstNameEdit = (EditText) findViewById(R.id.edtFirstName);
		lastNameEdit = (EditText) findViewById(R.id.edtSecondName);
		emailEdit = (EditText) findViewById(R.id.edtEmail);
		passwordEdit = (EditText) findViewById(R.id.edtPassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.edtConfirmPassword);
		answerEdit = (EditText) findViewById(R.id.edtAnswer);
		telephoneEdit = (EditText) findViewById(R.id.edtTelephone);
		mobileEdit = (EditText) findViewById(R.id.edtMobile);
		faxEdit = (EditText) findViewById(R.id.edtFax);

		firstNameButton = (ImageButton) findViewById(R.id.ibtnFirstName);
		lastNameButton = (ImageButton) findViewById(R.id.ibtnSecondName);
		emailButton = (ImageButton) findViewById(R.id.ibtnEmail);
		passwordButton = (ImageButton) findViewById(R.id.ibtnPassword);
		confirmPasswordButton = (ImageButton) findViewById(R.id.ibtnConfirmPassword);
		answerButton = (ImageButton) findViewById(R.id.ibtnAnswer);
		telephoneButton = (ImageButton) findViewById(R.id.ibtnTelephone);
		mobileButton = (ImageButton) findViewById(R.id.ibtnMobile);
		faxButton = (ImageButton) findViewById(R.id.ibtnFax);

		userSetupTitle = (TextView) findViewById(R.id.txtUserSetup);
		loginDetailsTitle = (TextView) findViewById(R.id.txtUserLoginDetails);
		resetPasswordTitle = (TextView) findViewById(R.id.txtResetPassword);
		contactTitle = (TextView) findViewById(R.id.txtContact);
		basketCountView = (TextView) findViewById(R.id.txtBasket);
		questionSpinner = (Spinner) findViewById(R.id.spnQuestions);

		orderPdfImage = (ImageView) findViewById(R.id.imgOrderPdf);
		pushNotificationImage = (ImageView) findViewById(R.id.imgPushNotification);

		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		updateButton = (Button) findViewById(R.id.btnUpdateUser);
		
		pushNotificationTitle = (TextView) findViewById(R.id.txtPushNotification);
		orderPdfTitle = (TextView) findViewById(R.id.txtOrderPdf);

		// The theme colour string goes through Color.parseColor, which throws
		// IllegalArgumentException on a value it cannot parse, and initViews does not catch that.
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getThemeColor()));
		updateButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getThemeColor()));

		// Same row order as imageButtons below, which the shared watcher relies on.
		editTexts[0] = firstNameEdit;
		editTexts[1] = lastNameEdit;
		editTexts[2] = emailEdit;
		editTexts[3] = passwordEdit;
		editTexts[4] = confirmPasswordEdit;
		editTexts[5] = answerEdit;
		editTexts[6] = telephoneEdit;
		editTexts[7] = mobileEdit;
		editTexts[8] = faxEdit;

		imageButtons[0] = firstNameButton;
		imageButtons[1] = lastNameButton;
		imageButtons[2] = emailButton;
		imageButtons[3] = passwordButton;
		imageButtons[4] = confirmPasswordButton;
		imageButtons[5] = answerButton;
		imageButtons[6] = telephoneButton;
		imageButtons[7] = mobileButton;
		imageButtons[8] = faxButton;

		firstNameEdit.setTypeface(FontManager.getInstance().getTypeface());
		lastNameEdit.setTypeface(FontManager.getInstance().getTypeface());
		emailEdit.setTypeface(FontManager.getInstance().getTypeface());
		passwordEdit.setTypeface(FontManager.getInstance().getTypeface());
		confirmPasswordEdit.setTypeface(FontManager.getInstance().getTypeface());
		answerEdit.setTypeface(FontManager.getInstance().getTypeface());
		telephoneEdit.setTypeface(FontManager.getInstance().getTypeface());
		mobileEdit.setTypeface(FontManager.getInstance().getTypeface());
		faxEdit.setTypeface(FontManager.getInstance().getTypeface());

		userSetupTitle.setTypeface(FontManager.getInstance().getTypeface());
		loginDetailsTitle.setTypeface(FontManager.getInstance().getTypeface());
		resetPasswordTitle.setTypeface(FontManager.getInstance().getTypeface());
		contactTitle.setTypeface(FontManager.getInstance().getTypeface());
		basketCountView.setTypeface(FontManager.getInstance().getTypeface());

		updateButton.setTypeface(FontManager.getInstance().getTypeface());

		// Text set later by loadUserDetails also passes through this watcher, so loaded non-empty
		// fields show their clear buttons.
		firstNameEdit.addTextChangedListener(textWatcher);
		lastNameEdit.addTextChangedListener(textWatcher);
		emailEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		confirmPasswordEdit.addTextChangedListener(textWatcher);
		answerEdit.addTextChangedListener(textWatcher);
		telephoneEdit.addTextChangedListener(textWatcher);
		mobileEdit.addTextChangedListener(textWatcher);
		faxEdit.addTextChangedListener(textWatcher);

		// Only the fax field, the last one in the form, submits through its keyboard action, which
		// goes to onEditorAction and then updateUser.
		faxEdit.setOnEditorActionListener(this);

		intentFilter.addAction("com.swiftcloud.menu");
		registerReceiver(receiver, intentFilter);

		// label codes of the views whose texts can be replaced
		viewsByCode.put("646", userSetupTitle);
		viewsByCode.put("647", loginDetailsTitle);
		viewsByCode.put("648", emailEdit);
		viewsByCode.put("649", firstNameEdit);
		viewsByCode.put("650", lastNameEdit);
		viewsByCode.put("651", passwordEdit);
		viewsByCode.put("652", confirmPasswordEdit);
		viewsByCode.put("660", resetPasswordTitle);
		viewsByCode.put("654", answerEdit);
		viewsByCode.put("656", contactTitle);
		viewsByCode.put("657", telephoneEdit);
		viewsByCode.put("658", mobileEdit);
		viewsByCode.put("659", faxEdit);
		viewsByCode.put("661", pushNotificationTitle);
		viewsByCode.put("662", orderPdfTitle);
		viewsByCode.put("663", updateButton);

		// Labels are replaced only when the custom labels setting equals "Y" in any case and the
		// label store holds labels. Example: "y" applies them, while "N" or an empty value keeps
		// the layout's texts.
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCustomLabels())
				&& SwiftCloudApplication.getInstance().settings.getCustomLabels()
						.equalsIgnoreCase("Y")) {
			if (SwiftCloudApplication.getInstance().getLabelStore().getLabels() != null) {
				NetUtils.applyLabels(viewsByCode, SwiftCloudApplication.getInstance()
						.getLabelStore().getLabels());
			}
		}

		// Both requests use the single progress dialog, and the second showProgress is a no-op.
		// The dialog is dismissed by the details load or by onError, but not by the
		// question list reply.
		sendPasswordReminder();
		// get user details
		checkConnectionAndLoad();

		// Both header buttons become squares of the application's icon size.
		resizeLayout(backButtonLayout);
		resizeLayout(basketCountLayout);

		// The sync task runs on its own thread, and nothing in this screen waits for it.
		new Thread(new BackgroundSyncTask(activity)).start();
		
		// Sets the update button's height to the application-wide button height, keeping its
		// width.
		LayoutParams params = (LayoutParams) updateButton.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getButtonHeight();
		updateButton.setLayoutParams(params);
	}

	/**
	 * Width and height both get app.getIconSize(), so the layout becomes square. The cast requires
	 * the view's parent to be a RelativeLayout, and app must already be set.
	 */
	public final void resizeLayout(final RelativeLayout layout) {
		LayoutParams params = (LayoutParams) layout.getLayoutParams();
		params.height = app.getIconSize();
		params.width = app.getIconSize();
		layout.setLayoutParams(params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.user_setup);

		// When this check fails, app stays null, no receiver is registered and no request is sent,
		// but the layout is still shown.
		if (NetUtils.canProceed(this)) {
			initViews();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters only when initViews ran, because only then was the receiver registered.
		super.onDestroy();
		if (app != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example after the Basket activity, so the badge
		// shows the current count.
		if (app != null) {
			updateBasketCount();
		}
	}

	/**
	 * Hides the badge when the count is null or "0", and otherwise shows the count as given.
	 * Example: "3" shows "3". The colour is applied only when the badge background is a
	 * GradientDrawable; a failed cast or an unparsable colour is caught and printed, and the count
	 * stays shown.
	 */
	public final void updateBasketCount() {
		String itemCount = app.getBasketCount();
		if (itemCount != null && !itemCount.equalsIgnoreCase("0")) {
			basketCountView.setVisibility(View.VISIBLE);
			basketCountView.setText(itemCount);

			try {
				if (SwiftCloudApplication.getInstance().basketBadgeColor != null
						&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance()
								.basketBadgeColor)) {
					GradientDrawable shape = (GradientDrawable) basketCountView
							.getBackground();
					shape.setColor(Color.parseColor(SwiftCloudApplication.getInstance()
							.basketBadgeColor));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			basketCountView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Dispatches on the tapped view's id. Before initViews has run, only the back button gets
	 * through, since the other branches use views or app that initViews sets.
	 */
	public void click(final View view) {
		if (app == null && view.getId() != R.id.relBackButton) {
			return;
		}
		switch (view.getId()) {
		case R.id.ibtnFirstName:
			// Clearing a field also goes through the shared watcher, which hides the row's clear
			// button.
			firstNameEdit.setText("");
			break;
		case R.id.ibtnSecondName:
			lastNameEdit.setText("");
			break;
		case R.id.ibtnEmail:
			emailEdit.setText("");
			break;
		case R.id.ibtnPassword:
			passwordEdit.setText("");
			break;
		case R.id.ibtnConfirmPassword:
			confirmPasswordEdit.setText("");
			break;
		case R.id.ibtnAnswer:
			answerEdit.setText("");
			break;
		case R.id.ibtnTelephone:
			telephoneEdit.setText("");
			break;
		case R.id.ibtnMobile:
			mobileEdit.setText("");
			break;
		case R.id.ibtnFax:
			faxEdit.setText("");
			break;
		case R.id.relBackButton:
			onBackPressed();
			break;
		case R.id.btnUpdateUser:
			updateUser();
			break;
		case R.id.relBasketCount:
			// The basket flag is reset before Basket opens.
			app.setBasketFlag(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relDropdown:
			try {
				// Opens the security question list. Any exception is swallowed, so the tap then
				// does nothing.
				questionSpinner.performClick();
			} catch (Exception e) {

			}
			break;
		case R.id.imgOrderPdf:
			// The PDF preference changes only here and reaches the server only with the next
			// update.
			if (orderPdfEnabled) {
				orderPdfEnabled = false;
				orderPdfImage.setImageResource(R.drawable.off);
				orderPdfImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
			} else {
				orderPdfEnabled = true;
				orderPdfImage.setImageResource(R.drawable.on);
				orderPdfImage.setBackgroundColor(Color
						.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
			}
			break;
		case R.id.imgPushNotification:
			// Unlike the PDF toggle, the push preference is also written to the application right
			// away, before any update is sent.
			if (pushNotificationEnabled) {
				pushNotificationEnabled = false;
				SwiftCloudApplication.getInstance().setPushNotificationEnabled(pushNotificationEnabled);
				pushNotificationImage.setImageResource(R.drawable.off);
				pushNotificationImage.setBackgroundColor(Color
						.parseColor("#c9c9c9"));
			} else {
				pushNotificationEnabled = true;
				SwiftCloudApplication.getInstance().setPushNotificationEnabled(pushNotificationEnabled);
				pushNotificationImage.setImageResource(R.drawable.on);
				pushNotificationImage.setBackgroundColor(Color
						.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
			}
			break;
		default:
			break;
		}
	}

	public final void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Reads and trims every field, then checks them in a fixed order. The first failure puts an
	 * error on one field and focuses it, and a request is sent only when every check passes. If
	 * both password fields are empty, the password rules are skipped and an empty password still
	 * goes through encodePassword into the message.
	 */
	public final void updateUser() {
		EditText viewToFocus = null;

		firstName = firstNameEdit.getText().toString().trim();
		lastName = lastNameEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		answer = answerEdit.getText().toString().trim();
		telephone = telephoneEdit.getText().toString().trim();
		mobile = mobileEdit.getText().toString().trim();
		fax = faxEdit.getText().toString().trim();

		// With an empty spinner, question keeps its previous value, the saved one once the details
		// are in, else null.
		if (questionSpinner.getCount() > 0) {
			question = questionSpinner.getSelectedItem().toString();
		}

		// password comes from trim and is never null here. Its length feeds the minimum length
		// check below.
		if (password != null) {
			passwordLength = password.length();
		}

		// Email is checked for emptiness before the names but for format only after them. Example:
		// email "x" with an empty first name gives the first name error, not the invalid email
		// error.
		if (email.equalsIgnoreCase("")) {
			emailEdit.setError(getResources().getString(R.string.enter_email));
			viewToFocus = emailEdit;
		} else if (firstName.equalsIgnoreCase("")) {
			firstNameEdit.setError(getResources().getString(
					R.string.enter_first_name));
			viewToFocus = firstNameEdit;
		} else if (lastName.equalsIgnoreCase("")) {
			lastNameEdit.setError(getResources().getString(
					R.string.enter_last_name));
			viewToFocus = lastNameEdit;
		} else if (NetUtils.isValidEmail(email)) {
			// With both password fields empty, the user keeps the current password and only the
			// answer and phone checks apply. Fax is never required.
			if (password.equalsIgnoreCase("")
					&& confirmPassword.equalsIgnoreCase("")) {
				if (answer.equalsIgnoreCase("")) {
					answerEdit.setError(getResources().getString(
							R.string.enter_answer));
					viewToFocus = answerEdit;
				} else if (telephone.equalsIgnoreCase("")) {
					telephoneEdit.setError(getResources().getString(
							R.string.enter_telephone));
					viewToFocus = telephoneEdit;
				} else if (mobile.equalsIgnoreCase("")) {
					mobileEdit.setError(getResources().getString(
							R.string.enter_mobile));
					viewToFocus = mobileEdit;
				} else {
					// Both sending branches build the same request. Only the checks before them
					// differ.
					showProgress();
					List<NameValuePair> requestParameter = new ArrayList<NameValuePair>();
					requestParameter.add(new BasicNameValuePair(
							"p_module",
							"UpdateUserSetup"));
					requestParameter.add(new BasicNameValuePair(
							"p_usr_id", userId));
					requestParameter.add(new BasicNameValuePair(
							"p_msg", RequestMessageBuilder.buildUpdateUserSetup(
									firstName, lastName, email,
									NetUtils.encodePassword(password), question, answer,
									telephone, mobile, fax,
									pushNotificationEnabled ? "Y"
											: "N",
									orderPdfEnabled ? "Y" : "N")));
					new ServerRequestTask(activity, requestParameter,
							"UpdateUserSetup").start();
				}
			} else {
				// Password rules in order: present, at least 6 characters, a lower-case letter, an
				// upper-case letter, a digit. Example: "abc12" fails on length, "abcdef1" fails on
				// upper case, and "Abcdef1" passes. A filled confirmation with an empty password
				// stops at the first rule.
				if (password.equalsIgnoreCase("")) {
					passwordEdit.setError(getResources().getString(
							R.string.enter_password));
					viewToFocus = passwordEdit;
				} else if (passwordLength < 6) {
					passwordEdit.setError(getResources().getString(
							R.string.invalid_password_length));
					viewToFocus = passwordEdit;
				} else if (!NetUtils.hasLowerCase(password)) {
					passwordEdit.setError(getResources().getString(
							R.string.password_contain_lower));
					viewToFocus = passwordEdit;
				} else if (!NetUtils.hasUpperCase(password)) {
					passwordEdit.setError(getResources().getString(
							R.string.password_contain_upper));
					viewToFocus = passwordEdit;
				} else if (!NetUtils.hasNumber(password)) {
					passwordEdit.setError(getResources().getString(
							R.string.password_contain_number));
					viewToFocus = passwordEdit;
				} else if (confirmPassword.equalsIgnoreCase("")) {
					confirmPasswordEdit.setError(getResources().getString(
							R.string.enter_confirm_password));
					viewToFocus = confirmPasswordEdit;
				} else if (!confirmPassword.equals(password)) {
					confirmPasswordEdit.setError(getResources().getString(
							R.string.enter_same_password));
					viewToFocus = confirmPasswordEdit;
				} else if (answer.equalsIgnoreCase("")) {
					answerEdit.setError(getResources().getString(
							R.string.enter_answer));
					viewToFocus = answerEdit;
				} else if (telephone.equalsIgnoreCase("")) {
					telephoneEdit.setError(getResources().getString(
							R.string.enter_telephone));
					viewToFocus = telephoneEdit;
				} else if (mobile.equalsIgnoreCase("")) {
					mobileEdit.setError(getResources().getString(
							R.string.enter_mobile));
					viewToFocus = mobileEdit;
				} else {
					showProgress();
					List<NameValuePair> requestParameter = new ArrayList<NameValuePair>();
					requestParameter.add(new BasicNameValuePair(
							"p_module",
							"UpdateUserSetup"));
					requestParameter.add(new BasicNameValuePair(
							"p_usr_id", userId));
					requestParameter.add(new BasicNameValuePair(
							"p_msg", RequestMessageBuilder.buildUpdateUserSetup(
									firstName, lastName, email,
									NetUtils.encodePassword(password), question, answer,
									telephone, mobile, fax,
									pushNotificationEnabled ? "Y"
											: "N",
									orderPdfEnabled ? "Y" : "N")));
					new ServerRequestTask(activity, requestParameter,
							"UpdateUserSetup").start();
				}
			}
		} else {
			emailEdit.setError(getResources().getString(R.string.invalid_email));
			viewToFocus = emailEdit;
		}

		// Focus moves only when a check failed, so a successful submit leaves the focus where it
		// was.
		if (viewToFocus != null) {
			viewToFocus.requestFocus();
		}
	}

	/**
	 * onPreExecute shows the dialog, doInBackground sends ListUserDetails and parses the XML reply
	 * with UserDetailsParser, and onPostExecute fills the form. Any exception in the background
	 * leaves details null, and the error dialog is shown instead.
	 */
	public final void loadUserDetails() {
		new AsyncTask<Void, Void, Void>() {

			public UserDetails details;

			@Override
			public Void doInBackground(Void... arg0) {
				try {
					List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
					requestParameters
							.add(new BasicNameValuePair("p_module",
									"ListUserDetails"));
					requestParameters.add(new BasicNameValuePair(
							"p_msg", RequestMessageBuilder
									.buildListUserDetails(userId)));

					// Each request parameter name and value is written to the log before the
					// request is sent.
					for (NameValuePair pair : requestParameters) {
						NetUtils.log(pair.getName() + " - " + pair.getValue());
					}

					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					UserDetailsParser handler = new UserDetailsParser();
					reader.setContentHandler(handler);
					reader.parse(NetUtils.requestXml(requestParameters));
					details = handler.getResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The dialog is dismissed first, so it closes whether the load worked or not.
				hideProgress();
				if (details != null) {
					try {
						firstNameEdit.setText(details.getFirstName());
						lastNameEdit.setText(details.getLastName());
						emailEdit.setText(details.getEmail());
						answerEdit.setText(details.getAnswer());
						telephoneEdit.setText(details.getTelephone());
						mobileEdit.setText(details.getMobile());
						faxEdit.setText(details.getFax());

						// Uses the adapter set by the question list reply. If that reply has not
						// arrived, the saved question is kept for the update, and the toggles below
						// are still set.
						question = details.getQuestion();
						if (questionAdapter != null) {
							int pos = questionAdapter.getPosition(
									details.getQuestion());
							questionSpinner.setSelection(pos);
						}
						
						// A null flag from the parser makes this throw. The outer catch prints it,
						// and the settings after that point keep their current state.
						if(details.getPushNotification().equalsIgnoreCase("Y")) {
							pushNotificationEnabled = true;
							SwiftCloudApplication.getInstance().setPushNotificationEnabled(pushNotificationEnabled);
							pushNotificationImage.setImageResource(R.drawable.on);
							pushNotificationImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
						} else {
							pushNotificationEnabled = false;
							SwiftCloudApplication.getInstance().setPushNotificationEnabled(pushNotificationEnabled);
							pushNotificationImage.setImageResource(R.drawable.off);
							pushNotificationImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
						}
						
						if(details.getOrderPdf().equalsIgnoreCase("Y")) {
							orderPdfEnabled = true;
							orderPdfImage.setImageResource(R.drawable.on);
							orderPdfImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
						} else {
							orderPdfEnabled = false;
							orderPdfImage.setImageResource(R.drawable.off);
							orderPdfImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					new AlertDialogHelper(activity, getResources().getString(R.string.error_title),
							getResources().getString(R.string.error_message),
							getResources().getString(android.R.string.ok), "", "");
				}
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgress();
			}

		}.execute();
	}

	/**
	 * Any failed request only closes the progress dialog; no message is shown and nothing is
	 * retried.
	 */
	@Override
	public void onError(final String model, final Exception exception) {
		hideProgress();
	}

	@Override
	public void onPositive(String model, String button) {
		// Only a positive answer after a reply whose action was "UpdateUser" leaves the screen.
		if (lastAction.equalsIgnoreCase("UpdateUser")) {
			onBackPressed();
		}
	}

	@Override
	public void onSuccess(final String model, final Object object,
			final ArrayList<?> list) {
		// The question list replaces the spinner's adapter. If it arrives after the details load,
		// the saved question is not selected, and updateUser then sends whatever item the spinner
		// shows.
		if (model.equalsIgnoreCase("PasswordReminder")
				&& list != null) {
			questionAdapter = new SpinnerAdapter(activity,
					R.layout.custom_row_spinner, (ArrayList) list);
			questionSpinner.setAdapter(questionAdapter);
		} else if (model.equalsIgnoreCase("UpdateUserSetup")
				&& object != null) {
			hideProgress();
			AccountResponse response = (AccountResponse) object;
			lastAction = response.getAction();
			new AlertDialogHelper(activity, response.getTitle(), response.getMessage(),
					response.getPositiveButton(), response.getNegativeButton(), model);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		updateUser();
		return false;
	}

	@Override
	public void onNegative(String model, String button) {

	}
	
}
