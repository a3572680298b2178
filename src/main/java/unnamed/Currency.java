package unnamed;

/**
 * A currency of the ListCurrencyCodes reply: its name and code.
 */
public class Currency {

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
