package unnamed;

import android.content.Context;
import android.content.Intent;

import com.adyen.checkout.components.model.PaymentMethodsApiResponse;
import com.adyen.checkout.dropin.DropIn;
import com.adyen.checkout.dropin.DropInConfiguration;

/**
 * Starts the Adyen drop-in over the payment methods; when the payment completes the drop-in starts
 * resultIntent (PaymentSuccess).
 */
public class PaymentLauncher {

	public static void startPayment(Context context, PaymentMethodsApiResponse paymentMethods, DropInConfiguration configuration, Intent resultIntent) {
		DropIn.startPayment(context, paymentMethods, configuration, resultIntent);
	}
}
