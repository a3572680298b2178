package unnamed;

import java.util.ArrayList;

/**
 * A PriceListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class PriceListResponse {

	private ArrayList<PriceList> priceLists = new ArrayList<PriceList>();

	public ArrayList<PriceList> getPriceLists() {
		return priceLists;
	}
}
