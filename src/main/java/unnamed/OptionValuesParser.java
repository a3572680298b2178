package unnamed;

/**
 * Parses the reply to ListOptionValues into one OptionValuesResponse.
 */
public class OptionValuesParser extends XmlReplyHandler<OptionValuesResponse> {

	public OptionValuesParser() {
		super(OptionValuesResponse.class, null);
	}

	public OptionValuesResponse getResult() {
		return reply;
	}
}
