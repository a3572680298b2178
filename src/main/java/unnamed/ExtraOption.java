package unnamed;

import java.io.Serializable;

/**
 * One option of a product (a record of the CountProductOptions1 / EditNewOptions reply) and the
 * value chosen for it. Order hands its options to ProductOptionsList, which returns the chosen
 * one (with its sub-option, if any) the same way.
 */
public class ExtraOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name, selectedValue, valueId, subValue;
	private boolean missing;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}

	public void setSubValue(String subValue) {
		this.subValue = subValue;
	}

	/** Set when Add finds the option unchosen, so the list can mark it. */
	public boolean isMissing() {
		return missing;
	}

	public void setMissing(boolean missing) {
		this.missing = missing;
	}
}
