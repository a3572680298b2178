package com.mivenex.swiftcloud;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.mivenex.mavala.R;

import unnamed.PaymentDetails;

/**
 * The hosted card-payment form CardAddressActivity opens after PaymentAPI: it posts the form's
 * fields (PROTOCOL, TxType, VENDOR_NAME and the encrypted order CRYPT) to API_URL in a web view, where
 * the card is taken. ENC_KEY (the key the order was encrypted with) and "insertIntoCloudbean" (the
 * order) come along. Its caller reads RESULT_OK (paid) or result code 3 (not paid).
 */
public class PaymentScreen extends Activity {

	public String vendorName, encKey, crypt, apiUrl, txType, protocol;
	public PaymentDetails paymentDetails;
	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_screen);
		vendorName = getIntent().getStringExtra("VENDOR_NAME");
		encKey = getIntent().getStringExtra("ENC_KEY");
		crypt = getIntent().getStringExtra("CRYPT");
		apiUrl = getIntent().getStringExtra("API_URL");
		txType = getIntent().getStringExtra("TxType");
		protocol = getIntent().getStringExtra("PROTOCOL");
		paymentDetails = (PaymentDetails) getIntent().getSerializableExtra("insertIntoCloudbean");
		webView = findViewById(R.id.wvPayment);
		webView.getSettings().setJavaScriptEnabled(true);
		String form = "VPSProtocol=" + Uri.encode(protocol) + "&TxType=" + Uri.encode(txType) + "&Vendor=" + Uri.encode(vendorName)
				+ "&Crypt=" + Uri.encode(crypt);
		webView.postUrl(apiUrl, form.getBytes());
	}
}
