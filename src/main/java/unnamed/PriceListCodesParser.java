package unnamed;

/**
 * Parses the reply to ListPriceListCodes into one PriceListResponse.
 */
public class PriceListCodesParser extends XmlReplyHandler<PriceListResponse> {

	public PriceListCodesParser() {
		super(PriceListResponse.class, null);
	}

	public PriceListResponse getResult() {
		return reply;
	}
}
