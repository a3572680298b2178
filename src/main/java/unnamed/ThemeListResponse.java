package unnamed;

import java.util.ArrayList;

/**
 * A ThemeListResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class ThemeListResponse {

	private String result, locationId;
	private ArrayList<LocationItem> locations = new ArrayList<LocationItem>();

	public String getResult() {
		return result;
	}

	public String getLocationId() {
		return locationId;
	}

	public ArrayList<LocationItem> getLocations() {
		return locations;
	}
}
