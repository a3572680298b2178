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
}
