package com.mivenex.swiftcloud;

/**
 * Whom to contact at the user's company (ContactUs).
 */
public class ContactUs extends ListScreen {

	@Override
	protected String action() {
		return "ContactUs";
	}
}
