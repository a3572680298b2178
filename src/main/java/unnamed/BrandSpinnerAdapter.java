package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The brand spinner's rows (layout custom_row_spinner): each brand's name.
 */
public class BrandSpinnerAdapter extends NamedAdapter<Brand> {

	public BrandSpinnerAdapter(Activity activity, int layout, ArrayList<Brand> items) {
		super(activity, layout, items);
	}

	@Override
	protected String name(Brand item) {
		return item.getName();
	}
}
