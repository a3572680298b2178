package unnamed;

/**
 * Parses the reply to CountProductOptions into one OptionCountResponse.
 */
public class ProductOptionCountParser extends XmlReplyHandler<OptionCountResponse> {

	public ProductOptionCountParser() {
		super(OptionCountResponse.class, null);
	}

	public OptionCountResponse getResult() {
		return reply;
	}
}
