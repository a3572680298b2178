package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListDeliveryOptionsText: one DeliveryOption per &lt;deliveryOption&gt; record.
 */
public class DeliveryOptionsTextParser extends XmlReplyHandler<DeliveryOption> {

	public DeliveryOptionsTextParser() {
		super(DeliveryOption.class, "deliveryOption");
	}

	public ArrayList<DeliveryOption> getResult() {
		return records;
	}
}
