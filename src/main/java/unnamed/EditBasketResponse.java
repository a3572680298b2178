package unnamed;

import java.util.ArrayList;

/**
 * A EditBasketResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class EditBasketResponse {

	/** The line's product (one <products> element). */
	private ArrayList<ProductItem> products;

	public ArrayList<ProductItem> getProducts() {
		return products;
	}
}
