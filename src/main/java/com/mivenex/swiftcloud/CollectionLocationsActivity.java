package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

import unnamed.DeliveryAddress;

/**
 * The collection locations its caller hands over ("DeliveryAddress"), each by its name and address;
 * the tapped one goes back as "CheckOutAddress" (MainMenu and CheckoutFragment open it for result 100).
 */
public class CollectionLocationsActivity extends Activity {

	public ListView list;
	public ArrayList<DeliveryAddress> addresses = new ArrayList<>();

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		list = findViewById(R.id.list);
		if (getIntent().getSerializableExtra("DeliveryAddress") != null)
			addresses = (ArrayList<DeliveryAddress>) getIntent().getSerializableExtra("DeliveryAddress");
		ArrayList<String> rows = new ArrayList<>();
		for (DeliveryAddress address : addresses)
			rows.add(address.getName() + ", " + address.getAddress());
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener((parent, view, position, id) -> {
			setResult(RESULT_OK, new Intent().putExtra("CheckOutAddress", addresses.get(position)));
			finish();
		});
	}
}
