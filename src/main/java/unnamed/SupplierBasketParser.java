package unnamed;

/**
 * Parses the reply to UpdateSupplierBasket into one CheckoutDetails.
 */
public class SupplierBasketParser extends XmlReplyHandler<CheckoutDetails> {

	public SupplierBasketParser() {
		super(CheckoutDetails.class, null);
	}

	public CheckoutDetails getResult() {
		return reply;
	}
}
