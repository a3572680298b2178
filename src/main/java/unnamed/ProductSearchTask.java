/*
 * Runs one page of a product search without sign-in. run packs the module name, the user id and
 * the encoded search message into form fields and starts a ServerRequestTask that reports back to
 * this object. Only onSuccess acts; onError is empty, so after a failure no broadcast is sent and
 * the application keeps whatever search result it held before.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One page of the product search without sign-in (ProductSearchNoLogin). The page is kept as the
 * application's SearchResult and announced by the "com.swiftcloud.productsearchlogin" broadcast.
 */
public class ProductSearchTask implements Runnable, ApiCallback {

	private final Activity activity;
	private final String userId, page, pageSize, text;
	private final ArrayList<String> categories;

	public ProductSearchTask(Activity activity, String userId, String page, String pageSize, String text, ArrayList<String> categories) {
		this.activity = activity;
		this.userId = userId;
		this.page = page;
		this.pageSize = pageSize;
		this.text = text;
		this.categories = categories;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "ProductSearchNoLogin"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		// The category list is comma-joined inside the message, and a null list goes out as an
		// empty categoryList value rather than being left out.
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildProductSearchNoLoginMessage(page, pageSize, text, categories)));
		new ServerRequestTask(activity, params, "ProductSearchNoLogin", this).start();
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		// Each success replaces the stored page, so a receiver must read it before the next search
		// completes.
		SwiftCloudApplication.getInstance().setSearchResult((SearchResult) result);
		Intent intent = new Intent();
		intent.setAction("com.swiftcloud.productsearchlogin");
		activity.sendBroadcast(intent);
	}

	@Override
	public void onError(String action, Exception e) {
	}
}
