package com.mivenex.swiftcloud;

import unnamed.RequestMessageBuilder;

/**
 * The suppliers the company of SupplierMenu's campaign ("campID") is on stop with:
 * ListSuppliersByStatus with the status "OnStop".
 */
public class OnStopSupplierList extends ListScreen {

	@Override
	protected String action() {
		return "ListSuppliersByStatus";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildSuppliersByStatusMessage(getIntent().getStringExtra("campID"), "OnStop");
	}
}
