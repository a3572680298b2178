package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to FavouriteSummary: one Product per &lt;record&gt; record.
 */
public class FavouriteSummaryParser extends XmlReplyHandler<Product> {

	public FavouriteSummaryParser() {
		super(Product.class, "record");
	}

	public ArrayList<Product> getResult() {
		return records;
	}
}
