/*
 * Holds the product of one basket line as the edit reply gives it: many string fields plus two
 * string lists, each exposed only through a getter. Nothing in the class sets, parses or checks a
 * value, so a field the reply lacks stays null and every number, such as quantity, price or stock,
 * arrives as text the caller must parse. The same object also carries the line's delivery and
 * order details, so one instance describes both what was ordered and where it goes.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The product of a basket line as EditBasket answers it (EditBasketResponse.products): what Basket re-sends with InsertIntoBasket
 * and what it opens Order with.
 */
public class ProductItem {

	/**
	 * Product, pricing and limit values are kept as strings; a blank or non-numeric quantity,
	 * price or limit is stored as it came and fails only when a caller parses it.
	 */
	private String productCode, quantity, price, sellingUnit, accountRef, supplierRef, supplierId, priceLevel, discountCode,
			discountPercent, subscription, minQty, maxQty, step, packSize, deliveryCode, sku, productName, campaignId, supplierName,
			special, templateFlag, sortOrder, basketGroup, extraLine, note, reference, url, basePrice, baseUnit, company, stock,
			countExtra, countPreplus, overridePrice;
	/**
	 * options and selectedOptions are separate lists with no link kept between their indexes;
	 * either stays null when the reply has none, so code iterating them must check for null first.
	 */
	private ArrayList<String> options, selectedOptions;

	public String getProductCode() {
		return productCode;
	}

	public String getQuantity() {
		// Returns the raw text, e.g. "2" or "", not a number; null if the reply carried no
		// quantity.
		return quantity;
	}

	public String getPrice() {
		return price;
	}

	public String getSellingUnit() {
		return sellingUnit;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public String getSupplierRef() {
		return supplierRef;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public String getPriceLevel() {
		return priceLevel;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getSubscription() {
		return subscription;
	}

	public String getMinQty() {
		// minQty, maxQty and step are text as well; compared as strings "10" sorts before "9", so
		// they must be parsed before a quantity is checked against them.
		return minQty;
	}

	public String getMaxQty() {
		return maxQty;
	}

	public String getStep() {
		return step;
	}

	public String getPackSize() {
		return packSize;
	}

	public String getDeliveryCode() {
		return deliveryCode;
	}

	public String getSku() {
		return sku;
	}

	public String getProductName() {
		return productName;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public String getSpecial() {
		return special;
	}

	public String getTemplateFlag() {
		return templateFlag;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public String getBasketGroup() {
		return basketGroup;
	}

	public String getExtraLine() {
		return extraLine;
	}

	public String getNote() {
		return note;
	}

	public String getReference() {
		return reference;
	}

	public String getUrl() {
		return url;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public String getCompany() {
		return company;
	}

	public String getStock() {
		return stock;
	}

	public String getCountExtra() {
		return countExtra;
	}

	public String getCountPreplus() {
		return countPreplus;
	}

	public String getOverridePrice() {
		return overridePrice;
	}

	public ArrayList<String> getOptions() {
		// Returns the held list itself, so any change a caller makes to it shows in this item.
		return options;
	}

	public ArrayList<String> getSelectedOptions() {
		return selectedOptions;
	}

	/** Order, opening a basket line to edit: the line's delivery details, unit, prices and references. */
	private String deliveryName, address1, address2, address3, address4, town, county, postcode, country, countryCode, phone, orderReference, basketId, totalPrice, email, contactName, unitCode, unitPrice, sellerRef, sellerName, promoCode, deliveryDate, notes, poNumber, customerRef, deliveryMethod;

	public String getDeliveryName() {
		return deliveryName;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getAddress3() {
		return address3;
	}

	public String getAddress4() {
		return address4;
	}

	public String getTown() {
		return town;
	}

	public String getCounty() {
		return county;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public String getBasketId() {
		return basketId;
	}

	/**
	 * Text like the other prices, and null when the line's reply had no total.
	 */
	public String getTotalPrice() {
		return totalPrice;
	}

	public String getEmail() {
		return email;
	}

	public String getContactName() {
		return contactName;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getSellerRef() {
		return sellerRef;
	}

	public String getSellerName() {
		return sellerName;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public String getNotes() {
		return notes;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public String getCustomerRef() {
		return customerRef;
	}

	public String getDeliveryMethod() {
		return deliveryMethod;
	}
}
