/*
 * onCreate replaces the application's sessionData with an empty Bundle, then sends CreateTempUser
 * with no user id. Both callbacks end in openLogin, so the sign-in opens whether the request
 * succeeds or fails. openLogin also finishes this screen, so back does not return to the launcher.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountResponse;
import unnamed.PreferenceStore;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerRequestTask;

/**
 * The launcher: sets up the session, gets a guest id from the server (kept as preference
 * TEMPUSERID and in the config) and opens the sign-in screen.
 */
public class Splash extends Activity implements ApiCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		SwiftCloudApplication.getInstance().sessionData = new Bundle();

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "CreateTempUser"));
		parameters.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));
		new ServerRequestTask(this, parameters, "CreateTempUser").start();
	}

	@Override
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		// A null reply stores "" as the temp user id, so on success both the preference and the
		// config are always written.
		String tempUserId = result == null ? "" : ((AccountResponse) result).getUserId();
		new PreferenceStore(this).putString("TEMPUSERID", tempUserId);
		SwiftCloudApplication.getInstance().config.setTempUserId(tempUserId);
		openLogin();
	}

	@Override
	public void onError(String action, Exception e) {
		// On error neither the TEMPUSERID preference nor the config's temp user id is written.
		openLogin();
	}

	private void openLogin() {
		startActivity(new Intent(this, Login.class));
		finish();
	}
}
