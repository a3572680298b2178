package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * A spinner of price lists, each row showing the name.
 */
public class PriceListAdapter extends NamedAdapter<PriceList> {

	public PriceListAdapter(Context context, int layout, ArrayList<PriceList> items) {
		super(context, layout, items);
	}

	@Override
	protected String name(PriceList item) {
		return item.getName();
	}
}
