package unnamed;

/**
 * A product related to the one shown by ProductDetails (a record of its reply).
 */
public class RelatedItem {

	private String sku, name;

	public String getSku() {
		return sku;
	}

	public String getName() {
		return name;
	}
}
