/*
 * onCreate reads the order's PaymentDetails, makes OK finish the screen and calls placeOrder at
 * once, so the order is sent as soon as the screen opens. The instance placeOrder shows the
 * loading dialog and passes the drop-in's reference to the static placeOrder, with a callback that
 * dismisses the dialog and shows the reply's message. The static placeOrder reads only its
 * arguments and the application's user id, which lets PaymentScreen call it with its own reference
 * and callback. It builds the InsertIntoCloudOrder parameters from the order's fields and starts a
 * ServerRequestTask.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.adyen.checkout.dropin.DropIn;
import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountResponse;
import unnamed.ApiCallback;
import unnamed.LoadingDialog;
import unnamed.PaymentDetails;
import unnamed.RequestMessageBuilder;
import unnamed.ServerRequestTask;

/**
 * Where the Adyen drop-in goes when the payment is done: places the paid order
 * ("insertIntoCloudbean", the order's PaymentDetails) with InsertIntoCloudOrder and the payment's
 * reference (the drop-in's result, DropIn.RESULT_KEY) and shows the server's answer; OK closes it.
 */
public class PaymentSuccess extends Activity {

	public PaymentDetails paymentDetails;
	public TextView messageText;
	public Button okButton;
	public LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_success);
		paymentDetails = (PaymentDetails) getIntent().getSerializableExtra("insertIntoCloudbean");
		messageText = findViewById(R.id.txtPaymentMessage);
		okButton = findViewById(R.id.btnPaymentOk);
		progressDialog = new LoadingDialog(this);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		placeOrder();
	}

	public void placeOrder() {
		progressDialog.show();
		placeOrder(this, paymentDetails, getIntent().getStringExtra(DropIn.RESULT_KEY), new ApiCallback() {
			@Override
			public void onSuccess(String action, Object result, ArrayList<?> items) {
				progressDialog.dismiss();
				// A null reply leaves the message text as the layout set it; the dialog has
				// already been dismissed.
				if (result != null)
					messageText.setText(((AccountResponse) result).getMessage());
			}

			@Override
			public void onError(String action, Exception e) {
				// On error only the dialog goes; the message stays unchanged and OK still closes
				// the screen.
				progressDialog.dismiss();
			}
		});
	}

	/** Places a paid order (InsertIntoCloudOrder) with the payment's reference; PaymentScreen places a paid card order here too. */
	public static void placeOrder(Activity screen, PaymentDetails paymentDetails, String reference, ApiCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "InsertIntoCloudOrder"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		// The reference is the payment's own reference: the drop-in's result here, or VPSTxId when
		// PaymentScreen calls. The last two message arguments are always null.
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildInsertOrderMessage(paymentDetails.getSupplierId(),
				paymentDetails.getCustomerId(), paymentDetails.getCashPayment(), paymentDetails.getPdqNumber(),
				paymentDetails.getCollectionLocationId(), paymentDetails.getDeliveryAddressId(), paymentDetails.getCollectionDateTime(),
				paymentDetails.getCollectionPurpose(), reference, null, null)));
		new ServerRequestTask(screen, params, "InsertIntoCloudOrder", callback).start();
	}
}
