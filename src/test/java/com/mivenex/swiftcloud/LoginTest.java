/*
 * Drives the Login screen as a user would, typing into its email and password fields and clicking
 * its button against a freshly started server. It then checks what sign-in left on the application
 * singleton and which screen Login started next. Each test begins from an empty session bundle, so
 * nothing from an earlier sign-in carries over.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.mivenex.mavala.R;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	Login login;

	@Before
	public void open() throws Exception {
		// The server is started and the session bundle replaced before Login is built, so the new
		// Login never sees data from the test before.
		ServerTest.startServer();
		SwiftCloudApplication.getInstance().sessionData = new android.os.Bundle();
		login = Robolectric.buildActivity(Login.class).setup().get();
	}

	/**
	 * Sign-in answers asynchronously, so callers must wait for its outcome before asserting.
	 */
	void signIn(String email, String password) {
		login.emailField.setText(email);
		login.passwordField.setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void aKnownUserIsSignedInAndGoesToMainMenu() throws Exception {
		signIn("anna@example.com", "secret1");
		// Login finishing marks the end of a successful sign-in, and the app's user, profile and
		// account are read only after that.
		ServerTest.waitFor(() -> login.isFinishing());
		SwiftCloudApplication app = SwiftCloudApplication.getInstance();
		assertEquals("U1", app.getUserId());
		assertEquals("anna@example.com", app.getUserDetails().getEmail());
		assertEquals("Mivenex Trading Ltd", app.getAccountDetails().getCompanyName());
		assertEquals(MainMenu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		signIn("anna@example.com", "wrong");
		// The progress popup is itself an AlertDialog, so the test waits until the latest dialog
		// is something else, which is the server's message.
		ServerTest.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The email or password is incorrect.", shadowOf(dialog).getMessage().toString());
		assertNull(SwiftCloudApplication.getInstance().getUserId());
	}

	@Test
	public void eachSignInStatusTakesTheStepItTakesAtTempUserRegisterLogin() throws Exception {
		String[][] steps = { // user, the server's message (none: ""), the screen opened next (none: "")
				{ "nosupplier", "", "LinkToSupplier" }, { "pin", "", "PinAuthentication" },
				{ "reset", "Your password was reset. Please choose a new one.", "ChangePassword" },
				{ "nocompany", "Your account is not part of a company yet. Please set one up.", "CompanySetup" },
				{ "pending", "Your company is waiting for approval. You can browse meanwhile.", "MainMenu" },
				{ "offers", "This week: 10% off all cleaning products.", "MainMenu" },
				{ "locked", "Your account is suspended. Please contact your supplier.", "" } };
		for (String[] step : steps) {
			// Re-run for each row so each user gets a fresh server, session and Login, and the
			// login field then points at the new screen.
			open();
			signIn(step[0] + "@example.com", "Secret12");
			if (!step[1].isEmpty()) {
				AlertDialog dialog = AccountScreens.dialog();
				assertEquals(step[1], AccountScreens.message(dialog));
				AccountScreens.press(dialog, AlertDialog.BUTTON_POSITIVE);
			}
			// An empty screen column, as for the locked user, means nothing was started; peek
			// leaves the queue untouched.
			if (step[2].isEmpty())
				assertNull(shadowOf(login).peekNextStartedActivity());
			else
				assertEquals("com.mivenex.swiftcloud." + step[2], AccountScreens.startedName(login));
		}
	}
}
