package unnamed;

import java.util.ArrayList;

/**
 * The reply to OverrideTypes: the ways a seller may override the price.
 */
public class OverrideTypesResponse {

	private ArrayList<OverrideType> types;

	public ArrayList<OverrideType> getTypes() {
		return types;
	}
}
