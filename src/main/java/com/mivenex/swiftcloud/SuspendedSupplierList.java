package com.mivenex.swiftcloud;

import unnamed.RequestMessageBuilder;

/**
 * The suppliers the company of SupplierMenu's campaign ("campID") has suspended:
 * ListSuppliersByStatus with the status "Suspended".
 */
public class SuspendedSupplierList extends ListScreen {

	@Override
	protected String action() {
		return "ListSuppliersByStatus";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildSuppliersByStatusMessage(getIntent().getStringExtra("campID"), "Suspended");
	}
}
