package com.mivenex.swiftcloud;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountResponse;
import unnamed.LoadingDialog;
import unnamed.AlertDialogHelper;
import unnamed.ApiCallback;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;

/**
 * The plainest working form of the screens the sign-in routes open (ChangePassword, CompanySetup,
 * LinkToSupplier, PinAuthentication): a form whose buttons each send one action for the signed-in
 * user. The reply's message is shown; an "Ok" to an action that closes the screen closes it with
 * RESULT_OK once the message is read.
 */
public abstract class AccountFormScreen extends Activity implements ApiCallback, ServerCallback {

	public LoadingDialog progressDialog;

	/** Shows the layout with the screen's title (its manifest label). */
	protected void open(int layout) {
		setContentView(layout);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		progressDialog = new LoadingDialog(this);
	}

	/** The trimmed text of a field, or null when it is empty (the field then shows the message). */
	protected String typed(EditText field, int emptyMessage) {
		String text = field.getText().toString().trim();
		if (text.isEmpty()) {
			field.setError(getString(emptyMessage));
			field.requestFocus();
			return null;
		}
		return text;
	}

	public void send(String action, String message) {
		progressDialog.show();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", action));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", message));
		new ServerRequestTask(this, params, action).start();
	}

	/** Whether an "Ok" to this action closes the screen. */
	protected boolean closes(String action) {
		return true;
	}

	/** Closes the screen after its job is done. */
	protected void done() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		progressDialog.dismiss();
		AccountResponse reply = (AccountResponse) result;
		if (reply == null)
			return;
		boolean finished = "Ok".equalsIgnoreCase(reply.getStatus()) && closes(action);
		new AlertDialogHelper(this, reply.getTitle(), reply.getMessage(), getString(android.R.string.ok), "", finished ? "done" : action);
	}

	@Override
	public void onError(String action, Exception e) {
		progressDialog.dismiss();
	}

	@Override
	public void onPositive(String tag, String button) {
		if (tag.equals("done"))
			done();
	}

	@Override
	public void onNegative(String tag, String button) {
	}
}
