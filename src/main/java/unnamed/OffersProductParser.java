package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to OffersProduct: one Product per &lt;record&gt; record.
 */
public class OffersProductParser extends XmlReplyHandler<Product> {

	public OffersProductParser() {
		super(Product.class, "record");
	}

	public ArrayList<Product> getResult() {
		return records;
	}
}
