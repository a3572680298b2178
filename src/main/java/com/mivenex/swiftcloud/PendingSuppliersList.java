package com.mivenex.swiftcloud;

import unnamed.RequestMessageBuilder;

/**
 * The suppliers the company of SupplierMenu's campaign ("campID") has asked to trade with:
 * ListSuppliersByStatus with the status "Pending".
 */
public class PendingSuppliersList extends ListScreen {

	@Override
	protected String action() {
		return "ListSuppliersByStatus";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildSuppliersByStatusMessage(getIntent().getStringExtra("campID"), "Pending");
	}
}
