package com.adyen.checkout.components.model;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;

import java.util.List;

/**
 * Stand-in for Adyen's PaymentMethodsApiResponse (com.adyen.checkout:components-core, Android 4.x), which can't be
 * had here: the /paymentMethods reply, read from its JSON ({"paymentMethods":[{"type":..,"name":..},..]}).
 */
public class PaymentMethodsApiResponse {

	private List<PaymentMethod> paymentMethods;

	public List<PaymentMethod> getPaymentMethods() {
		return paymentMethods;
	}
}
