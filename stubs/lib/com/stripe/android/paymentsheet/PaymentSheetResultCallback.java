package com.stripe.android.paymentsheet;

/**
 * Stand-in for Stripe's PaymentSheetResultCallback (com.stripe:stripe-android), which can't be had here: what a
 * PaymentSheet reports its outcome to.
 */
public interface PaymentSheetResultCallback {
	void onPaymentSheetResult(PaymentSheetResult paymentSheetResult);
}
