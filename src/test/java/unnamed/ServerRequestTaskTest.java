package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTaskTest implements ResponseCallback {

	String action;
	Object result;
	ArrayList<?> items;
	Exception error;

	@Before
	public void start() throws Exception {
		ServerTest.startServer();
	}

	void send(String action, String... fields) throws InterruptedException {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("p_module", action));
		for (int i = 0; i < fields.length; i += 2)
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ServerRequestTask(activity, params, action, this).start();
		ServerTest.waitFor(() -> this.action != null);
	}

	@Test
	public void aRecordListComesBackParsed() throws Exception {
		send("CountryList", "p_msg", RequestMessageBuilder.buildDefaultMessage());
		assertEquals("CountryList", action);
		assertEquals("Ireland", ((Country) items.get(0)).getName());
		assertEquals(2, items.size());
	}

	@Test
	public void aSingleResultComesBackParsed() throws Exception {
		send("UserLogin", "p_msg", RequestMessageBuilder.buildUserLogin("anna@example.com", NetUtils.encodePassword("secret1")));
		AccountResponse response = (AccountResponse) result;
		assertEquals("OFFERS", response.getStatus());
		assertEquals("U1", response.getUserId());
	}

	@Test
	public void aServerErrorComesBackToOnError() throws Exception {
		send("GetDefaultScheme", "p_msg", "");
		assertEquals("GetDefaultScheme", action);
		assertNotNull(error);
		assertTrue(error.getMessage().contains("500"));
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
