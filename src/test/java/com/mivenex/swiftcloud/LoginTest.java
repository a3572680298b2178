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
		ServerTest.startServer();
		SwiftCloudApplication.getInstance().sessionData = new android.os.Bundle();
		login = Robolectric.buildActivity(Login.class).setup().get();
	}

	void signIn(String email, String password) {
		login.emailField.setText(email);
		login.passwordField.setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void aKnownUserIsSignedInAndGoesToMainMenu() throws Exception {
		signIn("anna@example.com", "secret1");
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
		ServerTest.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The email or password is incorrect.", shadowOf(dialog).getMessage().toString());
		assertNull(SwiftCloudApplication.getInstance().getUserId());
	}
}
