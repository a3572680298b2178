package unnamed;

/**
 * The reply to FetchChildSKu: the product variant (child SKU) the chosen options make.
 */
public class ChildSkuResponse {

	private String sku, name, basePrice, baseUnit, stock;

	public String getSku() {
		return sku;
	}

	public String getName() {
		return name;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public String getStock() {
		return stock;
	}
}
