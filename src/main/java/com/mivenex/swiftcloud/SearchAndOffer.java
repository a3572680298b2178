package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.Product;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.SearchResult;
import unnamed.ServerRequestTask;

/**
 * The menu's search: finds products by the typed text, or at once by the scanned code of the
 * "scan" extra (ProductSearch, the keyword matching a name, a code or a barcode), among the suppliers
 * of the company of the account in use, and lists them; a tapped product opens Order for that account. A
 * search that finds nothing shows the reply's message.
 */
public class SearchAndOffer extends Activity implements ApiCallback, AdapterView.OnItemClickListener {

	public EditText searchEdit;
	public ListView list;
	public TextView emptyText;
	public ArrayList<Product> products = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_and_offer);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		searchEdit = findViewById(R.id.edtSearch);
		list = findViewById(R.id.list);
		emptyText = findViewById(R.id.txtEmpty);
		list.setOnItemClickListener(this);
		String scan = getIntent().getStringExtra("scan");
		if (scan != null) {
			searchEdit.setText(scan);
			search();
		}
	}

	public void click(View v) {
		search();
	}

	public void search() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "ProductSearch"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.productSearchMessage(searchEdit.getText().toString().trim(),
				"-1", "", "", "", "", "", "", "", SwiftCloudApplication.getInstance().getBoClientId(), SwiftCloudApplication.getInstance().getAccountRef(), "",
				new ArrayList<String>())));
		new ServerRequestTask(this, params, "ProductSearch").start();
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		SearchResult searchResult = (SearchResult) result;
		products = searchResult.getProducts();
		ArrayList<String> rows = new ArrayList<>();
		for (Product product : products)
			rows.add(product.getName() + "\n" + product.getSku() + "   " + product.getPrice() + " / " + product.getUnit());
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		emptyText.setText(searchResult.getMessage());
		emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(String action, Exception e) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(ProductSearch.orderIntent(this, products.get(position), SwiftCloudApplication.getInstance().getAccountRef()));
	}
}
