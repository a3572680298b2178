/*
 * Holds drop-in settings copied from a chainable Builder. When unset, environment is TEST, locale
 * is the JVM default, and amount and card configuration are null. The Builder ignores its context
 * argument.
 */
package com.adyen.checkout.dropin;

import android.content.Context;

import com.adyen.checkout.card.CardConfiguration;
import com.adyen.checkout.components.model.payments.Amount;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.dropin.service.DropInService;

import java.util.Locale;

/**
 * Stand-in for Adyen's DropInConfiguration (com.adyen.checkout:drop-in, Android 4.x), which can't be had here: the
 * drop-in's settings.
 */
public class DropInConfiguration {

	public final Class<? extends DropInService> serviceClass;
	public final String clientKey;
	public final Amount amount;
	public final Environment environment;
	public final Locale shopperLocale;
	public final CardConfiguration cardConfiguration;

	DropInConfiguration(Builder builder) {
		serviceClass = builder.serviceClass;
		clientKey = builder.clientKey;
		amount = builder.amount;
		environment = builder.environment;
		shopperLocale = builder.shopperLocale;
		cardConfiguration = builder.cardConfiguration;
	}

	public static class Builder {
		private final Class<? extends DropInService> serviceClass;
		private final String clientKey;
		private Amount amount;
		private Environment environment = Environment.TEST;
		private Locale shopperLocale = Locale.getDefault();
		private CardConfiguration cardConfiguration;

		public Builder(Context context, Class<? extends DropInService> serviceClass, String clientKey) {
			this.serviceClass = serviceClass;
			this.clientKey = clientKey;
		}

		public Builder setAmount(Amount amount) {
			this.amount = amount;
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

		public Builder addCardConfiguration(CardConfiguration cardConfiguration) {
			this.cardConfiguration = cardConfiguration;
			return this;
		}

		public DropInConfiguration build() {
			return new DropInConfiguration(this);
		}
	}
}
