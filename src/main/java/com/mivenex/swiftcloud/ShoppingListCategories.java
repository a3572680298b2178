package com.mivenex.swiftcloud;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.Category;

/**
 * The categories of the user's shopping lists (SlFilter); a tapped category opens ReorderTemplates
 * with the lists of that category.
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

	@Override
	protected void onPick(Object record) {
		startActivity(new Intent(this, ReorderTemplates.class)
				.putStringArrayListExtra("categoryNameList", new ArrayList<>(Arrays.asList(((Category) record).getName()))));
	}
}
