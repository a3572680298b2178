package com.mivenex.swiftcloud;

import unnamed.Category;

/**
 * The categories of the user's shopping lists (SlFilter).
 */
public class ShoppingListCategories extends ListScreen {

	@Override
	protected String action() {
		return "SlFilter";
	}

	@Override
	protected String label(Object record) {
		return ((Category) record).getName();
	}
}
