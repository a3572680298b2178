package com.mivenex.swiftcloud;

import unnamed.RequestMessageBuilder;

/**
 * The suppliers the company of SupplierMenu's campaign ("campID") trades with:
 * ListSuppliersByStatus with the status "Active".
 */
public class ActiveSupplierList extends ListScreen {

	@Override
	protected String action() {
		return "ListSuppliersByStatus";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildSuppliersByStatusMessage(getIntent().getStringExtra("campID"), "Active");
	}
}
