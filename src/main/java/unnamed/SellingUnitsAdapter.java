package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The product's selling units in the Order screen's spinner, shown by name.
 */
public class SellingUnitsAdapter extends NamedAdapter<SellingUnit> {

	public SellingUnitsAdapter(Activity activity, int layout, ArrayList<SellingUnit> units) {
		super(activity, layout, units);
	}

	@Override
	protected String name(SellingUnit item) {
		return item.getName();
	}
}
