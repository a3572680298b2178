package unnamed;

/**
 * Parses the reply to CheckDeliverySet into one DeliveryCheck.
 */
public class DeliverySetParser extends XmlReplyHandler<DeliveryCheck> {

	public DeliverySetParser() {
		super(DeliveryCheck.class, null);
	}

	public DeliveryCheck getResult() {
		return reply;
	}
}
