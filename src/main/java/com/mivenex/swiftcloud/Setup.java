package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivenex.mavala.R;

/**
 * The setup screen MainMenu opens; no action stands for it, so it shows its title.
 */
public class Setup extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
	}
}
