/*
 * Base for list screens. onCreate lays out the list and sends the request at once. The reply fills
 * records and the adapter rows in step, and a row tap looks up the record at the same position.
 * Subclasses supply the action and may change the message, the row text and what a pick does.
 * Calling send again reloads the list.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.Product;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerRequestTask;

/**
 * The plainest working form of a screen that sends one action and lists the parsed reply: its
 * title is the manifest label, and a tapped row goes to onPick; a tapped product opens Order for the
 * account in use.
 */
public abstract class ListScreen extends Activity implements ApiCallback, AdapterView.OnItemClickListener {

	public ListView list;
	public TextView emptyText;
	/**
	 * Kept in the same order as the adapter's rows, so a tapped position indexes the record behind
	 * it; it is cleared and refilled on each reply.
	 */
	public final ArrayList<Object> records = new ArrayList<>();

	/** The action the screen sends. */
	protected abstract String action();

	/** The p_msg of the request. */
	protected String message() {
		return RequestMessageBuilder.buildDefaultMessage();
	}

	/** The text of a record's row. */
	protected String label(Object record) {
		if (record instanceof Product) {
			Product product = (Product) record;
			// For example, a product named Bolt with sku B1, price 2.50 and unit each reads "Bolt"
			// over "B1   2.50 / each".
			return product.getName() + "\n" + product.getSku() + "   " + product.getPrice() + " / " + product.getUnit();
		}
		// A map joins its values with " - " in the map's own iteration order; anything else falls
		// back to String.valueOf, which gives "null" for null.
		return record instanceof Map ? String.join(" - ", ((Map<?, String>) record).values()) : String.valueOf(record);
	}

	protected void onPick(Object record) {
		if (record instanceof Product)
			startActivity(ProductSearch.orderIntent(this, (Product) record, SwiftCloudApplication.getInstance().getAccountRef()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		list = findViewById(R.id.list);
		emptyText = findViewById(R.id.txtEmpty);
		list.setOnItemClickListener(this);
		send();
	}

	public void send() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", action()));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", message()));
		new ServerRequestTask(this, params, action()).start();
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		records.clear();
		// The items list wins over the result; a result that is not a List leaves records empty,
		// which brings up the empty text.
		if (items != null)
			records.addAll(items);
		else if (result instanceof List)
			records.addAll((List<?>) result);
		ArrayList<String> rows = new ArrayList<>();
		for (Object record : records)
			rows.add(label(record));
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(String action, Exception e) {
		// Rows from an earlier reply are left as they were; only the empty text is made visible.
		emptyText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onPick(records.get(position));
	}
}
