package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

import unnamed.MessageListener;
import unnamed.NotificationItem;

/**
 * The new messages MainMenu's notification polling found ("messagelist"), each by its title and text;
 * while it shows, it is the application's message listener and adds the messages later polls bring.
 * Each time it shows them, it tells MainMenu they are seen (the "NotifyUpdate" broadcast).
 */
public class NotifyUserList extends Activity implements MessageListener {

	public ListView list;
	public ArrayAdapter<String> rows;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		list = findViewById(R.id.list);
		rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(rows);
		onMessagesReceived((ArrayList<NotificationItem>) getIntent().getSerializableExtra("messagelist"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SwiftCloudApplication.getInstance().setMessageListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SwiftCloudApplication.getInstance().setMessageListener(null);
	}

	@Override
	public void onMessagesReceived(ArrayList<NotificationItem> messages) {
		if (messages != null)
			for (NotificationItem message : messages)
				rows.add(message.getTitle() + ": " + message.getMessage());
		sendBroadcast(new Intent("NotifyUpdate"));
	}
}
