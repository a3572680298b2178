package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The rows of Suppliers: each item of the supplier group list by its name and its supplier's name,
 * narrowed by filter(text). Opened from MainMenu, a tapped item goes back to it as the code of the
 * item to search ("barcode"), the way a scanned code does.
 */
public class SupplierAdapter extends BaseAdapter {

	public final Activity activity;
	public final ArrayList<SupplierItem> items;
	public final ArrayList<SupplierItem> shown = new ArrayList<>();
	public final boolean fromMainMenu;

	public SupplierAdapter(Activity activity, ArrayList<SupplierItem> items, boolean fromMainMenu) {
		this.activity = activity;
		this.items = items == null ? new ArrayList<SupplierItem>() : items;
		this.fromMainMenu = fromMainMenu;
		shown.addAll(this.items);
	}

	/** Keeps the items whose name or supplier name holds the text, ignoring case ("" = all). */
	public void filter(String text) {
		String wanted = text.trim().toLowerCase(Locale.ROOT);
		shown.clear();
		for (SupplierItem item : items)
			if (wanted.isEmpty() || (item.getName() + " " + item.getSupplierName()).toLowerCase(Locale.ROOT).contains(wanted))
				shown.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public SupplierItem getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		SupplierItem item = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(item.getSupplierName());
		row.setOnClickListener(v -> pick(item));
		return row;
	}

	/** Back to MainMenu with the item's code, which it searches like a scanned one. */
	public void pick(SupplierItem item) {
		if (!fromMainMenu)
			return;
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("barcode", item.getBarcode()));
		activity.finish();
	}
}
