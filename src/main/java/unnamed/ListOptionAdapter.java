package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The option rows of a PrePlus1 reply of type LIST; tells the listener when the options become
 * valid or not.
 */
public class ListOptionAdapter extends DefaultAdapter {

	public final String sku, supplierId;

	public ListOptionAdapter(Activity activity, ArrayList<OptionItem> items, boolean editable, String sku, String supplierId,
			AdapterListener listener, boolean expanded) {
		super(activity, items, editable);
		this.sku = sku;
		this.supplierId = supplierId;
		this.listener = listener;
	}

	/** Whether every option has a value. */
	public boolean isComplete() {
		for (OptionItem item : items)
			if (TextUtils.isEmpty(valueOf(item)))
				return false;
		return true;
	}

	public ArrayList<OptionItem> getItems() {
		return items;
	}
}
