package unnamed;

import java.util.ArrayList;

/**
 * A SearchResult record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SearchResult {

	private String status, message, title;
	private ArrayList<Product> products = new ArrayList<Product>();

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}
}
