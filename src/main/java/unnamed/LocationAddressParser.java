package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListLocationAddress: one DeliveryAddress per &lt;deliveryAddress&gt; record.
 */
public class LocationAddressParser extends XmlReplyHandler<DeliveryAddress> {

	public LocationAddressParser() {
		super(DeliveryAddress.class, "deliveryAddress");
	}

	public ArrayList<DeliveryAddress> getResult() {
		return records;
	}
}
