package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The category spinner's rows (layout custom_row_spinner): each category's name.
 */
public class CategorySpinnerAdapter extends NamedAdapter<Category> {

	public CategorySpinnerAdapter(Activity activity, int layout, ArrayList<Category> items) {
		super(activity, layout, items);
	}

	@Override
	protected String name(Category item) {
		return item.getName();
	}
}
