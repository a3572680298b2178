package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner of plain texts (UserSetup's security questions), each row showing the item's text.
 */
public class SpinnerAdapter extends ArrayAdapter<Object> {

	@SuppressWarnings("unchecked")
	public SpinnerAdapter(Context context, int layout, List<?> items) {
		super(context, layout, (List<Object>) items);
	}
}
