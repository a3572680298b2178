package com.adyen.checkout.components.model.payments;

/**
 * Stand-in for Adyen's Amount (com.adyen.checkout:components-core, Android 4.x), which can't be had here: a
 * currency and a value in minor units.
 */
public class Amount {

	private String currency;
	private int value;

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
