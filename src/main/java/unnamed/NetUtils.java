package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xml.sax.InputSource;

/**
 * The network side of the server link: posts a request's form fields to the server address
 * (the setting server_url) and hands back the reply, plus the small checks the screens share.
 */
public class NetUtils {

	/** Set while a screen waits to be opened after sign-in. */
	public static boolean pendingLaunch = false;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** Posts the form fields to the server and returns its XML reply for the SAX parser. */
	public static InputSource requestXml(List<NameValuePair> params) throws IOException {
		return new InputSource(new StringReader(requestWithParams(params, true)));
	}

	/** Posts the form fields to the server and returns its reply as text. */
	public static String requestWithParams(List<NameValuePair> params, boolean post) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return requestUrl(SwiftCloudApplication.getInstance().getString(R.string.server_url), form.toString(), post);
	}

	/** Sends body to url (a POST when post is set, else a GET) and returns the reply; a reply other than 200 throws. */
	public static String requestUrl(String url, String body, boolean post) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (post) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
			throw new IOException("Server replied " + code + " " + connection.getResponseMessage());
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			in.transferTo(reply);
			log(reply.toString("UTF-8"));
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public static void log(String message) {
		Log.d("SwiftCloud", message);
	}

	/** The password as the server stores it: the hex SHA-256 of its UTF-8 bytes. */
	public static String encodePassword(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null)
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/** Whether a screen can set itself up: the app and its session are there. */
	public static boolean canProceed(Activity activity) {
		return SwiftCloudApplication.getInstance() != null && SwiftCloudApplication.getInstance().sessionData != null;
	}

	/** Puts each label's text (the company's own, else the default) into the view keyed by the label's id; an EditText takes it as its hint. */
	public static void applyLabels(HashMap<String, View> views, List<?> labels) {
		for (Object label : labels) {
			CheckoutConfigItem item = (CheckoutConfigItem) label;
			View view = views.get(item.getId());
			String text = TextUtils.isEmpty(item.getCustomText()) ? item.getDefaultText() : item.getCustomText();
			if (view instanceof EditText)
				((EditText) view).setHint(text);
			else if (view instanceof TextView)
				((TextView) view).setText(text);
		}
	}

	/** Password rules: whether the text holds a lower case letter, an upper case letter, a digit. */
	public static boolean hasLowerCase(String text) {
		return !text.equals(text.toUpperCase());
	}

	public static boolean hasUpperCase(String text) {
		return !text.equals(text.toLowerCase());
	}

	public static boolean hasNumber(String text) {
		return text.matches(".*\\d.*");
	}

	/** An amount as the basket shows it: two decimals, e.g. 20.5 -> "20.50". */
	public static String formatPrice(double amount) {
		return String.format(java.util.Locale.ROOT, "%.2f", amount);
	}

	/** Highlights a view (checkout's delivery address): its background in one colour, its texts in another ("#RRGGBB"). */
	public static void applyHighlight(View view, String backgroundColor, String textColor) {
		view.setBackgroundColor(android.graphics.Color.parseColor(backgroundColor));
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				if (((android.view.ViewGroup) view).getChildAt(i) instanceof TextView)
					((TextView) ((android.view.ViewGroup) view).getChildAt(i)).setTextColor(android.graphics.Color.parseColor(textColor));
	}
}
