package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ProductCategoryList, ProductCategoryList1, SlFilter, ProductCategoryList1_nologin: one Category per &lt;category&gt; record.
 */
public class ProductCategoryListParser extends XmlReplyHandler<Category> {

	public ProductCategoryListParser() {
		super(Category.class, "category");
	}

	public ArrayList<Category> getResult() {
		return records;
	}
}
