package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * The values of one option (ProductOptionsList), the current one checked; a tap returns the
 * tapped value to the screen's caller as its "selected_option" and closes the screen.
 */
public class SingleOptionAdapter extends BaseAdapter {

	protected final Activity activity;
	protected final ArrayList<String> values;
	protected final ExtraOption title;
	protected int selectedPosition;

	public SingleOptionAdapter(Activity activity, ArrayList<String> values, ExtraOption title) {
		this.activity = activity;
		this.values = values;
		this.title = title;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	/** Returns the option with this value to the caller of the activity and closes it. */
	static void choose(Activity activity, ExtraOption title, String value) {
		ExtraOption chosen = new ExtraOption();
		chosen.setName(title.getName());
		chosen.setSelectedValue(value);
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("selected_option", chosen));
		activity.finish();
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		row.setText(values.get(position));
		row.setChecked(position == selectedPosition);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(activity, title, values.get(position));
			}
		});
		return row;
	}
}
