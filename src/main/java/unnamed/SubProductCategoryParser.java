package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to SubProductCategoryList, SubProductCategoryList2, SubProductCategoryList3: one SubCategory per &lt;subCategory&gt; record.
 */
public class SubProductCategoryParser extends XmlReplyHandler<SubCategory> {

	public SubProductCategoryParser() {
		super(SubCategory.class, "subCategory");
	}

	public ArrayList<SubCategory> getResult() {
		return records;
	}
}
