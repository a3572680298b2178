package com.adyen.checkout.card;

import android.content.Context;

import com.adyen.checkout.core.api.Environment;

import java.util.Locale;

/**
 * Stand-in for Adyen's CardConfiguration (com.adyen.checkout:card, Android 4.x), which can't be had here: the card
 * form's settings. Its builder keeps the names the app calls it by: b(context, clientKey), t = holder name
 * required, s = environment, u = shopper locale, a = build.
 */
public class CardConfiguration {

	public final String clientKey;
	public final boolean holderNameRequired;
	public final Environment environment;
	public final Locale shopperLocale;

	CardConfiguration(b builder) {
		clientKey = builder.clientKey;
		holderNameRequired = builder.holderNameRequired;
		environment = builder.environment;
		shopperLocale = builder.shopperLocale;
	}

	public static class b {
		private final String clientKey;
		private boolean holderNameRequired;
		private Environment environment = Environment.b;
		private Locale shopperLocale = Locale.getDefault();

		public b(Context context, String clientKey) {
			this.clientKey = clientKey;
		}

		public b t(boolean holderNameRequired) {
			this.holderNameRequired = holderNameRequired;
			return this;
		}

		public b s(Environment environment) {
			this.environment = environment;
			return this;
		}

		public b u(Locale shopperLocale) {
			this.shopperLocale = shopperLocale;
			return this;
		}

		public CardConfiguration a() {
			return new CardConfiguration(this);
		}
	}
}
