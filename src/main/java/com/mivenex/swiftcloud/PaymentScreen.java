package com.mivenex.swiftcloud;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivenex.mavala.R;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.ApiCallback;
import unnamed.PaymentDetails;

/**
 * The hosted card-payment form CardAddressActivity opens after PaymentAPI: it posts the form's
 * fields (PROTOCOL, TxType, VENDOR_NAME and the encrypted order CRYPT) to API_URL in a web view, where
 * the card is taken, and follows the pages the form leads to. The gateway answers by sending the view
 * on to an address whose crypt field holds its answer, encrypted with ENC_KEY as the order was. Status
 * OK (paid) places the order it was handed ("insertIntoCloudbean") with the payment's reference
 * (VPSTxId) and returns RESULT_OK; any other answer returns result code 3 (not paid).
 */
public class PaymentScreen extends Activity {

	public String vendorName, encKey, crypt, apiUrl, txType, protocol, form;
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
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String answer = Uri.parse(url).getQueryParameter("crypt");
				if (answer == null)
					return false;
				Uri fields = Uri.parse("?" + decrypt(answer));
				if (!"OK".equals(fields.getQueryParameter("Status"))) {
					setResult(3);
					finish();
					return true;
				}
				setResult(RESULT_OK);
				PaymentSuccess.placeOrder(PaymentScreen.this, paymentDetails, fields.getQueryParameter("VPSTxId"), new ApiCallback() {
					@Override
					public void onSuccess(String action, Object result, ArrayList<?> items) {
						finish();
					}

					@Override
					public void onError(String action, Exception e) {
						finish();
					}
				});
				return true;
			}
		});
		form = "VPSProtocol=" + Uri.encode(protocol) + "&TxType=" + Uri.encode(txType) + "&Vendor=" + Uri.encode(vendorName)
				+ "&Crypt=" + Uri.encode(crypt);
		webView.postUrl(apiUrl, form.getBytes());
	}

	/** The gateway's answer: "@" and the hex of its fields, AES-encrypted (CBC) with ENC_KEY, which is also the IV; "" where it does not decrypt. */
	public String decrypt(String answer) {
		try {
			byte[] bytes = new byte[answer.length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(answer.substring(2 * i + 1, 2 * i + 3), 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encKey.getBytes("UTF-8"), "AES"), new IvParameterSpec(encKey.getBytes("UTF-8")));
			return new String(cipher.doFinal(bytes), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
