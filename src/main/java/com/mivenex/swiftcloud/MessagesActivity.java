package com.mivenex.swiftcloud;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The user's messages (NotifyList). MainMenu opens it with "fromMainMenu". Once they show, it tells
 * MainMenu they are seen (the "NotifyUpdate" broadcast).
 */
public class MessagesActivity extends ListScreen {

	@Override
	protected String action() {
		return "NotifyList";
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		super.onSuccess(action, result, items);
		sendBroadcast(new Intent("NotifyUpdate"));
	}
}
