package unnamed;

/**
 * The reply to getPdqno: the user's PDQ (card terminal) reference; XmlReplyHandler fills its fields by tag name.
 */
public class PdqResponse {

	private String pdqNumber;

	public String getPdqNumber() {
		return pdqNumber;
	}
}
