package com.mivenex.swiftcloud;

/**
 * The user's quotes (DisplayQuoteHeader).
 */
public class QuotesActivity extends ListScreen {

	@Override
	protected String action() {
		return "DisplayQuoteHeader";
	}
}
