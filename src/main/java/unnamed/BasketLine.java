/*
 * Holds one basket line as the server sent it, plus the display state the basket screen attaches
 * to it: the formatted price and the selling units for its unit spinner. The server fields are
 * strings that are null until filled and have only getters. Only the formatted price, the units
 * and the two flags have setters.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One line of the basket (a &lt;lines&gt; element of the CloudFinalize reply) and what the basket screen adds to it: the
 * formatted price and the selling units loaded for it.
 */
public class BasketLine {

	/**
	 * Quantity and price stay as text. BasketAdapter puts them straight into edit boxes and reads
	 * back what is typed.
	 */
	private String basketId, sku, productName, variant, supplierId, supplierName, companyCode, companyName, unitCode, unitName,
			unitGroup, quantity, price, linePrice, stockStatus, mbCode;
	private String formattedPrice;
	private ArrayList<SellingUnit> sellingUnits;
	private boolean unitsLoaded, unitsVisible;

	public String getBasketId() {
		return basketId;
	}

	public String getSku() {
		return sku;
	}

	public String getProductName() {
		return productName;
	}

	public String getVariant() {
		return variant;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getUnitGroup() {
		return unitGroup;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getPrice() {
		return price;
	}

	public String getLinePrice() {
		return linePrice;
	}

	public String getStockStatus() {
		return stockStatus;
	}

	public String getMbCode() {
		return mbCode;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}

	public void setFormattedPrice(String formattedPrice) {
		this.formattedPrice = formattedPrice;
	}

	public ArrayList<SellingUnit> getSellingUnits() {
		return sellingUnits;
	}

	@SuppressWarnings("unchecked")
	public void setSellingUnits(ArrayList sellingUnits) {
		this.sellingUnits = sellingUnits;
	}

	public void setUnitsLoaded(boolean unitsLoaded) {
		this.unitsLoaded = unitsLoaded;
	}

	/**
	 * BasketAdapter shows the unit spinner only when this is true and getSellingUnits is not null.
	 */
	public boolean isUnitsVisible() {
		return unitsVisible;
	}

	public void setUnitsVisible(boolean unitsVisible) {
		this.unitsVisible = unitsVisible;
	}
}
