package unnamed;

/**
 * Parses the reply to ListSubOptions into one OptionsResponse.
 */
public class SubOptionsParser extends XmlReplyHandler<OptionsResponse> {

	public SubOptionsParser() {
		super(OptionsResponse.class, null);
	}

	public OptionsResponse getResult() {
		return reply;
	}
}
