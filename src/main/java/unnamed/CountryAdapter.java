package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * A spinner of countries, each row showing the name.
 */
public class CountryAdapter extends NamedAdapter<Country> {

	public CountryAdapter(Context context, int layout, ArrayList<Country> items) {
		super(context, layout, items);
	}

	@Override
	protected String name(Country item) {
		return item.getName();
	}
}
