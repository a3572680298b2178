package unnamed;

/**
 * Parses the reply to FetchChildSKu into one ChildSkuResponse.
 */
public class ChildSkuParser extends XmlReplyHandler<ChildSkuResponse> {

	public ChildSkuParser() {
		super(ChildSkuResponse.class, null);
	}

	public ChildSkuResponse getResult() {
		return reply;
	}
}
