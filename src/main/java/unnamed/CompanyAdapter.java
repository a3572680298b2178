package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The company spinner rows (layout custom_row_spinner): each company by its name. Browse gives it
 * Company records of ListCompanyAccountSearch, SupplierMenu those of ListUserCompanies.
 */
public class CompanyAdapter extends ArrayAdapter<Object> {

	private final List<Object> items;

	@SuppressWarnings("unchecked")
	public CompanyAdapter(Activity activity, int layout, ArrayList<?> items) {
		super(activity, layout, (List<Object>) items);
		this.items = (List<Object>) items;
	}

	/** The companies the rows show. */
	public List<Object> getItems() {
		return items;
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
		Object item = getItem(position);
		TextView text = (TextView) row;
		text.setTypeface(FontManager.getInstance().getTypeface());
		text.setText(item instanceof Company ? ((Company) item).getCompanyName() : String.valueOf(item));
		return row;
	}
}
