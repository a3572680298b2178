/*
 * Holds one product's search-reply fields, all as strings, and orders products by name without
 * regard to case.
 */
package unnamed;

/**
 * A product of a search reply (one &lt;products&gt; element); lists sort by name.
 */
public class Product implements Comparable<Product> {

	private String sku, name, price;
	private String supplierId, supplierName, unit, stock, url, countExtra, countPreplus;

	public String getSku() {
		return sku;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public String getUnit() {
		return unit;
	}

	public String getStock() {
		return stock;
	}

	public String getUrl() {
		return url;
	}

	public String getCountExtra() {
		return countExtra;
	}

	public String getCountPreplus() {
		return countPreplus;
	}

	@Override
	public int compareTo(Product other) {
		// String.valueOf turns a null name into the text "null", so a nameless product sorts as if
		// named "null" instead of throwing; e.g. "apple" against "Banana" compares negative.
		return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
	}
}
