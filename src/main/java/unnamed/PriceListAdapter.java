package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A spinner of price lists, each row showing the name.
 */
public class PriceListAdapter extends ArrayAdapter<PriceList> {

	public PriceListAdapter(Context context, int layout, ArrayList<PriceList> items) {
		super(context, layout, items);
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
