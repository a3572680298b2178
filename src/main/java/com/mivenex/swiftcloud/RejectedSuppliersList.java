package com.mivenex.swiftcloud;

import unnamed.RequestMessageBuilder;

/**
 * The suppliers the company of SupplierMenu's campaign ("campID") was turned down by:
 * ListSuppliersByStatus with the status "Rejected".
 */
public class RejectedSuppliersList extends ListScreen {

	@Override
	protected String action() {
		return "ListSuppliersByStatus";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildSuppliersByStatusMessage(getIntent().getStringExtra("campID"), "Rejected");
	}
}
