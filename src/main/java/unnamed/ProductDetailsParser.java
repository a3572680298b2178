package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to DisplayProductDetails: one ProductDetailsResponse per &lt;productDetailsResponse&gt; record.
 */
public class ProductDetailsParser extends XmlReplyHandler<ProductDetailsResponse> {

	public ProductDetailsParser() {
		super(ProductDetailsResponse.class, "productDetailsResponse");
	}

	public ArrayList<ProductDetailsResponse> getResult() {
		return records;
	}
}
