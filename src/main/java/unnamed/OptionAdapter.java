/*
 * Builds one option_row view per ExtraOption for the Order screen's list. setItems swaps in a
 * whole new list and makes the list redraw, and getView fills each row from the option at its
 * position.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

/**
 * The product's options on the Order screen, one row each: its name and the value chosen, or
 * "Select"; an option Add found unchosen is shown in red.
 */
public class OptionAdapter extends BaseAdapter {

	private final Activity activity;
	private ArrayList<ExtraOption> items;

	/**
	 * items must not be null, because getCount calls size on it.
	 */
	public OptionAdapter(Activity activity, ArrayList<ExtraOption> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setItems(ArrayList<ExtraOption> items) {
		this.items = items;
		notifyDataSetChanged();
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
		// Reuses the recycled row when the list offers one; inflating with attachToRoot false
		// leaves it to the list to attach the row.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.option_row, parent, false);
		ExtraOption option = items.get(position);
		((TextView) row.findViewById(R.id.txtOptionName)).setText(option.getName());
		TextView value = (TextView) row.findViewById(R.id.txtOptionValue);
		// TextUtils.isEmpty covers both null and "", so an option with no value yet shows the
		// Select text.
		value.setText(TextUtils.isEmpty(option.getSelectedValue()) ? activity.getString(R.string.option_select) : option.getSelectedValue());
		// Both colours are set on every call because rows are recycled; setting only red would
		// leave a reused row red for an option no longer missing.
		value.setTextColor(option.isMissing() ? Color.RED : Color.DKGRAY);
		return row;
	}
}
