/*
 * Runs ServerRequestTask against the stub server with this test object as its callback, so each
 * reply lands in its fields. send starts a request and runs the main looper until action is set,
 * which either callback does last. JUnit's fresh instance per test leaves action null at the
 * start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.mivenex.mavala.R;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTaskTest implements ApiCallback {

	Activity activity;
	/**
	 * Both callbacks set this last, so once it is non-null the other fields are already filled.
	 */
	String action;
	Object result;
	ArrayList<?> items;
	Exception error;

	@Before
	public void start() throws Exception {
		ServerTest.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts the task for the action, posting the module name as p_module. */
	void send(String action, String module, String msg) throws InterruptedException {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("p_module", module));
		params.add(new BasicNameValuePair("p_msg", msg));
		new ServerRequestTask(activity, params, action, this).start();
		ServerTest.waitFor(() -> this.action != null);
	}

	@Test
	public void aRecordListComesBackParsed() throws Exception {
		// The list parsed from the reply must be non-empty, with every country named.
		send("CountryList", "CountryList", RequestMessageBuilder.buildDefaultMessage());
		assertEquals("CountryList", action);
		assertFalse(items.isEmpty());
		for (Object country : items)
			assertFalse(((Country) country).getName().isEmpty());
	}

	@Test
	public void aSingleResultComesBackParsed() throws Exception {
		// The password is encoded before it is posted, as the app does.
		send("UserLogin", "UserLogin", RequestMessageBuilder.buildUserLogin("anna@example.com", NetUtils.encodePassword("secret1")));
		assertEquals("U1", ((AccountResponse) result).getUserId());
	}

	@Test
	public void anActionNoServerKnowsReachesOnErrorAndTheErrorDialog() throws Exception {
		// The module names no server action while the task's action is CountryList; onError still
		// reports CountryList, and the alert shows R.string.error_message.
		send("CountryList", "NoSuchAction", RequestMessageBuilder.buildDefaultMessage());
		assertEquals("CountryList", action);
		assertNotNull(error);
		assertEquals(activity.getString(R.string.error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		this.result = result;
		this.items = items;
		this.action = action;
	}

	@Override
	public void onError(String action, Exception e) {
		this.error = e;
		this.action = action;
	}
}
