/*
 * Checks how the app routes its first screens. A cold start through Splash against the test server
 * ends on Login and stores a GUEST-prefixed temporary id in both the app config and the
 * preferences. With the application's sessionData cleared, Login goes back to Splash, while
 * another screen goes to ErrorReporterActivity and finishes.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PreferenceStore;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchingTheAppReachesLoginWithAGuestId() throws Exception {
		ServerTest.startServer();
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The started intent is read only after Splash is finishing, so the assertion does not
		// look before the next screen has been started.
		ServerTest.waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(SwiftCloudApplication.getInstance().config.getTempUserId().startsWith("GUEST"));
		// Comparing with the stored TEMPUSERID value shows the id is saved to the preferences and
		// not only held in the config.
		assertEquals(SwiftCloudApplication.getInstance().config.getTempUserId(), new PreferenceStore(splash).getString("TEMPUSERID"));
	}

	@Test
	public void loginWithNoSessionGoesBackToSplash() {
		// Clearing sessionData builds the screen as if the app had no session, which is the case
		// this test routes.
		SwiftCloudApplication.getInstance().sessionData = null;
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Splash.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void anotherScreenWithNoSessionGoesToTheErrorReporter() {
		SwiftCloudApplication.getInstance().sessionData = null;
		Activity screen = Robolectric.buildActivity(AddNewContactActivity.class).create().get(); // a finished screen is not resumed
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ErrorReporterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
