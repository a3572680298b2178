package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A spinner's rows (a TextView layout such as custom_row_spinner): each item's name, in the app's font.
 */
public abstract class NamedAdapter<T> extends ArrayAdapter<T> {

	public NamedAdapter(Context context, int layout, List<T> items) {
		super(context, layout, items);
	}

	/** The text of the item's row. */
	protected abstract String name(T item);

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
		text.setText(name(getItem(position)));
		return row;
	}
}
