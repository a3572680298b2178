/*
 * Backs a list of related items with the platform's two-line row, name on the first line and SKU
 * on the second, reusing rows the list recycles.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The products related to the one ProductDetails shows: name and SKU of each.
 */
public class RelatedItemsAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<?> items;

	public RelatedItemsAdapter(Activity activity, ArrayList<?> items, String sku) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds both text views, so a new row is inflated only when
		// convertView is null.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		// The list is held as a wildcard type, so each element is cast; an element that is not a
		// RelatedItem throws ClassCastException here.
		RelatedItem item = (RelatedItem) items.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(item.getSku());
		return row;
	}
}
