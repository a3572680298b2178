package com.mivenex.swiftcloud;

/**
 * The user's messages (NotifyList). MainMenu opens it with "fromMainMenu".
 */
public class MessagesActivity extends ListScreen {

	@Override
	protected String action() {
		return "NotifyList";
	}
}
