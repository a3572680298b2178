package unnamed;

/**
 * A depot of the ListDepotCodes reply: its name and code.
 */
public class Depot {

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
