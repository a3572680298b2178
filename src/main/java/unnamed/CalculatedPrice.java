package unnamed;

/**
 * The reply to CalculatePrice (one record): the product's price for the quantity and unit asked, the labels and values of the three price lines, and what the Order screen shows with it (price breaks, favourite, tech sheet count).
 */
public class CalculatedPrice {

	private String status, title, message, displayPrice, basePrice, baseUnit, discountCode, hasPriceBreaks, favourite, techSheetCount, label1, value1, label2, value2, label3, value3, unitPrice, totalPrice, vatAmount, netAmount;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getDisplayPrice() {
		return displayPrice;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public String getHasPriceBreaks() {
		return hasPriceBreaks;
	}

	public String getFavourite() {
		return favourite;
	}

	public String getTechSheetCount() {
		return techSheetCount;
	}

	public String getLabel1() {
		return label1;
	}

	public String getValue1() {
		return value1;
	}

	public String getLabel2() {
		return label2;
	}

	public String getValue2() {
		return value2;
	}

	public String getLabel3() {
		return label3;
	}

	public String getValue3() {
		return value3;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getVatAmount() {
		return vatAmount;
	}

	public String getNetAmount() {
		return netAmount;
	}
}
