package unnamed;

/**
 * Parses the reply to getPdqno into one PdqResponse.
 */
public class PdqNoParser extends XmlReplyHandler<PdqResponse> {

	public PdqNoParser() {
		super(PdqResponse.class, null);
	}

	public PdqResponse getResult() {
		return reply;
	}
}
