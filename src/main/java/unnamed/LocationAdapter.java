package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

/**
 * The location spinner's rows: each location's name; the first entry, which has none, asks the
 * user to choose one.
 */
public class LocationAdapter extends ArrayAdapter<LocationItem> {

	public LocationAdapter(Context context, ArrayList<LocationItem> locations) {
		super(context, R.layout.custom_row_spinner, locations);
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
		String name = getItem(position).getName();
		((TextView) row).setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.choose_location) : name);
		return row;
	}
}
