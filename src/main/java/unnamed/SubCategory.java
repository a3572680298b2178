package unnamed;

/**
 * A SubCategory record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class SubCategory {

	private String code, name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
