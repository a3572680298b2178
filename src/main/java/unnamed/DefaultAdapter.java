/*
 * Renders one freshly inflated row per OptionItem, and each row's EditText writes every edit
 * straight back into that option's OptionValue. After each edit the listener, if one is set,
 * receives the result of isValid over all options. hasSelection and isValid read the same values
 * through valueOf, so they reflect typing immediately. The items list is also handed to an
 * OrderState when the adapter is built.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

/**
 * Lists the options of the PrePlus1 reply, one row each: the option's name and a field for its
 * value. What is typed becomes the option's value.
 */
public class DefaultAdapter extends BaseAdapter {

	protected final Activity activity;
	protected final ArrayList<OptionItem> items;
	protected AdapterListener listener;
	private final OrderState state = new OrderState();

	public DefaultAdapter(Activity activity, ArrayList<OptionItem> items, boolean editable) {
		this.activity = activity;
		this.items = items;
		state.setOptionItems(items);
	}

	/** The options with the values chosen so far. */
	public OrderState getState() {
		return state;
	}

	/** Whether any option has a value. */
	public boolean hasSelection() {
		for (OptionItem item : items)
			if (!TextUtils.isEmpty(valueOf(item)))
				return true;
		return false;
	}

	/** Whether every option has a value other than its placeholder. */
	public boolean isValid() {
		// An option fails when its value is null, empty or equal to its placeholder ignoring case.
		// For example, with placeholder "Size", a typed "size" counts as missing.
		for (OptionItem item : items)
			if (TextUtils.isEmpty(valueOf(item)) || valueOf(item).equalsIgnoreCase(item.getPlaceholder()))
				return false;
		return true;
	}

	/**
	 * Returns null while the option has no OptionValue yet, and TextUtils.isEmpty treats that null
	 * as empty.
	 */
	static String valueOf(OptionItem item) {
		return item.getValue() == null ? null : item.getValue().getSelectedValue();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OptionItem item = items.get(position);
		// A new row is inflated on every call and convertView is never reused. As a result, each
		// EditText carries exactly one watcher; a reused view would keep watchers from earlier
		// options and write into the wrong items.
		View row = activity.getLayoutInflater().inflate(R.layout.option_item_row, parent, false);
		((TextView) row.findViewById(R.id.txtOptionName)).setText(item.getName());
		EditText value = (EditText) row.findViewById(R.id.edtOptionValue);
		value.setHint(item.getPlaceholder());
		// setText runs before the watcher is added, so showing a stored value neither writes it
		// back nor fires the listener.
		value.setText(valueOf(item));
		value.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The OptionValue is created on the first edit, so options no one has typed into
				// keep a null value.
				if (item.getValue() == null)
					item.setValue(new OptionValue());
				item.getValue().setSelectedValue(s.toString());
				if (listener != null)
					listener.onValidationChanged(isValid());
			}
		});
		return row;
	}
}
