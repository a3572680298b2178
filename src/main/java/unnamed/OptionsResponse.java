package unnamed;

import java.util.ArrayList;

/**
 * The reply to ListSubOptions: the sub-options of the value asked for.
 */
public class OptionsResponse {

	private ArrayList<SubOption> options;

	public ArrayList<SubOption> getOptions() {
		return options;
	}
}
