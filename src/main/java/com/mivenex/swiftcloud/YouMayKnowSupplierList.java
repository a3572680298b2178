package com.mivenex.swiftcloud;

import java.util.ArrayList;

import unnamed.RequestMessageBuilder;

/**
 * The suppliers the company picked in SupplierMenu does not deal with yet: SuppliersYouMayKnow in
 * its list form (summary "N"), which ServerRequestTask parses as records while alternateList is set.
 */
public class YouMayKnowSupplierList extends ListScreen {

	/** When set, ServerRequestTask reads the SuppliersYouMayKnow reply in its second form. */
	public static boolean alternateList = false;

	@Override
	protected String action() {
		return "SuppliersYouMayKnow";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildSuppliersYouMayKnowMessage(SwiftCloudApplication.getInstance().getSelectedCompanyId(), "N");
	}

	@Override
	public void send() {
		alternateList = true;
		super.send();
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		alternateList = false;
		super.onSuccess(action, result, items);
	}

	@Override
	public void onError(String action, Exception e) {
		alternateList = false;
		super.onError(action, e);
	}
}
