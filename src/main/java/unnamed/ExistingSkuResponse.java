/*
 * ExistingSkuParser passes a null record tag, so one object holds the whole CheckForExistingSku
 * reply; the getters below only read its fields.
 */
package unnamed;

/**
 * The reply to CheckForExistingSku: the product variant the chosen features make.
 */
public class ExistingSkuResponse {

	/**
	 * Every field is text, stock included; this class never sets one, so a field left unfilled
	 * reads as null.
	 */
	private String status, title, message, productName, childSku, stock, imageUrl, baseUrl;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getProductName() {
		return productName;
	}

	public String getChildSku() {
		return childSku;
	}

	public String getStock() {
		return stock;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
