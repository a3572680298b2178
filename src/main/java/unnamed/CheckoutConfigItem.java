package unnamed;

/**
 * One of the server's menu texts / labels (PostLogin, element menuTexts): its id, its type
 * ("MENU" for a menu row), whether the item is shown (visible Y/N), the company's own text, the
 * default text and a colour.
 */
public class CheckoutConfigItem {

	private String id, type, visible, customText, defaultText, color;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getVisible() {
		return visible;
	}

	public String getCustomText() {
		return customText;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public String getColor() {
		return color;
	}
}
