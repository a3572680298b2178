package com.adyen.checkout.dropin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Adyen's DropInService (com.adyen.checkout:drop-in, Android 4.x), which can't be had here: the
 * service the drop-in hands the shopper's payment to. The stand-in drop-in takes no payment, so nothing binds to it.
 */
public abstract class DropInService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
