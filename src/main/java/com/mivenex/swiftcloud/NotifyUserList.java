package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

import unnamed.NotificationItem;

/**
 * The new messages MainMenu's notification polling found ("messagelist"), each by its title and text.
 */
public class NotifyUserList extends Activity {

	public ListView list;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		list = findViewById(R.id.list);
		ArrayList<String> rows = new ArrayList<>();
		ArrayList<NotificationItem> messages = (ArrayList<NotificationItem>) getIntent().getSerializableExtra("messagelist");
		if (messages != null)
			for (NotificationItem message : messages)
				rows.add(message.getTitle() + ": " + message.getMessage());
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
	}
}
