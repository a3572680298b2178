package com.mivenex.swiftcloud;

/**
 * The user's account history: the invoices (InvoiceHistorySummary).
 */
public class AccountHistory extends ListScreen {

	@Override
	protected String action() {
		return "InvoiceHistorySummary";
	}
}
