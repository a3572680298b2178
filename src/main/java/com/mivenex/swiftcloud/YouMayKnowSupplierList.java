package com.mivenex.swiftcloud;

import android.app.Activity;

/**
 * The suppliers the user may know.
 */
public class YouMayKnowSupplierList extends Activity {

	/** When set, ServerRequestTask reads the SuppliersYouMayKnow reply in its second form. */
	public static boolean alternateList = false;
}
