package unnamed;

/**
 * A price list of the ListPriceListCodes reply: its name and code.
 */
public class PriceList {

	private String name, code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}
}
