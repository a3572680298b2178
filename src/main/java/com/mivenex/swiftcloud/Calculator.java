/*
 * Collects one typed value and hands it back to whichever activity started this one for a result.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.mavala.R;

/**
 * Lets the user type a figure (Order's seller price) and returns it as the "result" extra.
 */
public class Calculator extends Activity {

	public EditText resultField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		resultField = (EditText) findViewById(R.id.edtResult);
		findViewById(R.id.btnUse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed but not checked, so an empty field returns "" with
				// RESULT_OK; leaving by back instead gives the default RESULT_CANCELED with no
				// extra.
				setResult(RESULT_OK, new Intent().putExtra("result", resultField.getText().toString().trim()));
				finish();
			}
		});
	}
}
