package unnamed;

/**
 * Parses the reply to CheckForExistingSku into one ExistingSkuResponse.
 */
public class ExistingSkuParser extends XmlReplyHandler<ExistingSkuResponse> {

	public ExistingSkuParser() {
		super(ExistingSkuResponse.class, null);
	}

	public ExistingSkuResponse getResult() {
		return reply;
	}
}
