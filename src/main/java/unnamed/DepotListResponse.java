package unnamed;

import java.util.ArrayList;

/**
 * A DepotListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class DepotListResponse {

	private ArrayList<Depot> depots = new ArrayList<Depot>();

	public ArrayList<Depot> getDepots() {
		return depots;
	}
}
