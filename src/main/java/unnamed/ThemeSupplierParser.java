package unnamed;

/**
 * Parses the reply to ChooseThemeSupp into one ThemeListResponse.
 */
public class ThemeSupplierParser extends XmlReplyHandler<ThemeListResponse> {

	public ThemeSupplierParser() {
		super(ThemeListResponse.class, null);
	}

	public ThemeListResponse getResult() {
		return reply;
	}
}
