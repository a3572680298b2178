package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The rows of the three sub-category spinners (layout custom_row_spinner): each sub-category's name.
 */
public class SubCategorySpinnerAdapter extends NamedAdapter<SubCategory> {

	public SubCategorySpinnerAdapter(Activity activity, int layout, ArrayList<SubCategory> items) {
		super(activity, layout, items);
	}

	@Override
	protected String name(SubCategory item) {
		return item.getName();
	}
}
