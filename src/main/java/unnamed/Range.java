package unnamed;

/**
 * A Range record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Range {

	private String code, name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
