/*
 * Exercises TempUserRegisterLogin, the screen a guest uses to create an account or log in, against
 * the stub server. register() fills the four create-account fields and presses Register, and
 * error() reads a field's inline error. Most tests therefore assert that error text, the message
 * of the dialog shown, or which screen started next. The flows cover registration followed by a
 * saved login, each field rule, location picking, refused and failed logins, the
 * forgotten-password exchange and remember me. They also cover the PIN, change-password, company
 * and supplier screens, each ending in MainMenu once the sign-in completes.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.AccountScreens.dialog;
import static com.mivenex.swiftcloud.AccountScreens.logIn;
import static com.mivenex.swiftcloud.AccountScreens.message;
import static com.mivenex.swiftcloud.AccountScreens.openAsGuest;
import static com.mivenex.swiftcloud.AccountScreens.press;
import static com.mivenex.swiftcloud.AccountScreens.started;
import static com.mivenex.swiftcloud.AccountScreens.startedName;
import static com.mivenex.swiftcloud.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.mivenex.mavala.R;

import unnamed.PreferenceStore;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class TempUserRegisterLoginTest {

	/**
	 * Replaced whenever a test opens a new visit; register() and the assertions act on whichever
	 * screen it currently holds.
	 */
	TempUserRegisterLogin screen;

	@Before
	public void startServer() throws Exception {
		ServerTest.startServer();
	}

	/**
	 * Leaves the login tab's fields alone; the Register button reads the four create fields
	 * together.
	 */
	void register(String name, String email, String password, String confirm) {
		screen.nameField.setText(name);
		screen.emailField.setText(email);
		screen.passwordField.setText(password);
		screen.confirmPasswordField.setText(confirm);
		screen.findViewById(R.id.btnRegister).performClick();
	}

	String error(EditText field) {
		// A null error means the field passed its check; otherwise the CharSequence is turned into
		// a String for comparison.
		return field.getError() == null ? null : field.getError().toString();
	}

	@Test
	public void aGuestRegistersAndThenSignsInAsTheNewUser() throws Exception {
		screen = openAsGuest();
		register("Dara", "dara@example.com", "Green123", "Green123");
		assertEquals(MainMenu.class.getName(), startedName(screen));
		String userId = SwiftCloudApplication.getInstance().getUserId();
		// The registered user gets a server id with a NEWUSER prefix in place of the guest id.
		assertTrue(userId.startsWith("NEWUSER"));
		assertEquals("Mivenex Trading Ltd", SwiftCloudApplication.getInstance().getAccountDetails().getCompanyName());

		// The next visit offers the saved login; the server accepts the password the registration sent.
		SwiftCloudApplication.getInstance().userEmail = null; // a new visit starts without it
		screen = openAsGuest();
		// The new visit opens on the login tab with the registration's email and password filled
		// in, so the saved login is tested without typing.
		assertTrue(screen.loginRadio.isChecked());
		assertEquals("dara@example.com", screen.loginEmailField.getText().toString());
		assertEquals("Green123", screen.loginPasswordField.getText().toString());
		screen.findViewById(R.id.btnLogin).performClick();
		Intent opened = started(screen);
		assertEquals(MainMenu.class.getName(), opened.getComponent().getClassName());
		// The CLEAR_TOP flag is tested by masking the intent's flags, and the login screen itself
		// must also finish.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
		assertEquals(userId, SwiftCloudApplication.getInstance().getUserId());
		assertEquals("dara@example.com", SwiftCloudApplication.getInstance().userEmail);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, opened).setup().get();
		ServerTest.waitFor(() -> text(menu, R.id.txtAccountRef).equals("Mivenex Trading Ltd")); // the header shows the company's account
	}

	@Test
	public void eachRegisterFieldRuleStopsTheRegistration() throws Exception {
		screen = openAsGuest();
		// The last case differs from the password only in letter case, which shows the confirm
		// comparison is case-sensitive.
		String[][] cases = { // name, email, password, confirm, the field with the error, its message
				{ "", "x@example.com", "Green123", "Green123", "name", "enter_name" },
				{ "Dara", "", "Green123", "Green123", "email", "enter_email" },
				{ "Dara", "dara@", "Green123", "Green123", "email", "invalid_email" },
				{ "Dara", "x@example.com", "", "", "password", "enter_password" },
				{ "Dara", "x@example.com", "Gr12", "Gr12", "password", "invalid_password_length" },
				{ "Dara", "x@example.com", "GREEN123", "GREEN123", "password", "password_contain_lower" },
				{ "Dara", "x@example.com", "green123", "green123", "password", "password_contain_upper" },
				{ "Dara", "x@example.com", "GreenGreen", "GreenGreen", "password", "password_contain_number" },
				{ "Dara", "x@example.com", "Green123", "", "confirm", "enter_confirm_password" },
				{ "Dara", "x@example.com", "Green123", "Green124", "confirm", "enter_same_password" },
				{ "Dara", "x@example.com", "Green123", "green123", "confirm", "enter_same_password" } };
		for (String[] c : cases) {
			register(c[0], c[1], c[2], c[3]);
			// Maps the field name in column 4 to its view; any name other than name, email or
			// password falls to the confirm field.
			EditText field = c[4].equals("name") ? screen.nameField : c[4].equals("email") ? screen.emailField
					: c[4].equals("password") ? screen.passwordField : screen.confirmPasswordField;
			// Looks up the string resource by the name in column 5, for example enter_name, so the
			// expected value is the shown message rather than the key.
			int message = screen.getResources().getIdentifier(c[5], "string", screen.getPackageName());
			// The key is passed as the assertion message, so a failure names the case that broke.
			assertEquals(c[5], screen.getString(message), error(field));
			// After each refused form the progress dialog must be closed.
			assertFalse(screen.progressDialog.isShowing());
		}
		// The server refuses an email address that has an account already.
		register("Anna", "anna@example.com", "Green123", "Green123");
		assertEquals("An account with the email address anna@example.com exists already. Please log in.", message(dialog()));
		// peekNextStartedActivity does not consume the intent; a null result shows the refused
		// registration started no screen.
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}

	@Test
	public void withLocationsOnTheGuestMustPickOneAndJoinsItsCompany() throws Exception {
		// Sets the private locationEnabled field of the current settings to Y by reflection,
		// turning on the location picker before the screen is built.
		ReflectionHelpers.setField(SwiftCloudApplication.getInstance().settings, "locationEnabled", "Y");
		screen = openAsGuest();
		ServerTest.waitFor(() -> screen.locationSpinner.getAdapter() != null);
		assertEquals(View.VISIBLE, screen.locationLayout.getVisibility());
		// Three entries: position 0 is the choose-location prompt checked below, which leaves two
		// real locations.
		assertEquals(3, screen.locationSpinner.getAdapter().getCount());
		View first = screen.locationSpinner.getAdapter().getView(0, null, screen.locationSpinner);
		assertEquals(screen.getString(R.string.choose_location), ((TextView) first).getText().toString());

		register("Dara", "dara@example.com", "Green123", "Green123");
		assertEquals("Please select Location", message(dialog()));
		// Position 1 is the first real location, and registering with it joins that location's
		// company, as asserted below.
		screen.locationSpinner.setSelection(1);
		register("Dara", "dara@example.com", "Green123", "Green123");
		assertEquals(MainMenu.class.getName(), startedName(screen));
		assertEquals("Harbour Cafe Group", SwiftCloudApplication.getInstance().getAccountDetails().getCompanyName());
	}

	@Test
	public void thePasswordResetEmptiesTheLoginPasswordNotTheRegisterOne() throws Exception {
		screen = logIn("reset@example.com");
		// Text typed in the register password first shows which of the two password fields the
		// reset clears.
		screen.passwordField.setText("Typed123");
		// For this account, accepting the login dialog opens ChangePassword.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(ChangePassword.class.getName(), startedName(screen));
		assertEquals("", screen.loginPasswordField.getText().toString());
		assertEquals("Typed123", screen.passwordField.getText().toString());
	}

	@Test
	public void aRequestThatFailsClosesTheProgress() throws Exception {
		// The next UserLogin request is made to fail, so the generic error_message dialog appears
		// in place of a server reply.
		server.StubServer.failNext("UserLogin");
		screen = logIn("rita@example.com");
		assertEquals(screen.getString(R.string.error_message), message(dialog()));
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void openedOfflineTheControlsDoNotCrashAndHomeCloses() throws Exception {
		// With the network off, the remember-me toggle and the forgot-password link are pressed
		// only to show they throw nothing; home still finishes the screen.
		AccountScreens.offline();
		screen = openAsGuest();
		screen.findViewById(R.id.relRememberMe).performClick();
		screen.findViewById(R.id.txtForgotPassword).performClick();
		screen.findViewById(R.id.relHomeButton).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aRefusedLoginLeavesTheGuestSessionAsItWas() throws Exception {
		// Kept so identity can be compared after the refused login.
		unnamed.AppSettings guestSettings = SwiftCloudApplication.getInstance().settings;
		screen = logIn("rita@example.com", "Wrong123");
		assertEquals("The email or password is incorrect.", message(dialog()));
		// the guest id, on which MainMenu's "Login / Register" opens this screen, and the guest's settings stay
		assertEquals("GUEST1", SwiftCloudApplication.getInstance().config.getTempUserId());
		// assertSame checks that the settings are the very same object, not an equal copy.
		assertSame(guestSettings, SwiftCloudApplication.getInstance().settings);
	}

	@Test
	public void aLoginNeedsAnEmailAndAPassword() throws Exception {
		screen = logIn("", "Secret12");
		assertEquals(screen.getString(R.string.enter_email), error(screen.loginEmailField));
		screen = logIn("rita@", "Secret12");
		assertEquals(screen.getString(R.string.invalid_email), error(screen.loginEmailField));
		screen = logIn("rita@example.com", "");
		assertEquals(screen.getString(R.string.enter_password), error(screen.loginPasswordField));
		// None of the three refused attempts leaves the progress dialog showing.
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void aForgottenPasswordIsSentAfterTheConfirmAndTheNextLoginAsksForANewOne() throws Exception {
		screen = openAsGuest();
		screen.loginRadio.setChecked(true);
		screen.findViewById(R.id.txtForgotPassword).performClick();
		// With the login email empty, confirming ends in the enter_email error on that field
		// rather than a request.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(screen.getString(R.string.enter_email), error(screen.loginEmailField));

		screen.loginEmailField.setText("nobody@example.com");
		screen.findViewById(R.id.txtForgotPassword).performClick();
		// The negative button cancels the reminder, so the next click must show the confirm dialog
		// again.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		screen.findViewById(R.id.txtForgotPassword).performClick();
		AlertDialog confirm = dialog();
		assertEquals("Are you sure you want to do this ?", message(confirm));
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		// An unknown address gets the server's refusal as the dialog message.
		assertEquals("No account uses the email address nobody@example.com.", message(dialog()));

		screen.loginEmailField.setText("rita@example.com");
		screen.findViewById(R.id.txtForgotPassword).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("We have sent a password reminder to rita@example.com.", message(dialog()));

		// After the reminder, this account's next login shows a dialog whose positive button leads
		// to ChangePassword.
		screen = logIn("rita@example.com");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(ChangePassword.class.getName(), startedName(screen));
	}

	@Test
	public void rememberMeShowPasswordAndTheTabs() throws Exception {
		screen = openAsGuest();
		// Create is the first tab; the login tab swaps the forms.
		assertEquals(View.VISIBLE, screen.createContentContainer.getVisibility());
		assertEquals(View.GONE, screen.loginContentContainer.getVisibility());
		screen.loginText.performClick();
		assertEquals(View.GONE, screen.createContentContainer.getVisibility());
		assertEquals(View.VISIBLE, screen.loginContentContainer.getVisibility());

		// Show password shows the register passwords only.
		screen.showPasswordCheck.setChecked(true);
		assertFalse(screen.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertFalse(screen.confirmPasswordField.getTransformationMethod() instanceof PasswordTransformationMethod);
		// The login password keeps its mask, because the checkbox changes only the register
		// fields.
		assertTrue(screen.loginPasswordField.getTransformationMethod() instanceof PasswordTransformationMethod);

		// Without remember me a login keeps no email or password.
		PreferenceStore preferences = new PreferenceStore(screen);
		// The starting value is read rather than assumed, and the click below turns it back off if
		// this click turned it on.
		boolean before = preferences.getBoolean("rememberMe");
		screen.findViewById(R.id.relRememberMe).performClick();
		assertEquals(!before, preferences.getBoolean("rememberMe"));
		if (preferences.getBoolean("rememberMe"))
			screen.findViewById(R.id.relRememberMe).performClick();
		screen.loginEmailField.setText("rita@example.com");
		screen.loginPasswordField.setText("Secret12");
		screen.findViewById(R.id.btnLogin).performClick();
		// The login must have started its next screen before the preferences are read.
		started(screen);
		// Without remember me, both keys hold empty strings after the login.
		assertEquals("", preferences.getString("email"));
		assertEquals("", preferences.getString("password"));

		// With it, they are kept and offered next time.
		screen = openAsGuest();
		screen.findViewById(R.id.relRememberMe).performClick();
		assertTrue(preferences.getBoolean("rememberMe"));
		screen.loginEmailField.setText("rita@example.com");
		screen.loginPasswordField.setText("Secret12");
		screen.findViewById(R.id.btnLogin).performClick();
		started(screen);
		// A fresh guest visit opens on the login tab because both the email and the password were
		// kept.
		assertTrue(openAsGuest().loginRadio.isChecked());

		// A saved email without a password is not offered.
		preferences.putString("password", "");
		assertFalse(openAsGuest().loginRadio.isChecked());
	}

	@Test
	public void thePinAndNewPasswordScreensCompleteTheSignIn() throws Exception {
		// This account's login starts PinAuthentication, and the started intent builds that
		// screen.
		PinAuthentication pin = Robolectric.buildActivity(PinAuthentication.class, started(logIn("pin@example.com"))).setup().get();
		assertEquals("We have sent a PIN to your email address.", text(pin, R.id.txtPinHeader));
		assertEquals("Pia", text(pin, R.id.txtPinUser));
		// A wrong PIN gets a dialog, and no screen starts after it is dismissed.
		pin.pinField.setText("1111");
		pin.findViewById(R.id.btnVerifyPin).performClick();
		AlertDialog wrong = dialog();
		assertEquals("The PIN is not correct. Please try again.", message(wrong));
		press(wrong, AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(pin).peekNextStartedActivity());
		pin.findViewById(R.id.txtResendPin).performClick();
		AlertDialog resent = dialog();
		// The stub sends no email, so the resend dialog carries a four-digit PIN, which the next
		// step extracts by stripping every non-digit.
		assertTrue(message(resent).matches("No email can be sent here: your new PIN is \\d{4}\\."));
		press(resent, AlertDialog.BUTTON_POSITIVE);
		pin.pinField.setText(message(resent).replaceAll("\\D", ""));
		pin.findViewById(R.id.btnVerifyPin).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainMenu.class.getName(), startedName(pin));
		// Once the PIN is verified, the same account's next login goes straight to MainMenu.
		assertEquals(MainMenu.class.getName(), startedName(logIn("pin@example.com")));

		screen = logIn("reset@example.com");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		ChangePassword change = Robolectric.buildActivity(ChangePassword.class, started(screen)).setup().get();
		change.passwordField.setText("Blue4567");
		// The confirm field differs in its last digit, so the mismatch error appears on it.
		change.confirmPasswordField.setText("Blue4568");
		change.findViewById(R.id.btnChangePassword).performClick();
		assertEquals(change.getString(R.string.enter_same_password), error(change.confirmPasswordField));
		change.confirmPasswordField.setText("Blue4567");
		change.findViewById(R.id.btnChangePassword).performClick();
		AlertDialog changed = dialog();
		assertEquals("Your password has been changed. Please log in with it.", message(changed));
		press(changed, AlertDialog.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());
		// Accepting the dialog finishes ChangePassword with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// The new password is then the one the login accepts.
		assertEquals(MainMenu.class.getName(), startedName(logIn("reset@example.com", "Blue4567")));
	}

	@Test
	public void theCompanyAndSupplierScreensCompleteTheSignIn() throws Exception {
		screen = logIn("nocompany@example.com");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// An account without a company is sent to CompanySetup once the dialog is accepted.
		CompanySetup setup = Robolectric.buildActivity(CompanySetup.class, started(screen)).setup().get();
		setup.companyCodeField.setText("XYZ");
		setup.findViewById(R.id.btnLinkCompany).performClick();
		AlertDialog refused = dialog();
		assertEquals("No company has the code XYZ.", message(refused));
		press(refused, AlertDialog.BUTTON_POSITIVE);
		// An unknown code leaves the setup screen open for another try.
		assertFalse(setup.isFinishing());
		setup.companyNameField.setText("Nina's Deli");
		setup.findViewById(R.id.btnCreateCompany).performClick();
		AlertDialog created = dialog();
		assertTrue(message(created).startsWith("Your company Nina's Deli has been set up"));
		press(created, AlertDialog.BUTTON_POSITIVE);
		assertTrue(setup.isFinishing());
		// With the company created, the next login reaches MainMenu and the account details carry
		// the new company's name.
		opensMainMenu(logIn("nocompany@example.com"));
		assertEquals("Nina's Deli", SwiftCloudApplication.getInstance().getAccountDetails().getCompanyName());

		// An account with no supplier is sent straight to LinkToSupplier.
		LinkToSupplier link = Robolectric.buildActivity(LinkToSupplier.class, started(logIn("nosupplier@example.com"))).setup().get();
		link.supplierCodeField.setText("S3");
		link.findViewById(R.id.btnLinkSupplier).performClick();
		AlertDialog linked = dialog();
		assertEquals("You are now linked to Bake House Wholesale.", message(linked));
		press(linked, AlertDialog.BUTTON_POSITIVE);
		assertTrue(link.isFinishing());
		opensMainMenu(logIn("nosupplier@example.com"));
	}

	/** Opens the MainMenu the sign-in starts: it is shaped by the config of the user's company, its own or the default one. */
	static void opensMainMenu(TempUserRegisterLogin screen) throws Exception {
		Intent menu = started(screen);
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		shadowOf(Robolectric.buildActivity(MainMenu.class, menu).setup().get()).getNextStartedActivity(); // its permission request
	}
}
