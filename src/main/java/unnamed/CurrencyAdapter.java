package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * A spinner of currencies, each row showing the name.
 */
public class CurrencyAdapter extends NamedAdapter<Currency> {

	public CurrencyAdapter(Context context, int layout, ArrayList<Currency> items) {
		super(context, layout, items);
	}

	@Override
	protected String name(Currency item) {
		return item.getName();
	}
}
