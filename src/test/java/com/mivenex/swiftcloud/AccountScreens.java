package com.mivenex.swiftcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.mivenex.mavala.R;

import unnamed.ServerTest;

/** What the account screens' tests share: a sign-in at Login, a guest's TempUserRegisterLogin, waiting for dialogs and started screens. */
class AccountScreens {

	static AlertDialog seen;

	/** Signs in at Login (password secret1; the server started) and opens the MainMenu it starts; it is ready when no reply is awaited and the accounts are listed. */
	static ActivityController<MainMenu> signInAtLogin(String email) throws Exception {
		SwiftCloudApplication.getInstance().sessionData = new Bundle();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.emailField.setText(email);
		login.passwordField.setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		ServerTest.waitFor(login::isFinishing);
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class, shadowOf(login).getNextStartedActivity()).setup();
		MainMenu menu = controller.get();
		ServerTest.waitFor(() -> menu.mainScrollView.getVisibility() == View.VISIBLE && !menu.loadingDialog.isShowing()
				&& (menu.slidingMenu == null || menu.accountNamesList.getAdapter() != null));
		return controller;
	}

	/** TempUserRegisterLogin as MainMenu opens it for a guest. */
	static TempUserRegisterLogin openAsGuest() throws Exception {
		SwiftCloudApplication app = SwiftCloudApplication.getInstance();
		app.sessionData = new Bundle();
		app.config.setTempUserId("GUEST1");
		app.setUserId("GUEST1");
		return Robolectric.buildActivity(TempUserRegisterLogin.class, new Intent(app, TempUserRegisterLogin.class)).setup().get();
	}

	/** Logs in on a new TempUserRegisterLogin (password Secret12 unless given). */
	static TempUserRegisterLogin logIn(String email, String... password) throws Exception {
		TempUserRegisterLogin screen = openAsGuest();
		screen.loginRadio.setChecked(true);
		screen.loginEmailField.setText(email);
		screen.loginPasswordField.setText(password.length > 0 ? password[0] : "Secret12");
		screen.findViewById(R.id.btnLogin).performClick();
		return screen;
	}

	/** The screen the activity opens next (waits for it). */
	static Intent started(Activity activity) throws Exception {
		ServerTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String startedName(Activity activity) throws Exception {
		return started(activity).getComponent().getClassName();
	}

	/** The next message dialog shown (waits for it). */
	static AlertDialog dialog() throws Exception {
		ServerTest.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != seen && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return seen = ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The device has no network: a screen that checks it at creation skips its setup. */
	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
