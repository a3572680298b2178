package com.adyen.checkout.core.api;

/**
 * Stand-in for Adyen's Environment (com.adyen.checkout:core, Android 4.x), which can't be had here: which Adyen
 * platform a payment goes to: TEST, or EUROPE for live payments.
 */
public class Environment {

	public static final Environment TEST = new Environment("TEST");
	public static final Environment EUROPE = new Environment("LIVE");

	public final String name;

	Environment(String name) {
		this.name = name;
	}
}
