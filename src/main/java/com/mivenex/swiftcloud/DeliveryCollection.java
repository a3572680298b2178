package com.mivenex.swiftcloud;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.mivenex.mavala.R;

import unnamed.RequestMessageBuilder;

/**
 * Asks whether the user's orders are delivered or collected and sends the choice
 * (SubmitDeliveryCollection); MainMenu opens it while the user has made none.
 */
public class DeliveryCollection extends AccountFormScreen {

	public RadioGroup choice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.delivery_collection);
		choice = findViewById(R.id.rgDeliveryCollection);
	}

	public void click(View v) {
		send("SubmitDeliveryCollection", RequestMessageBuilder.buildSubmitDeliveryCollectionMessage(
				choice.getCheckedRadioButtonId() == R.id.rbCollection ? "C" : "D"));
	}
}
