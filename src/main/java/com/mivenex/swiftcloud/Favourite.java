package com.mivenex.swiftcloud;

/**
 * The user's favourite products (FavouriteSummary).
 */
public class Favourite extends ListScreen {

	@Override
	protected String action() {
		return "FavouriteSummary";
	}
}
