package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * A spinner of depots, each row showing the name.
 */
public class DepotAdapter extends NamedAdapter<Depot> {

	public DepotAdapter(Context context, int layout, ArrayList<Depot> items) {
		super(context, layout, items);
	}

	@Override
	protected String name(Depot item) {
		return item.getName();
	}
}
