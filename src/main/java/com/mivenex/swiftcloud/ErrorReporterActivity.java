package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivenex.mavala.R;

/**
 * Where a screen opened without a session is sent: says so and offers a restart from Splash.
 */
public class ErrorReporterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_reporter);
	}

	public void click(View v) {
		Intent intent = new Intent(this, Splash.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
