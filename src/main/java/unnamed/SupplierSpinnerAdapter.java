package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The supplier spinner's rows (layout custom_row_spinner): each supplier's name.
 */
public class SupplierSpinnerAdapter extends NamedAdapter<Supplier> {

	public SupplierSpinnerAdapter(Activity activity, int layout, ArrayList<Supplier> items) {
		super(activity, layout, items);
	}

	@Override
	protected String name(Supplier item) {
		return item.getSupplierName();
	}
}
