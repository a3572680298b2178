package unnamed;

/**
 * Parses the reply to DisplayTechSheet into one TechSheetResponse.
 */
public class TechSheetParser extends XmlReplyHandler<TechSheetResponse> {

	public TechSheetParser() {
		super(TechSheetResponse.class, null);
	}

	public TechSheetResponse getResult() {
		return reply;
	}
}
