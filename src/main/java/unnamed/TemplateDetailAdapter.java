package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.ReorderTemplates;

import java.util.ArrayList;

/**
 * The items of the chosen template on ReorderTemplates (rows reorder_template_row), narrowed by the search text: a tick for
 * delete / add to basket, the item's quantity, its selling units (loaded through the screen's loadSellingUnits for the row at
 * selectedIndex), a typed quantity or picked unit kept through the screen's updateTemplateQty, and a button adding the one
 * item (addSingleToBasket).
 */
public class TemplateDetailAdapter extends BaseAdapter {

	private final ReorderTemplates templates;
	private final ArrayList<TemplateDetailItem> allItems;
	private ArrayList<TemplateDetailItem> items;

	public TemplateDetailAdapter(Activity activity, ArrayList<TemplateDetailItem> items) {
		this.templates = (ReorderTemplates) activity;
		this.allItems = items;
		this.items = items;
	}

	/** Shows the items whose product name holds the text (ignoring case); "" shows all. */
	public void filter(String text) {
		items = new ArrayList<TemplateDetailItem>();
		for (TemplateDetailItem item : allItems)
			if (item.getProductName().toLowerCase().contains(text.trim().toLowerCase()))
				items.add(item);
		notifyDataSetChanged();
	}

	/** The shown items. */
	public ArrayList<TemplateDetailItem> getItems() {
		return items;
	}

	public ArrayList<String> getSelectedIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (TemplateDetailItem item : items)
			if (item.isSelected())
				ids.add(item.getItemId());
		return ids;
	}

	public ArrayList<String> getAllIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (TemplateDetailItem item : items)
			ids.add(item.getItemId());
		return ids;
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
	public View getView(final int position, View row, ViewGroup parent) {
		if (row == null)
			row = LayoutInflater.from(templates).inflate(R.layout.reorder_template_row, parent, false);
		final TemplateDetailItem item = items.get(position);
		CheckBox select = (CheckBox) row.findViewById(R.id.chkSelect);
		select.setChecked(item.isSelected());
		select.setOnClickListener(v -> item.setSelected(((CheckBox) v).isChecked()));
		TextView name = (TextView) row.findViewById(R.id.txtProductName);
		name.setTypeface(FontManager.getInstance().getTypeface());
		name.setText(item.getProductName());
		((TextView) row.findViewById(R.id.txtDetails)).setText(templates.getString(R.string.templates_item_details, item.getQuantity(),
				item.getUnitName(), item.getPrice()));
		EditText quantity = (EditText) row.findViewById(R.id.edtQuantity);
		quantity.setText(item.getQuantity());
		quantity.setOnEditorActionListener((v, action, event) -> {
			keepQuantity(item, v);
			return false;
		});
		// Leaving the field keeps the typed quantity too; adding takes the focus away first (ReorderTemplates.addToBasket).
		quantity.setOnFocusChangeListener((v, focused) -> {
			if (!focused)
				keepQuantity(item, (TextView) v);
		});
		row.findViewById(R.id.btnAdd).setOnClickListener(v -> templates.addSingleToBasket(item.getItemId()));
		row.findViewById(R.id.txtUnits).setOnClickListener(v -> {
			templates.selectedIndex = position;
			templates.sortColumn = "factor";
			templates.sortDirection = "ASC";
			templates.loadSellingUnits();
		});
		Spinner units = (Spinner) row.findViewById(R.id.spnUnits);
		units.setVisibility(item.isUnitsVisible() ? View.VISIBLE : View.GONE);
		if (item.isUnitsVisible() && item.getSellingUnits() != null) {
			ArrayList<String> unitNames = new ArrayList<String>();
			int current = 0;
			for (SellingUnit unit : item.getSellingUnits()) {
				if (unit.getName().equals(item.getUnitName()))
					current = unitNames.size();
				unitNames.add(unit.getName());
			}
			units.setAdapter(new ArrayAdapter<String>(templates, R.layout.custom_row_spinner, unitNames));
			units.setSelection(current);
			final int shown = current;
			units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int picked, long id) {
					if (picked != shown) {
						item.setUnitsVisible(false);
						templates.updateTemplateQty(item.getItemId(), item.getQuantity(), item.getSellingUnits().get(picked).getCode());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		return row;
	}

	/** Sends a typed quantity that differs from the item's; the item takes it, so Done and then leaving the field send it once. */
	private void keepQuantity(TemplateDetailItem item, TextView quantity) {
		String typed = quantity.getText().toString().trim();
		if (!typed.equals(item.getQuantity())) {
			item.setQuantity(typed);
			templates.updateTemplateQty(item.getItemId(), typed, item.getUnitCode());
		}
	}
}
