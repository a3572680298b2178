package unnamed;

/**
 * Parses the reply to ListDepotCodes into one DepotListResponse.
 */
public class DepotCodesParser extends XmlReplyHandler<DepotListResponse> {

	public DepotCodesParser() {
		super(DepotListResponse.class, null);
	}

	public DepotListResponse getResult() {
		return reply;
	}
}
