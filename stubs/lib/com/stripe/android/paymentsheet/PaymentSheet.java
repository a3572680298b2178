package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Stripe's PaymentSheet (com.stripe:stripe-android), which can't be had here (its artifacts need a
 * repository this machine doesn't reach). Only the members the app calls. No payment is taken: presenting the sheet
 * answers Canceled (unpaid), unless a test has called completeNextPayment(), which makes the next sheet answer
 * Completed and, as Stripe tells the app's server, adds the payment intent's id (the client secret's "pi_..." part) to
 * the completed payments the stand-in server reads (the JVM property stubserver.completedPayments).
 */
public class PaymentSheet {

	private static boolean completeNext;

	/** For tests only: the next sheet presented reports a completed payment. */
	public static void completeNextPayment() {
		completeNext = true;
	}

	private final PaymentSheetResultCallback callback;

	public PaymentSheet(Fragment fragment, PaymentSheetResultCallback callback) {
		this.callback = callback;
	}

	public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
		final PaymentSheetResult result = completeNext ? new PaymentSheetResult.Completed() : new PaymentSheetResult.Canceled();
		if (completeNext)
			((Set<String>) System.getProperties().computeIfAbsent("stubserver.completedPayments", name -> ConcurrentHashMap.newKeySet()))
					.add(paymentIntentClientSecret.split("_secret")[0]);
		completeNext = false;
		new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentSheetResult(result));
	}

	public static class CustomerConfiguration {
		public final String id, ephemeralKeySecret;

		public CustomerConfiguration(String id, String ephemeralKeySecret) {
			this.id = id;
			this.ephemeralKeySecret = ephemeralKeySecret;
		}
	}

	public static class Address {
		public final String city, country, line1, line2, postalCode, state;

		public Address(String city, String country, String line1, String line2, String postalCode, String state) {
			this.city = city;
			this.country = country;
			this.line1 = line1;
			this.line2 = line2;
			this.postalCode = postalCode;
			this.state = state;
		}
	}

	public static class BillingDetails {
		public final Address address;

		BillingDetails(Address address) {
			this.address = address;
		}

		public static class Builder {
			private Address address;

			public Builder address(Address address) {
				this.address = address;
				return this;
			}

			public BillingDetails build() {
				return new BillingDetails(address);
			}
		}
	}

	public static class Configuration {
		public final String merchantDisplayName;
		public final CustomerConfiguration customer;
		public final boolean allowsDelayedPaymentMethods;
		public final BillingDetails defaultBillingDetails;

		Configuration(Builder b) {
			merchantDisplayName = b.merchantDisplayName;
			customer = b.customer;
			allowsDelayedPaymentMethods = b.allowsDelayedPaymentMethods;
			defaultBillingDetails = b.defaultBillingDetails;
		}

		public static class Builder {
			private final String merchantDisplayName;
			private CustomerConfiguration customer;
			private boolean allowsDelayedPaymentMethods;
			private BillingDetails defaultBillingDetails;

			public Builder(String merchantDisplayName) {
				this.merchantDisplayName = merchantDisplayName;
			}

			public Builder customer(CustomerConfiguration customer) {
				this.customer = customer;
				return this;
			}

			public Builder allowsDelayedPaymentMethods(boolean allows) {
				this.allowsDelayedPaymentMethods = allows;
				return this;
			}

			public Builder defaultBillingDetails(BillingDetails details) {
				this.defaultBillingDetails = details;
				return this;
			}

			public Configuration build() {
				return new Configuration(this);
			}
		}
	}
}
