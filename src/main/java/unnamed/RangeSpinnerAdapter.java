package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The range spinner's rows (layout custom_row_spinner): each range's name.
 */
public class RangeSpinnerAdapter extends NamedAdapter<Range> {

	public RangeSpinnerAdapter(Activity activity, int layout, ArrayList<Range> items) {
		super(activity, layout, items);
	}

	@Override
	protected String name(Range item) {
		return item.getName();
	}
}
