package com.mivenex.swiftcloud.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The spinner the account forms declare in their layouts.
 */
public class MySpinner extends Spinner {

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
