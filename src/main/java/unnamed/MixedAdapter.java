package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The option rows of a PrePlus1 reply of type MIXED (list and free-text options together).
 */
public class MixedAdapter extends ListOptionAdapter {

	public MixedAdapter(Activity activity, ArrayList<OptionItem> items, boolean editable, String sku, String supplierId,
			AdapterListener listener, boolean expanded) {
		super(activity, items, editable, sku, supplierId, listener, expanded);
	}
}
