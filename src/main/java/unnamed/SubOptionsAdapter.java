/*
 * Shows an option value's sub-options as one-line text rows. getView inflates a row per position,
 * reads the name from that entry as a SubOption, and a tap passes the position and that name to
 * the listener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The sub-options of an option value (ProductSubOptionsList); a tap tells the listener the
 * chosen one.
 */
public class SubOptionsAdapter extends BaseAdapter {

	private final Activity activity;
	/**
	 * Every entry must be a SubOption, because getView casts each entry to it.
	 */
	private final ArrayList<?> options;
	private final SubOptionSelectionListener listener;

	public SubOptionsAdapter(Activity activity, ArrayList<?> options, String selectedOption, String sku, SubOptionSelectionListener listener) {
		this.activity = activity;
		this.options = options;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		TextView row = (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		final String name = ((SubOption) options.get(position)).getName();
		row.setText(name);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSubOptionSelected(position, name);
			}
		});
		return row;
	}
}
