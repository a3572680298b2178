package unnamed;

/**
 * One option of the PrePlus1 reply: its name, type (LIST or free text), placeholder and default
 * value, and the value the user has chosen.
 */
public class OptionItem {

	private String name, defaultValue, type, placeholder;
	private OptionValue value;
	private boolean expanded;

	public String getName() {
		return name;
	}

	public OptionValue getValue() {
		return value;
	}

	public void setValue(OptionValue value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getType() {
		return type;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
