package unnamed;

import java.util.ArrayList;

/**
 * A record of the DisplayProductDetails reply: the product's pictures, details (HTML), tech sheet count and related products.
 */
public class ProductDetailsResponse {

	private String status, techSheetCount, image1, image2, image3, details;
	private ArrayList<RelatedItem> relatedItems;

	public String getStatus() {
		return status;
	}

	public String getTechSheetCount() {
		return techSheetCount;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getDetails() {
		return details;
	}

	public ArrayList<RelatedItem> getRelatedItems() {
		return relatedItems;
	}
}
