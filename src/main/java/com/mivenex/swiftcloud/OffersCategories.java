package com.mivenex.swiftcloud;

import android.content.Intent;

import java.util.Map;

import unnamed.RequestMessageBuilder;

/**
 * The categories of the offers (OffersCategory), of the supplier "sid" when MainMenu has one; a
 * tapped category opens this screen again with its "categoryName", which lists the category's offer
 * products (OffersProduct).
 */
public class OffersCategories extends ListScreen {

	@Override
	protected String action() {
		return getIntent().hasExtra("categoryName") ? "OffersProduct" : "OffersCategory";
	}

	@Override
	protected String message() {
		String sid = getIntent().getStringExtra("sid");
		return getIntent().hasExtra("categoryName") ? RequestMessageBuilder.buildOffersProductMessage(sid, getIntent().getStringExtra("categoryName"))
				: RequestMessageBuilder.buildOffersCategoryMessage(sid);
	}

	@Override
	protected void onPick(Object record) {
		if (record instanceof Map)
			startActivity(new Intent(this, OffersCategories.class).putExtra("sid", getIntent().getStringExtra("sid"))
					.putExtra("categoryName", ((Map<?, String>) record).get("categoryName")));
		else
			super.onPick(record);
	}
}
