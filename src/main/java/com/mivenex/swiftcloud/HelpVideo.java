package com.mivenex.swiftcloud;

import android.content.Intent;

import java.util.Map;

/**
 * The help videos (ShowHelpVideo); a tapped video plays in VideoPlayback.
 */
public class HelpVideo extends ListScreen {

	@Override
	protected String action() {
		return "ShowHelpVideo";
	}

	@Override
	protected void onPick(Object record) {
		startActivity(new Intent(this, VideoPlayback.class).putExtra("url", ((Map<?, String>) record).get("url")));
	}
}
