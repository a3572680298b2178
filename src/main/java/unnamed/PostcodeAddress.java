package unnamed;

/**
 * One address of the PostCodeSearch reply; XmlReplyHandler fills its fields by tag name.
 */
public class PostcodeAddress {

	private String line1, line2, town, county, postcode;

	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}

	public String getTown() {
		return town;
	}

	public String getCounty() {
		return county;
	}

	public String getPostcode() {
		return postcode;
	}
}
