package unnamed;

import java.util.ArrayList;

/**
 * A CurrencyListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class CurrencyListResponse {

	private ArrayList<Currency> currencies = new ArrayList<Currency>();

	public ArrayList<Currency> getCurrencies() {
		return currencies;
	}
}
