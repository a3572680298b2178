package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivenex.mavala.R;

/**
 * The launcher: sets up the session and opens the sign-in screen.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		SwiftCloudApplication.getInstance().sessionData = new Bundle();

		startActivity(new Intent(this, Login.class));
		finish();
	}
}
