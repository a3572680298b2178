package unnamed;

import java.util.ArrayList;

/**
 * The reply to CountProductOptions: the names of the product's options.
 */
public class OptionCountResponse {

	private ArrayList<String> optionNames;

	public ArrayList<String> getOptionNames() {
		return optionNames;
	}
}
