package com.stripe.android.paymentsheet;

/**
 * Stand-in for Stripe's PaymentSheetResult (com.stripe:stripe-android), which can't be had here: the outcome of a
 * PaymentSheet, Completed, Canceled or Failed.
 */
public abstract class PaymentSheetResult {

	public static final class Completed extends PaymentSheetResult {
	}

	public static final class Canceled extends PaymentSheetResult {
	}

	public static final class Failed extends PaymentSheetResult {
		private final Throwable error;

		public Failed(Throwable error) {
			this.error = error;
		}

		public Throwable getError() {
			return error;
		}
	}
}
