package unnamed;

/**
 * Parses the reply to PrePlus1 into one PrePlusResponse.
 */
public class PrePlusOneParser extends XmlReplyHandler<PrePlusResponse> {

	public PrePlusOneParser() {
		super(PrePlusResponse.class, null);
	}

	public PrePlusResponse getResult() {
		return reply;
	}
}
