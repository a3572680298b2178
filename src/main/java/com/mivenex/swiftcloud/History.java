package com.mivenex.swiftcloud;

/**
 * The user's order history (OrderHistorySummary).
 */
public class History extends ListScreen {

	@Override
	protected String action() {
		return "OrderHistorySummary";
	}
}
