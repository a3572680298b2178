package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to GetDefaultDelivery: one DefaultDeliveryResponse per &lt;defaultDeliveryResponse&gt; record.
 */
public class DefaultDeliveryParser extends XmlReplyHandler<DefaultDeliveryResponse> {

	public DefaultDeliveryParser() {
		super(DefaultDeliveryResponse.class, "defaultDeliveryResponse");
	}

	public ArrayList<DefaultDeliveryResponse> getResult() {
		return records;
	}
}
