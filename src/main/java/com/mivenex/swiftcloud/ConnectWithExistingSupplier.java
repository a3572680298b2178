/*
 * Builds on ListScreen. The list request is SearchSupplier with an empty search term, and each row
 * shows a record's supplierName. Picking a row sends a second request, whose reply comes back
 * through the same onSuccess and is told apart by its action name.
 */
package com.mivenex.swiftcloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountResponse;
import unnamed.AlertDialogHelper;
import unnamed.RequestMessageBuilder;
import unnamed.ServerRequestTask;

/**
 * The suppliers the user's company does not deal with yet (SearchSupplier); a tapped one is
 * connected (ConnectWithSupplier1) and the list reloads. Opened with "caller".
 */
public class ConnectWithExistingSupplier extends ListScreen {

	@Override
	protected String action() {
		return "SearchSupplier";
	}

	@Override
	protected String message() {
		return RequestMessageBuilder.buildSearchSupplierMessage("");
	}

	@Override
	protected String label(Object record) {
		// Records here are maps; appending "" turns a missing key's null into the text "null"
		// instead of throwing.
		return ((Map<?, ?>) record).get("supplierName") + "";
	}

	@Override
	protected void onPick(Object record) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "ConnectWithSupplier1"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildConnectWithSupplier(((Map<?, ?>) record).get("supplierId") + "")));
		new ServerRequestTask(this, params, "ConnectWithSupplier1").start();
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		// Only the connect reply is handled here; the list reply goes to ListScreen, which
		// rebuilds the rows.
		if (!action.equals("ConnectWithSupplier1")) {
			super.onSuccess(action, result, items);
			return;
		}
		AccountResponse reply = (AccountResponse) result;
		new AlertDialogHelper(this, reply.getTitle(), reply.getMessage(), getString(android.R.string.ok), "", action);
		// The list is requested again at once, without waiting for the alert to be closed.
		send();
	}
}
