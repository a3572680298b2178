/*
 * Tests UserSetup, the profile screen, for the user U71 after the shared order sign-in. open()
 * builds it with a plain intent and waits for the question adapter, a filled email field and a
 * closed progress dialog, which together show the profile and questions have loaded. The tests
 * read back the loaded fields, update them and reopen to see the change kept, and try every field
 * and password rule. They also replay the details load without the question list, open the screen
 * with no session and check the basket badge.
 */
package com.mivenex.swiftcloud;

import static com.mivenex.swiftcloud.AccountScreens.dialog;
import static com.mivenex.swiftcloud.AccountScreens.logIn;
import static com.mivenex.swiftcloud.AccountScreens.message;
import static com.mivenex.swiftcloud.AccountScreens.press;
import static com.mivenex.swiftcloud.AccountScreens.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.mivenex.mavala.R;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class UserSetupTest {

	UserSetup screen;

	@Before
	public void signIn() throws Exception {
		OrderScreens.signIn();
		// The profile shown is U71's, replacing whatever user the sign-in set.
		OrderScreens.app().setUserId("U71");
	}

	/** UserSetup as MainMenu opens it, with the profile and the questions loaded. */
	UserSetup open() throws Exception {
		SwiftCloudApplication app = SwiftCloudApplication.getInstance();
		UserSetup screen = Robolectric.buildActivity(UserSetup.class, new Intent(app, UserSetup.class)).setup().get();
		// The question adapter and the email text fill from separate loads, so both are awaited
		// along with the closed dialog.
		ServerTest.waitFor(() -> screen.questionAdapter != null && screen.emailEdit.length() > 0 && !screen.progressDialog.isShowing());
		return screen;
	}

	String error(EditText field) {
		return field.getError() == null ? null : field.getError().toString();
	}

	@Test
	public void theProfileIsShownUpdatedAndKept() throws Exception {
		screen = open();
		assertEquals("Rita", screen.firstNameEdit.getText().toString());
		assertEquals("Byrne", screen.lastNameEdit.getText().toString());
		assertEquals("087 555 7100", screen.mobileEdit.getText().toString());
		assertEquals(3, screen.questionSpinner.getCount());
		// The spinner holds plain strings, so the selected item compares directly with the
		// question text.
		assertEquals("What was the name of your first pet?", screen.questionSpinner.getSelectedItem());
		assertTrue(screen.pushNotificationEnabled);
		assertFalse(screen.orderPdfEnabled);

		screen.mobileEdit.setText("087 555 0000");
		screen.questionSpinner.setSelection(1);
		screen.answerEdit.setText("Galway");
		// Each click on these images toggles its setting, and the reopen below shows both flipped.
		screen.findViewById(R.id.imgOrderPdf).performClick();
		screen.findViewById(R.id.imgPushNotification).performClick();
		screen.findViewById(R.id.btnUpdateUser).performClick();
		AlertDialog done = dialog();
		assertEquals("Your details have been updated.", message(done));
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());

		// Reopening loads the profile again, so the values asserted are the ones the update sent.
		screen = open();
		assertEquals("087 555 0000", screen.mobileEdit.getText().toString());
		assertEquals("In which town were you born?", screen.questionSpinner.getSelectedItem());
		assertEquals("Galway", screen.answerEdit.getText().toString());
		assertTrue(screen.orderPdfEnabled);
		assertFalse(screen.pushNotificationEnabled);
	}

	@Test
	public void aNewPasswordIsTheOneTheNextLoginTakes() throws Exception {
		screen = open();
		screen.passwordEdit.setText("Ocean789");
		screen.confirmPasswordEdit.setText("Ocean789");
		screen.findViewById(R.id.btnUpdateUser).performClick();
		assertEquals("Your details have been updated.", message(dialog()));
		// The changed password must be the one the next login accepts, ending on MainMenu.
		assertEquals(MainMenu.class.getName(), startedName(logIn("rita@example.com", "Ocean789")));
	}

	@Test
	public void eachFieldRuleStopsTheUpdate() throws Exception {
		// The rows that clear faxEdit expect no error on it, so an empty fax passes, and those
		// rows only vary the password pair; the last row shows the mobile rule still fires with a
		// valid pair.
		screen = open();
		// field, text, password, confirm, the field with the error, its message
		Object[][] cases = { { screen.emailEdit, "", "", "", screen.emailEdit, R.string.enter_email },
				{ screen.firstNameEdit, "", "", "", screen.firstNameEdit, R.string.enter_first_name },
				{ screen.lastNameEdit, "", "", "", screen.lastNameEdit, R.string.enter_last_name },
				{ screen.emailEdit, "rita@", "", "", screen.emailEdit, R.string.invalid_email },
				{ screen.answerEdit, "", "", "", screen.answerEdit, R.string.enter_answer },
				{ screen.telephoneEdit, "", "", "", screen.telephoneEdit, R.string.enter_telephone },
				{ screen.mobileEdit, "", "", "", screen.mobileEdit, R.string.enter_mobile },
				{ screen.faxEdit, "", "", "Ocean789", screen.passwordEdit, R.string.enter_password },
				{ screen.faxEdit, "", "Oc12", "Oc12", screen.passwordEdit, R.string.invalid_password_length },
				{ screen.faxEdit, "", "OCEAN789", "OCEAN789", screen.passwordEdit, R.string.password_contain_lower },
				{ screen.faxEdit, "", "ocean789", "ocean789", screen.passwordEdit, R.string.password_contain_upper },
				{ screen.faxEdit, "", "OceanBlue", "OceanBlue", screen.passwordEdit, R.string.password_contain_number },
				{ screen.faxEdit, "", "Ocean789", "", screen.confirmPasswordEdit, R.string.enter_confirm_password },
				{ screen.faxEdit, "", "Ocean789", "Ocean788", screen.confirmPasswordEdit, R.string.enter_same_password },
				{ screen.faxEdit, "", "Ocean789", "ocean789", screen.confirmPasswordEdit, R.string.enter_same_password },
				{ screen.mobileEdit, "", "Ocean789", "Ocean789", screen.mobileEdit, R.string.enter_mobile } };
		for (Object[] c : cases) {
			EditText field = (EditText) c[0];
			// Each field's text is saved and restored after its case, so only one rule is broken
			// at a time.
			String kept = field.getText().toString();
			field.setText((String) c[1]);
			screen.passwordEdit.setText((String) c[2]);
			screen.confirmPasswordEdit.setText((String) c[3]);
			screen.findViewById(R.id.btnUpdateUser).performClick();
			// The error is read from the field in column 4, which is not always the field edited
			// in column 0.
			assertEquals(screen.getString((Integer) c[5]), error((EditText) c[4]));
			assertFalse(screen.progressDialog.isShowing());
			field.setText(kept);
		}
	}

	@Test
	public void detailsInBeforeTheQuestionsStillShowTheSettings() throws Exception {
		screen = open();
		screen.questionAdapter = null; // the question list reply not in yet
		// Cleared so the assertion below can pass only if the reload sets it again.
		screen.pushNotificationEnabled = false;
		// Called directly with no question adapter, as when the details reply arrives before the
		// question list.
		screen.loadUserDetails();
		ServerTest.waitFor(() -> !screen.progressDialog.isShowing());
		assertTrue(screen.pushNotificationEnabled);
	}

	@Test
	public void openedWhenTheAppIsNotReadyItClosesWithoutACrash() throws Exception {
		SwiftCloudApplication.getInstance().sessionData = null;
		// Built with no intent and no session; the update and back presses must throw nothing, and
		// back still finishes the screen.
		ActivityController<UserSetup> controller = Robolectric.buildActivity(UserSetup.class).setup();
		controller.get().findViewById(R.id.btnUpdateUser).performClick();
		controller.get().findViewById(R.id.relBackButton).performClick();
		assertTrue(controller.get().isFinishing());
		// Destroying the unready screen must not throw either.
		controller.destroy();
	}

	@Test
	public void theBasketBadgeShowsTheCountAndOpensTheBasket() throws Exception {
		// The count is set before the screen opens, so the badge shows it from setup.
		SwiftCloudApplication.getInstance().setBasketCount("3");
		screen = open();
		assertEquals(View.VISIBLE, screen.basketCountView.getVisibility());
		assertEquals("3", screen.basketCountView.getText().toString());
		screen.findViewById(R.id.relBasketCount).performClick();
		assertEquals(Basket.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// With a count of 0, a freshly opened screen hides the badge.
		SwiftCloudApplication.getInstance().setBasketCount("0");
		assertEquals(View.GONE, open().basketCountView.getVisibility());
	}
}
