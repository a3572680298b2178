/*
 * Holds one template item's reply fields plus the screen state that TemplateDetailAdapter reads
 * and changes: the row's tick, whether the units spinner shows, and the loaded selling units.
 */
package unnamed;

import java.util.ArrayList;

/**
 * An item of an order template (the DisplayTemplateDetails reply) and its state on the screen; XmlReplyHandler fills its fields by tag name.
 */
public class TemplateDetailItem {

	private String itemId, productName, quantity, unitCode, unitName, price;
	/**
	 * selected follows the row's tick and feeds getSelectedIds; unitsVisible shows the units
	 * spinner and is cleared once a different unit is picked.
	 */
	private boolean selected, unitsLoaded, unitsVisible;
	private ArrayList<SellingUnit> sellingUnits;

	public String getItemId() {
		return itemId;
	}

	public String getProductName() {
		return productName;
	}

	public String getQuantity() {
		return quantity;
	}

	/**
	 * keepQuantity stores the typed text here before sending it, so a later Done or focus loss
	 * with the same text sends nothing.
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getPrice() {
		return price;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setUnitsLoaded(boolean unitsLoaded) {
		this.unitsLoaded = unitsLoaded;
	}

	public boolean isUnitsVisible() {
		return unitsVisible;
	}

	public void setUnitsVisible(boolean unitsVisible) {
		this.unitsVisible = unitsVisible;
	}

	public ArrayList<SellingUnit> getSellingUnits() {
		return sellingUnits;
	}

	@SuppressWarnings("unchecked")
	public void setSellingUnits(ArrayList sellingUnits) {
		this.sellingUnits = sellingUnits;
	}
}
