package unnamed;

/**
 * Parses the reply to CountProductOptions1, EditNewOptions into one ExtraListResponse.
 */
public class ProductOptionsParser extends XmlReplyHandler<ExtraListResponse> {

	public ProductOptionsParser() {
		super(ExtraListResponse.class, null);
	}

	public ExtraListResponse getResult() {
		return reply;
	}
}
