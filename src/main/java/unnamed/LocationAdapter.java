package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.mivenex.mavala.R;

import java.util.ArrayList;

/**
 * The location spinner's rows: each location's name; the first entry, which has none, asks the
 * user to choose one.
 */
public class LocationAdapter extends NamedAdapter<LocationItem> {

	public LocationAdapter(Context context, ArrayList<LocationItem> locations) {
		super(context, R.layout.custom_row_spinner, locations);
	}

	@Override
	protected String name(LocationItem location) {
		return TextUtils.isEmpty(location.getName()) ? getContext().getString(R.string.choose_location) : location.getName();
	}
}
