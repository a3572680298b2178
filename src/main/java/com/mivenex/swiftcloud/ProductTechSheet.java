package com.mivenex.swiftcloud;

import android.content.Intent;

import java.util.ArrayList;

import unnamed.RequestMessageBuilder;
import unnamed.TechSheetFile;
import unnamed.TechSheetResponse;

/**
 * The tech sheets of a product ("sku" of supplier "sID"), opened from Order and ProductDetails:
 * sends DisplayTechSheet and lists the sheet files; a tapped one opens in ProductTechSheetViewer.
 */
public class ProductTechSheet extends ListScreen {

	public TechSheetResponse response;

	@Override
	protected String action() {
		return "DisplayTechSheet";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildTechSheetMessage(getIntent().getStringExtra("sku"), getIntent().getStringExtra("sID"));
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		response = (TechSheetResponse) result;
		super.onSuccess(action, result, response == null ? null : response.getFiles());
	}

	@Override
	protected String label(Object record) {
		return ((TechSheetFile) record).getFileName();
	}

	@Override
	protected void onPick(Object record) {
		startActivity(new Intent(this, ProductTechSheetViewer.class).putExtra("url", response.getBaseUrl() + ((TechSheetFile) record).getFileName()));
	}
}
