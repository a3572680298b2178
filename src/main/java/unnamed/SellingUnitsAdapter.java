package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The product's selling units in the Order screen's spinner, shown by name.
 */
public class SellingUnitsAdapter extends ArrayAdapter<SellingUnit> {

	public SellingUnitsAdapter(Activity activity, int layout, ArrayList<SellingUnit> units) {
		super(activity, layout, units);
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
