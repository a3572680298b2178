package com.mivenex.swiftcloud;

/**
 * The help videos (ShowHelpVideo).
 */
public class HelpVideo extends ListScreen {

	@Override
	protected String action() {
		return "ShowHelpVideo";
	}
}
