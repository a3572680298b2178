package com.mivenex.swiftcloud;

import unnamed.RequestMessageBuilder;

/**
 * The categories of the offers (OffersCategory), of the supplier "sid" when MainMenu has one.
 */
public class OffersCategories extends ListScreen {

	@Override
	protected String action() {
		return "OffersCategory";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildOffersCategoryMessage(getIntent().getStringExtra("sid"));
	}
}
