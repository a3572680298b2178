package unnamed;

/**
 * A Brand record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Brand {

	private String code, name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
