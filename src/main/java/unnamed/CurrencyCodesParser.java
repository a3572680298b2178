package unnamed;

/**
 * Parses the reply to ListCurrencyCodes into one CurrencyListResponse.
 */
public class CurrencyCodesParser extends XmlReplyHandler<CurrencyListResponse> {

	public CurrencyCodesParser() {
		super(CurrencyListResponse.class, null);
	}

	public CurrencyListResponse getResult() {
		return reply;
	}
}
