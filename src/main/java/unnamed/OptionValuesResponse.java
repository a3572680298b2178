package unnamed;

import java.util.ArrayList;

/**
 * The reply to ListOptionValues: the values the option can take after the options chosen before it, the sub-option of each value (empty for none) and the option's data.
 */
public class OptionValuesResponse {

	private ArrayList<String> values, subOptions;
	private String optionData;

	public ArrayList<String> getValues() {
		return values;
	}

	public ArrayList<String> getSubOptions() {
		return subOptions;
	}

	public String getOptionData() {
		return optionData;
	}
}
