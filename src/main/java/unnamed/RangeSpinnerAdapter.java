package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The range spinner's rows (layout custom_row_spinner): each range's name.
 */
public class RangeSpinnerAdapter extends ArrayAdapter<Range> {

	public RangeSpinnerAdapter(Activity activity, int layout, ArrayList<Range> items) {
		super(activity, layout, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(super.getDropDownView(position, convertView, parent), position);
	}

	private View label(View row, int position) {
		TextView text = (TextView) row;
		text.setTypeface(FontManager.getInstance().getTypeface());
		text.setText(getItem(position).getName());
		return row;
	}
}
