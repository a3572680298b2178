package com.adyen.checkout.components.model.paymentmethods;

/**
 * Stand-in for Adyen's PaymentMethod (com.adyen.checkout:components-core, Android 4.x), which can't be had here: one
 * entry of the /paymentMethods reply (its "type" and "name").
 */
public class PaymentMethod {

	private String type;
	private String name;
}
