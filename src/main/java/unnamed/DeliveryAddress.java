package unnamed;

import java.io.Serializable;

/**
 * A DeliveryAddress record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class DeliveryAddress implements Serializable {
	/** A collection location / delivery address: its name and the address as one line. */
	private String name, address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/** For checkout's collection: the location's id, address lines, default flag (Y) and collection date-time; selected is the app's own mark. */
	private String id, addressLine1, addressLine2, defaultFlag, collectionDateTime;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getDefaultFlag() {
		return defaultFlag;
	}

	public String getCollectionDateTime() {
		return collectionDateTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
