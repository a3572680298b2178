package com.adyen.checkout.core.api;

/**
 * Stand-in for Adyen's Environment (com.adyen.checkout:core, Android 4.x), which can't be had here: which Adyen
 * platform a payment goes to, under the names the app uses: b = test, c = live.
 */
public class Environment {

	public static final Environment b = new Environment("TEST");
	public static final Environment c = new Environment("LIVE");

	public final String name;

	Environment(String name) {
		this.name = name;
	}
}
