package unnamed;

/**
 * An MB code a basket line can carry (a record of the ListMBCodes reply); XmlReplyHandler fills its fields by tag name.
 */
public class MbSelectionItem {

	private String code, displayName, selectionValue;

	public String getCode() {
		return code;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getSelectionValue() {
		return selectionValue;
	}
}
