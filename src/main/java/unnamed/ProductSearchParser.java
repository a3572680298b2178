package unnamed;

/**
 * Parses the reply to ProductSearch, ProductSearch, ProductSearchNoLogin into one SearchResult.
 */
public class ProductSearchParser extends XmlReplyHandler<SearchResult> {

	public ProductSearchParser() {
		super(SearchResult.class, null);
	}

	public SearchResult getResult() {
		return reply;
	}
}
