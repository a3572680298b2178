package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The price override types in the Order screen's spinner, shown by name.
 */
public class OverrideTypesAdapter extends ArrayAdapter<OverrideType> {

	public OverrideTypesAdapter(Activity activity, int layout, ArrayList<OverrideType> types) {
		super(activity, layout, types);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getDropDownView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}
}
