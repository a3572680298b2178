package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListProductBrand: one Brand per &lt;brand&gt; record.
 */
public class ProductBrandParser extends XmlReplyHandler<Brand> {

	public ProductBrandParser() {
		super(Brand.class, "brand");
	}

	public ArrayList<Brand> getResult() {
		return records;
	}
}
