package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import unnamed.Product;
import unnamed.RequestMessageBuilder;
import unnamed.SearchResult;

/**
 * Browse's search: sends ProductSearch with the codes and keyword Browse passes, lists the products
 * found and keeps the reply for Browse, which shows its title and message when this screen returns
 * RESULT_OK: only a search that finds nothing returns so, at once. A tapped product opens Order.
 */
public class ProductSearch extends ListScreen {

	@Override
	protected String action() {
		return "ProductSearch";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected String message() {
		Intent intent = getIntent();
		return RequestMessageBuilder.productSearchMessage(intent.getStringExtra("serach"), intent.getStringExtra("suppID"),
				intent.getStringExtra("cat"), intent.getStringExtra("subcat"), intent.getStringExtra("subcat2"),
				intent.getStringExtra("subcat3"), intent.getStringExtra("range"), intent.getStringExtra("brand"),
				intent.getStringExtra("rpp"), intent.getStringExtra("cmpID"), intent.getStringExtra("accountRef"),
				intent.getStringExtra("bSuppId"), (ArrayList<String>) intent.getSerializableExtra("categoryList"));
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		SearchResult searchResult = (SearchResult) result;
		SwiftCloudApplication.getInstance().setSearchResult(searchResult);
		super.onSuccess(action, result, searchResult.getProducts());
		if (searchResult.getProducts().isEmpty()) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onPick(Object record) {
		startActivity(orderIntent(this, (Product) record, getIntent().getStringExtra("accountRef")));
	}

	/** Order for a product found, with the extras Order reads (as Basket.openOrder passes them). */
	public static Intent orderIntent(Activity activity, Product product, String accountRef) {
		String url = product.getUrl() == null ? "" : product.getUrl();
		return new Intent(activity, Order.class)
				.putExtra("basketID", "")
				.putExtra("campID", "")
				.putExtra("suppName", product.getSupplierName())
				.putExtra("pName", product.getName())
				.putExtra("url", url.startsWith("http") ? url : SwiftCloudApplication.getInstance().getBaseUrl() + url)
				.putExtra("sku", product.getSku())
				.putExtra("sID", product.getSupplierId())
				.putExtra("bPrice", product.getPrice())
				.putExtra("bUnit", product.getUnit())
				.putExtra("company", product.getSupplierName())
				.putExtra("stock", product.getStock())
				.putExtra("accRef", accountRef)
				.putExtra("dCode", "")
				.putExtra("dPercent", "")
				.putExtra("countextra", product.getCountExtra())
				.putExtra("countpreplus", product.getCountPreplus());
	}
}
