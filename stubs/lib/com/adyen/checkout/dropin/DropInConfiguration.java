package com.adyen.checkout.dropin;

import android.content.Context;

import com.adyen.checkout.card.CardConfiguration;
import com.adyen.checkout.components.model.payments.Amount;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.dropin.service.DropInService;

import java.util.Locale;

/**
 * Stand-in for Adyen's DropInConfiguration (com.adyen.checkout:drop-in, Android 4.x), which can't be had here: the
 * drop-in's settings. Its builder keeps the names the app calls it by: a(context, serviceClass, clientKey),
 * p = amount, q = environment, r = shopper locale, h = add card configuration, a = build.
 */
public class DropInConfiguration {

	public final Class<? extends DropInService> serviceClass;
	public final String clientKey;
	public final Amount amount;
	public final Environment environment;
	public final Locale shopperLocale;
	public final CardConfiguration cardConfiguration;

	DropInConfiguration(a builder) {
		serviceClass = builder.serviceClass;
		clientKey = builder.clientKey;
		amount = builder.amount;
		environment = builder.environment;
		shopperLocale = builder.shopperLocale;
		cardConfiguration = builder.cardConfiguration;
	}

	public static class a {
		private final Class<? extends DropInService> serviceClass;
		private final String clientKey;
		private Amount amount;
		private Environment environment = Environment.b;
		private Locale shopperLocale = Locale.getDefault();
		private CardConfiguration cardConfiguration;

		public a(Context context, Class<? extends DropInService> serviceClass, String clientKey) {
			this.serviceClass = serviceClass;
			this.clientKey = clientKey;
		}

		public a p(Amount amount) {
			this.amount = amount;
			return this;
		}

		public a q(Environment environment) {
			this.environment = environment;
			return this;
		}

		public a r(Locale shopperLocale) {
			this.shopperLocale = shopperLocale;
			return this;
		}

		public a h(CardConfiguration cardConfiguration) {
			this.cardConfiguration = cardConfiguration;
			return this;
		}

		public DropInConfiguration a() {
			return new DropInConfiguration(this);
		}
	}
}
