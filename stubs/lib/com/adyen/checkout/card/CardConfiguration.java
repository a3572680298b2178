/*
 * Holds card-form settings copied once from a chainable Builder. When unset, environment is TEST,
 * locale is the JVM default, and holder name is not required.
 */
package com.adyen.checkout.card;

import android.content.Context;

import com.adyen.checkout.core.api.Environment;

import java.util.Locale;

/**
 * Stand-in for Adyen's CardConfiguration (com.adyen.checkout:card, Android 4.x), which can't be had here: the card
 * form's settings.
 */
public class CardConfiguration {

	public final String clientKey;
	public final boolean holderNameRequired;
	public final Environment environment;
	public final Locale shopperLocale;

	CardConfiguration(Builder builder) {
		clientKey = builder.clientKey;
		holderNameRequired = builder.holderNameRequired;
		environment = builder.environment;
		shopperLocale = builder.shopperLocale;
	}

	public static class Builder {
		private final String clientKey;
		private boolean holderNameRequired;
		private Environment environment = Environment.TEST;
		private Locale shopperLocale = Locale.getDefault();

		public Builder(Context context, String clientKey) {
			this.clientKey = clientKey;
		}

		public Builder setHolderNameRequired(boolean holderNameRequired) {
			this.holderNameRequired = holderNameRequired;
			return this;
		}

		public Builder setEnvironment(Environment environment) {
			this.environment = environment;
			return this;
		}

		public Builder setShopperLocale(Locale shopperLocale) {
			this.shopperLocale = shopperLocale;
			return this;
		}

		public CardConfiguration build() {
			return new CardConfiguration(this);
		}
	}
}
