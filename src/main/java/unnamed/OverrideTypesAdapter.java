package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The price override types in the Order screen's spinner, shown by name.
 */
public class OverrideTypesAdapter extends NamedAdapter<OverrideType> {

	public OverrideTypesAdapter(Activity activity, int layout, ArrayList<OverrideType> types) {
		super(activity, layout, types);
	}

	@Override
	protected String name(OverrideType item) {
		return item.getName();
	}
}
