package unnamed;

/**
 * The value chosen for an OptionItem.
 */
public class OptionValue {

	private String selectedValue;

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
}
