package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * The values of an option some of which have sub-options (ProductOptionsList): each row shows the
 * value and the sub-option chosen for it. A tap on a value with sub-options asks the listener to
 * have one chosen; a tap on any other value returns it like SingleOptionAdapter.
 */
public class MultiOptionAdapter extends SingleOptionAdapter {

	private final ArrayList<String> subOptions;
	private ArrayList<String> selectedSubOptions;
	private final String sku;
	private final SubOptionSelectionListener listener;

	public MultiOptionAdapter(Activity activity, ArrayList<String> values, ArrayList<String> subOptions, ExtraOption title,
			String optionData, String sku, ArrayList<String> selectedSubOptions, SubOptionSelectionListener listener) {
		super(activity, values, title);
		this.subOptions = subOptions;
		this.sku = sku;
		this.selectedSubOptions = selectedSubOptions;
		this.listener = listener;
	}

	public void setSelectedSubOptions(ArrayList<String> selectedSubOptions) {
		this.selectedSubOptions = selectedSubOptions;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
		if (position < selectedSubOptions.size() && !TextUtils.isEmpty(selectedSubOptions.get(position)))
			row.setText(values.get(position) + " - " + selectedSubOptions.get(position));
		if (position < subOptions.size() && !TextUtils.isEmpty(subOptions.get(position)))
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSubOptionRequested(position, values.get(position), sku);
				}
			});
		return row;
	}
}
