package com.mivenex.swiftcloud;

import android.os.Bundle;

import com.mivenex.mavala.R;

/**
 * The sign-in screen.
 */
public class Login extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}
}
