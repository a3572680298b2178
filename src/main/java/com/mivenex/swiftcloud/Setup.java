/*
 * Lists the strings of the setup_screens array in the shared list layout, with this activity as
 * the click listener. onItemClick opens UserSetup for row 0 and YourCompanySetup for every other
 * row, so the array's first entry must be the user's details.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.mavala.R;

/**
 * The setup screen MainMenu opens: the setup screens of a signed-in user, "Your details" (UserSetup)
 * and "Your company" (YourCompanySetup).
 */
public class Setup extends Activity implements AdapterView.OnItemClickListener {

	public ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.setup_screens)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any position past 0, even in a longer array, opens YourCompanySetup.
		startActivity(new Intent(this, position == 0 ? UserSetup.class : YourCompanySetup.class));
	}
}
