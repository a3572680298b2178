package unnamed;

/**
 * Parses the reply to OverrideTypes into one OverrideTypesResponse.
 */
public class OverrideTypesParser extends XmlReplyHandler<OverrideTypesResponse> {

	public OverrideTypesParser() {
		super(OverrideTypesResponse.class, null);
	}

	public OverrideTypesResponse getResult() {
		return reply;
	}
}
