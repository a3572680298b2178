/*
 * Keeps the Order screen's working values as plain strings, plus the option list and a flag, with
 * no checks or conversions. Each getter returns exactly what its paired setter last stored, or
 * null if it was never set. Some values have only a setter and accountName has only a getter, so
 * adding a read or a write means first checking which side exists.
 */
package unnamed;

import java.util.ArrayList;

/**
 * What the Order screen has gathered about the item being ordered: the product, the delivery
 * details (from the default delivery or the basket line being edited), the chosen options and the
 * last price. The screen writes some values under one name and reads them under another
 * (setAddress1 / getAddressLine1, setTown / getTownName, ...): each such pair is one value here.
 */
public class OrderState {

	/**
	 * Prices, amounts and quantity are all kept as text, so any arithmetic or formatting is left
	 * to the callers. Every field starts null.
	 */
	private String accountRef, accountName, deliveryName, address1, address2, address3, address4, campaignId, town, county,
			postcode, country, countryCode, phone, orderReference, basketId, totalPrice, email, contactName, productName,
			quantity, unitCode, sku, supplierId, supplierName, unitPrice, sellerRef, sellerName, promoCode, discountCode,
			deliveryDate, notes, poNumber, customerRef, deliveryMethod, sellerPrice, overrideType, productCode, comment,
			vatAmount, netAmount;
	/**
	 * Null until setOptionItems is called. The list is stored and handed back as the same
	 * instance, not copied, so changes made through getOptionItems show up here.
	 */
	private ArrayList<OptionItem> optionItems;
	/**
	 * Starts false and changes only through setHasOptions.
	 */
	private boolean hasOptions;

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	/**
	 * Reads the value written by setAddress1. The two names must stay paired: renaming only one
	 * side would leave the field written but never read, or the reverse.
	 */
	public String getAddressLine1() {
		return address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddressLine2() {
		return address2;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getAddressLine3() {
		return address3;
	}

	public void setAddress4(String address4) {
		this.address4 = address4;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setTown(String town) {
		this.town = town;
	}

	/**
	 * Returns what setTown stored. The county, postcode, country, phone, email and contact readers
	 * below pair with their setters in the same way under different names.
	 */
	public String getTownName() {
		return town;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCountyName() {
		return county;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcodeText() {
		return postcode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryName() {
		return country;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneNumber() {
		return phone;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public void setBasketId(String basketId) {
		this.basketId = basketId;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailAddress() {
		return email;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContact() {
		return contactName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * The quantity is text, so an empty or non-numeric value is stored as given.
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity() {
		return quantity;
	}

	/** The selling unit of the item; the basket line being edited gives its unit code. */
	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	/**
	 * getSellingUnit and getUnitName both return the code set by setUnitCode. There is no separate
	 * unit name, so a caller showing getUnitName displays the code.
	 */
	public String getSellingUnit() {
		return unitCode;
	}

	public String getUnitName() {
		return unitCode;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setSellerRef(String sellerRef) {
		this.sellerRef = sellerRef;
	}

	public String getSellerRef() {
		return sellerRef;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public void setCustomerRef(String customerRef) {
		this.customerRef = customerRef;
	}

	public String getCustomerRef() {
		return customerRef;
	}

	/** The delivery method's code, sent with the basket line. */
	public void setDeliveryMethod(String deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	/**
	 * Returns what setDeliveryMethod stored; the two are one field.
	 */
	public String getDeliveryCode() {
		return deliveryMethod;
	}

	public void setSellerPrice(String sellerPrice) {
		this.sellerPrice = sellerPrice;
	}

	/**
	 * sellerPrice and unitPrice are separate fields: setting one does not change the other, and
	 * only sellerPrice can be read back.
	 */
	public String getSellerPrice() {
		return sellerPrice;
	}

	public void setOverrideType(String overrideType) {
		this.overrideType = overrideType;
	}

	public String getOverrideType() {
		return overrideType;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setVatAmount(String vatAmount) {
		this.vatAmount = vatAmount;
	}

	public void setNetAmount(String netAmount) {
		this.netAmount = netAmount;
	}

	public void setOptionItems(ArrayList<OptionItem> optionItems) {
		this.optionItems = optionItems;
	}

	public ArrayList<OptionItem> getOptionItems() {
		return optionItems;
	}

	public void setHasOptions(boolean hasOptions) {
		this.hasOptions = hasOptions;
	}
}
