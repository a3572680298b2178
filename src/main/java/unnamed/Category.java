package unnamed;

/**
 * A Category record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Category {

	private String code, name, subCategoryCount;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getSubCategoryCount() {
		return subCategoryCount;
	}
}
