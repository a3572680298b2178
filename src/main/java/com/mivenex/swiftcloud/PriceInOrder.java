package com.mivenex.swiftcloud;

import unnamed.RequestMessageBuilder;

/**
 * The price breaks of the product Order shows ("sku"), for the account ("accountRef") and
 * supplier ("suppID"): sends PriceMatrix and lists the breaks.
 */
public class PriceInOrder extends ListScreen {

	@Override
	protected String action() {
		return "PriceMatrix";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildPriceMatrixMessage(getIntent().getStringExtra("sku"), getIntent().getStringExtra("accountRef"),
				getIntent().getStringExtra("suppID"));
	}
}
