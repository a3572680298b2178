/*
 * Builds the approval screen from the "checkoutbean" extra: the two labels show its product name
 * and total, and the button calls submit. submit shows the loading dialog, builds the SubmitPOAuth
 * parameters from the signed-in user id and the bean's supplier and customer ids, and runs a
 * ServerRequestTask whose callback dismisses the dialog on success and on error. The reply's title
 * and message show in an AlertDialogHelper whose tag is "approved" only for an ok status.
 * onPositive sets RESULT_OK and finishes only for that tag, so any other reply leaves the screen
 * open.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountResponse;
import unnamed.AlertDialogHelper;
import unnamed.ApiCallback;
import unnamed.CheckoutDetails;
import unnamed.LoadingDialog;
import unnamed.RequestMessageBuilder;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;

/**
 * Sends one supplier's order for PO approval (SubmitPOAuth): the supplier and total of "checkoutbean"
 * (the supplier's CheckoutDetails; "supplierindex" is its place in the checkout) and a submit button.
 * When the server has taken it, its message shows and OK returns RESULT_OK.
 */
public class OrderApproval extends Activity implements ServerCallback {

	public CheckoutDetails checkoutBean;
	public int supplierIndex;
	public TextView supplierText, totalText;
	public Button submitButton;
	public LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_approval);
		// The caller must pass "checkoutbean", because the labels below read it with no null
		// check.
		checkoutBean = (CheckoutDetails) getIntent().getSerializableExtra("checkoutbean");
		supplierIndex = getIntent().getIntExtra("supplierindex", 0);
		progressDialog = new LoadingDialog(this);
		supplierText = findViewById(R.id.txtApprovalSupplier);
		totalText = findViewById(R.id.txtApprovalTotal);
		submitButton = findViewById(R.id.btnSubmitPoAuth);
		supplierText.setText(checkoutBean.getProductName());
		totalText.setText(checkoutBean.getTotal());
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	public void submit() {
		progressDialog.show();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "SubmitPOAuth"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildPoAuthMessage(checkoutBean.getSupplierId(), checkoutBean.getCustomerId())));
		new ServerRequestTask(this, params, "SubmitPOAuth", new ApiCallback() {
			@Override
			public void onSuccess(String action, Object result, ArrayList<?> items) {
				progressDialog.dismiss();
				AccountResponse response = (AccountResponse) result;
				// A null reply only dismisses the dialog: no message shows and no result is set.
				if (response == null)
					return;
				// equalsIgnoreCase counts "OK", "Ok" and "ok" alike. Any other status, null
				// included, gives the dialog an empty tag, which onPositive ignores.
				boolean approved = "ok".equalsIgnoreCase(response.getStatus());
				new AlertDialogHelper(OrderApproval.this, response.getTitle(), response.getMessage(), getString(R.string.button_ok), "",
						approved ? "approved" : "");
			}

			@Override
			public void onError(String action, Exception e) {
				progressDialog.dismiss();
			}
		}).start();
	}

	@Override
	public void onPositive(String tag, String button) {
		if ("approved".equals(tag)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onNegative(String tag, String button) {
	}
}
