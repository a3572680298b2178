package com.adyen.checkout.dropin;

import android.content.Context;
import android.content.Intent;

import com.adyen.checkout.components.model.PaymentMethodsApiResponse;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Adyen's DropIn (com.adyen.checkout:drop-in, Android 4.x), which can't be had here (its artifacts need
 * a repository this machine doesn't reach). No payment is taken: starting the drop-in leaves the order unpaid, as
 * when the shopper closes it (the result intent is not started), unless a test has called completeNextPayment(),
 * which makes the next drop-in start the result intent with RESULT_KEY = the payment's reference (a new one each
 * time), as a completed payment does, once it has told the app's server of it, as Adyen does: the reference is added
 * to the completed payments the stand-in server reads (the JVM property stubserver.completedPayments).
 */
public class DropIn {

	public static final String RESULT_KEY = "payment_result";

	private static boolean completeNext;
	private static int payments;

	/** For tests only: the next drop-in started reports a completed payment. */
	public static void completeNextPayment() {
		completeNext = true;
	}

	public static void startPayment(Context context, PaymentMethodsApiResponse paymentMethodsApiResponse,
			DropInConfiguration dropInConfiguration, Intent resultHandlerIntent) {
		if (completeNext) {
			completeNext = false;
			String reference = "PSP" + ++payments;
			((Set<String>) System.getProperties().computeIfAbsent("stubserver.completedPayments", name -> ConcurrentHashMap.newKeySet())).add(reference);
			context.startActivity(new Intent(resultHandlerIntent).putExtra(RESULT_KEY, reference));
		}
	}
}
