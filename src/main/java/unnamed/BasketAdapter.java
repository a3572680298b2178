/*
 * Shows the basket as an expandable list of supplier groups and their lines, narrowed by a search
 * text, and hands every edit made on a row to the Basket activity that hosts it. Server data
 * enters through setGroups, which keeps the full list in allGroups and reapplies the last search
 * through filter to build groups. The count, item and view methods and the selection getters read
 * only groups. Ticks are kept by basket id in selected, so they survive filtering and row
 * recycling. A row edit first sets its values on Basket and then calls listSellingUnits, either
 * directly from the unit text or through changeLine.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.Basket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The basket's groups (rows basket_group: supplier, company, total) and lines (rows basket_row), narrowed by the search text.
 * A line is ticked for delete / add to list; its product name opens it on the Order screen (Basket.editBasket(true)); its
 * quantity, selling unit, price and MB code are changed through Basket's public members (listSellingUnits, listMbCodes).
 */
public class BasketAdapter extends BaseExpandableListAdapter {

	/**
	 * Also serves as the Context for inflating rows, building the spinner adapter and reading
	 * string resources.
	 */
	private final Basket basket;
	/**
	 * allGroups is the full list last passed to setGroups. groups is what the list shows: the same
	 * object when the search is empty, otherwise fresh OrderGroup copies that hold only the
	 * matching lines.
	 */
	private ArrayList<OrderGroup> allGroups, groups;
	/**
	 * Kept so that setGroups can reapply the current search to new data. It starts empty, which
	 * shows everything.
	 */
	private String filterText = "";
	/**
	 * Holds the basket ids of ticked lines. Ids are used rather than positions, so a tick stays
	 * with its line when filtering moves it.
	 */
	private final HashSet<String> selected = new HashSet<String>();
	/**
	 * These are positions in groups, not in allGroups, so they point at a different line once the
	 * search text changes.
	 */
	private int selectedGroupPosition, selectedChildPosition;

	public BasketAdapter(Activity activity, ArrayList<OrderGroup> groups, ExpandableListView list, String baseUrl) {
		// Only a Basket activity works here. Any other type fails this cast with
		// ClassCastException.
		this.basket = (Basket) activity;
		// Runs filter with the empty starting text, so groups starts out as the full list.
		setGroups(groups);
	}

	/** New groups from the server; ticks of lines no longer there are dropped. */
	public void setGroups(ArrayList<OrderGroup> groups) {
		allGroups = groups;
		HashSet<String> present = new HashSet<String>();
		for (OrderGroup group : groups)
			for (BasketLine line : group.getLines())
				present.add(line.getBasketId());
		// For example, if A and B are ticked and the new lines are A and C, only A stays ticked,
		// so a line the server dropped cannot show up in getSelection.
		selected.retainAll(present);
		// Reapplies the current search to the new data and notifies the list.
		filter(filterText);
	}

	/** Shows the lines whose product name or sku holds the text (ignoring case), in groups that keep at least one line. */
	public void filter(String text) {
		filterText = text;
		// Empty text skips all copying, and groups then refers to allGroups itself.
		if (text.isEmpty()) {
			groups = allGroups;
		} else {
			groups = new ArrayList<OrderGroup>();
			for (OrderGroup group : allGroups) {
				ArrayList<BasketLine> lines = new ArrayList<BasketLine>();
				// This is a case-insensitive substring match on the name or the sku. For example,
				// the text "BOLT" keeps a line named "Hex bolt M8" whatever its sku is.
				for (BasketLine line : group.getLines())
					if (line.getProductName().toLowerCase().contains(text.toLowerCase()) || line.getSku().toLowerCase().contains(text.toLowerCase()))
						lines.add(line);
				// A group with no matching line is left out entirely rather than shown empty.
				if (lines.isEmpty())
					continue;
				// A copy is made so that the full group in allGroups keeps all its lines. The
				// total is copied from the whole group, not summed from the matching lines.
				OrderGroup shown = new OrderGroup();
				shown.setSupplierId(group.getSupplierId());
				shown.setSupplierName(group.getSupplierName());
				shown.setCompanyCode(group.getCompanyCode());
				shown.setCompanyName(group.getCompanyName());
				shown.setTotal(group.getTotal());
				shown.setLines(lines);
				groups.add(shown);
			}
		}
		// Needed after either branch so the list redraws from the new groups.
		notifyDataSetChanged();
	}

	/** The shown groups. */
	public List<OrderGroup> getGroups() {
		return groups;
	}

	public boolean hasSelection() {
		// Goes through getSelection, so a ticked line hidden by the search does not count.
		return !getSelection().isEmpty();
	}

	/** The ticked lines among those shown. */
	public ArrayList<SelectedItem> getSelection() {
		ArrayList<SelectedItem> items = new ArrayList<SelectedItem>();
		// Walks the shown lines rather than the selected set. The result follows screen order and
		// leaves out ticked lines the search hides, though those stay ticked for later.
		for (OrderGroup group : groups)
			for (BasketLine line : group.getLines())
				if (selected.contains(line.getBasketId()))
					items.add(new SelectedItem(line.getBasketId()));
		return items;
	}

	/** Every shown line. */
	public ArrayList<SelectedItem> getAllSelectables() {
		ArrayList<SelectedItem> items = new ArrayList<SelectedItem>();
		for (OrderGroup group : groups)
			for (BasketLine line : group.getLines())
				items.add(new SelectedItem(line.getBasketId()));
		return items;
	}

	/** The number of lines of the largest shown group (Basket takes groups x this as "every line" only when all groups are that size). */
	public int getItemsPerGroup() {
		// For example, shown groups of 3 and 5 lines give 5, and no groups at all give 0.
		int most = 0;
		for (OrderGroup group : groups)
			most = Math.max(most, group.getLines().size());
		return most;
	}

	/** The group and line that last asked for its selling units. */
	public int getSelectedGroupPosition() {
		return selectedGroupPosition;
	}

	public int getSelectedChildPosition() {
		return selectedChildPosition;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getLines().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getLines().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift whenever filtering changes groups.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View row, ViewGroup parent) {
		// A recycled row is reused as passed in; only a missing row is inflated.
		if (row == null)
			row = LayoutInflater.from(basket).inflate(R.layout.basket_group, parent, false);
		OrderGroup group = groups.get(groupPosition);
		TextView name = (TextView) row.findViewById(R.id.txtGroupName);
		name.setTypeface(FontManager.getInstance().getTypeface());
		// The title is the basket_group_name resource filled with the supplier and company names.
		name.setText(basket.getString(R.string.basket_group_name, group.getSupplierName(), group.getCompanyName()));
		((TextView) row.findViewById(R.id.txtGroupTotal)).setText(group.getTotal());
		return row;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View row, ViewGroup parent) {
		if (row == null)
			row = LayoutInflater.from(basket).inflate(R.layout.basket_row, parent, false);
		final BasketLine line = groups.get(groupPosition).getLines().get(childPosition);
		CheckBox select = (CheckBox) row.findViewById(R.id.chkSelect);
		// The box state is set before the listener is attached. A click listener does not fire on
		// setChecked, so binding a recycled row never changes the selected set.
		select.setChecked(selected.contains(line.getBasketId()));
		// The listener is replaced on every bind so that it acts on this row's line, not on the
		// line the recycled row showed before.
		select.setOnClickListener(v -> {
			if (((CheckBox) v).isChecked())
				selected.add(line.getBasketId());
			else
				selected.remove(line.getBasketId());
		});
		TextView name = (TextView) row.findViewById(R.id.txtProductName);
		name.setTypeface(FontManager.getInstance().getTypeface());
		name.setText(line.getProductName());
		name.setOnClickListener(v -> {
			// The basket id is stored first so that editBasket(true) opens this line.
			basket.setBasketId(line.getBasketId());
			basket.editBasket(true);
		});
		((TextView) row.findViewById(R.id.txtLinePrice)).setText(line.getFormattedPrice());
		((TextView) row.findViewById(R.id.txtSku)).setText(basket.getString(R.string.basket_sku, line.getSku(), line.getVariant()));
		// The warning is visible only for the status "Exceeded Fail", in any case.
		row.findViewById(R.id.txtStockStatus).setVisibility(line.getStockStatus().equalsIgnoreCase("Exceeded Fail") ? View.VISIBLE : View.GONE);

		final EditText quantity = (EditText) row.findViewById(R.id.edtQuantity);
		quantity.setText(line.getQuantity());
		row.findViewById(R.id.btnQuantity).setOnClickListener(v -> {
			// The typed quantity is stored trimmed. changeLine then resends the line in its
			// current unit with mode 1, which uses that quantity.
			basket.setAlternateQty(quantity.getText().toString().trim());
			changeLine(line, line.getUnitCode(), 1);
		});
		final EditText price = (EditText) row.findViewById(R.id.edtPrice);
		price.setText(line.getPrice());
		row.findViewById(R.id.btnPrice).setOnClickListener(v -> {
			// This works the same way for the price, with mode 2.
			basket.setAlternatePrice(price.getText().toString().trim());
			changeLine(line, line.getUnitCode(), 2);
		});

		TextView unit = (TextView) row.findViewById(R.id.txtUnit);
		unit.setText(line.getUnitName());
		unit.setOnClickListener(v -> {
			// Records which shown line asked, for Basket to read back. fromSearch is true here,
			// while changeLine sets it false, which tells the two paths apart.
			selectedGroupPosition = groupPosition;
			selectedChildPosition = childPosition;
			basket.setUnitCode(line.getUnitCode());
			basket.setUnitGroup(line.getUnitGroup());
			basket.setFromSearch(true);
			basket.listSellingUnits();
		});
		Spinner units = (Spinner) row.findViewById(R.id.spnUnits);
		// The spinner replaces the unit text only when the line is flagged visible and its selling
		// units are set. Otherwise the plain unit text shows.
		boolean showUnits = line.isUnitsVisible() && line.getSellingUnits() != null;
		units.setVisibility(showUnits ? View.VISIBLE : View.GONE);
		unit.setVisibility(showUnits ? View.GONE : View.VISIBLE);
		// Clears the recycled row's old listener first, so resetting the adapter and selection
		// below cannot resend a different line.
		units.setOnItemSelectedListener(null);
		if (showUnits) {
			final ArrayList<SellingUnit> sellingUnits = line.getSellingUnits();
			ArrayList<String> unitNames = new ArrayList<String>();
			// current stays 0 when no unit matches the line's code. For example, units EA and BX
			// with a line unit of BX give index 1.
			int current = 0;
			for (SellingUnit sellingUnit : sellingUnits) {
				if (sellingUnit.getCode().equals(line.getUnitCode()))
					current = unitNames.size();
				unitNames.add(sellingUnit.getName());
			}
			units.setAdapter(new ArrayAdapter<String>(basket, R.layout.custom_row_spinner, unitNames));
			units.setSelection(current, false);
			units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Choosing the line's own unit does nothing, so the initial selection callback
					// does not resend the line. Any other unit resends it in that unit with mode
					// 0.
					if (!sellingUnits.get(position).getCode().equals(line.getUnitCode()))
						changeLine(line, sellingUnits.get(position).getCode(), 0);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		TextView mbCode = (TextView) row.findViewById(R.id.txtMbCode);
		mbCode.setText(basket.getString(R.string.basket_mb_code,
				line.getMbCode() == null || line.getMbCode().isEmpty() ? basket.getString(R.string.basket_no_mb_code) : line.getMbCode()));
		mbCode.setOnClickListener(v -> {
			// The current code and the basket id are set on Basket before listMbCodes is called.
			basket.setCurrentMbCode(line.getMbCode());
			basket.setMbSelection(line.getBasketId());
			basket.listMbCodes(line.getMbCode());
		});
		return row;
	}

	/** Re-sends the line in the given unit, with the quantity (mode 1) or price (mode 2) Basket holds, or as it is (mode 0). */
	private void changeLine(BasketLine line, String unitCode, int overrideMode) {
		// All these values are set on Basket before listSellingUnits is called. fromSearch false
		// marks this path apart from the unit-text tap.
		basket.setBasketId(line.getBasketId());
		basket.setUnitCode(unitCode);
		basket.setUnitGroup(line.getUnitGroup());
		basket.setFromSearch(false);
		basket.setOverrideMode(overrideMode);
		basket.listSellingUnits();
	}
}
