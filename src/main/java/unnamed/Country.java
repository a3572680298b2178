package unnamed;

/**
 * A country of the CountryList reply.
 */
public class Country {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The country's code (ISO 3166 alpha-2), sent with a card payment. */
	private String code;

	public String getCode() {
		return code;
	}
}
