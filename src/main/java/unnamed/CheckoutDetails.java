/*
 * Holds what one supplier's part of checkout needs: the address, delivery and collection choices,
 * contact details, payment options, totals, display texts, and the reply status with its dialog
 * buttons. Every field is a string as sent, and is null when its tag was missing. Setters exist
 * only for the address, contact, reference, instruction, message, highlight and delivery-choice
 * fields. Being Serializable, the record can be passed between screens in an Intent or a Bundle.
 */
package unnamed;

import java.io.Serializable;

/**
 * One supplier's checkout: a record of the CheckoutSummary reply (element checkoutDetails) and the
 * reply to UpdateSupplierBasket (with its status, title, message and buttons); XmlReplyHandler fills
 * its fields by tag name. Flags are "Y"/"N"; deliveryMode "D" (delivery), "C" (collection) or "B" (both);
 * deliveryType "O" when a delivery option (optionCode) is chosen instead of a date.
 */
public class CheckoutDetails implements Serializable {

	/**
	 * address is a single text. addressLine1 to addressLine4 with postCode hold an address in
	 * parts, and only the parts have setters.
	 */
	private String address, addressLine1, addressLine2, addressLine3, addressLine4, postCode;
	/**
	 * Cash payment flags and text, plus the collection flags and chosen collection date. All are
	 * read-only here.
	 */
	private String cashPaymentDefault, cashPaymentEnabled, cashPaymentText, collectAllowed, collectionDate, collectionDatesEnabled;
	private String collectionDetailsTitle, collectionOptionText, contactFirstName, contactLastName, contactPhone, customerId;
	/**
	 * customerOrderRef and customerMessage can be overwritten through setters. dateMessage and the
	 * titles cannot.
	 */
	private String customerMessage, customerOrderRef, dateMessage, deliveryAddressTitle, deliveryDate, deliveryInstructionsTitle;
	/**
	 * deliveryMode and deliveryType hold the codes the class comment lists, compared as text.
	 */
	private String deliveryLabel, deliveryMessage, deliveryMode, deliveryOptionText, deliveryTitle, deliveryType;
	/**
	 * hideVat, hideDeliveryInstructions and highlightAddress are flag strings, and
	 * highlightAddress is the only one of them with a setter.
	 */
	private String deliveryValue, hideDeliveryInstructions, hideVat, highlightAddress, highlightColor, imageUrl;
	/**
	 * offloadRequired and liftingChainRequired are set by their setters. The two text fields
	 * beside them come from the reply only.
	 */
	private String instructions, itemsValue, liftingChainText, offloadRequiredText, offloadRequired, liftingChainRequired;
	/**
	 * The payment provider, environment and client key come straight from the reply and cannot be
	 * changed here.
	 */
	private String optionCode, orderSummaryTitle, payAllowed, payOnDeliveryAllowed, paymentClientKey, paymentEnvironment;
	private String paymentProvider, pdqTitle, poAuthButtonText, poAuthRequired, productName, promoCodeHint;
	private String showInstructions, showProduct, submitAllowed, submitButtonText, supplierAddress, supplierId;
	/**
	 * status, title and message, with the two button texts below, carry the UpdateSupplierBasket
	 * result.
	 */
	private String total, vatLabel, vatValue, status, title, message;
	private String positiveButton, negativeButton;

	/**
	 * Each getter returns the raw text, or null when the reply had no such tag.
	 */
	public String getAddress() {
		return address;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public String getAddressLine4() {
		return addressLine4;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getCashPaymentDefault() {
		return cashPaymentDefault;
	}

	public String getCashPaymentEnabled() {
		return cashPaymentEnabled;
	}

	public String getCashPaymentText() {
		return cashPaymentText;
	}

	public String getCollectAllowed() {
		return collectAllowed;
	}

	public String getCollectionDate() {
		return collectionDate;
	}

	public String getCollectionDatesEnabled() {
		return collectionDatesEnabled;
	}

	public String getCollectionDetailsTitle() {
		return collectionDetailsTitle;
	}

	public String getCollectionOptionText() {
		return collectionOptionText;
	}

	public String getContactFirstName() {
		return contactFirstName;
	}

	public String getContactLastName() {
		return contactLastName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerMessage() {
		return customerMessage;
	}

	public String getCustomerOrderRef() {
		return customerOrderRef;
	}

	public String getDateMessage() {
		return dateMessage;
	}

	public String getDeliveryAddressTitle() {
		return deliveryAddressTitle;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public String getDeliveryInstructionsTitle() {
		return deliveryInstructionsTitle;
	}

	public String getDeliveryLabel() {
		return deliveryLabel;
	}

	public String getDeliveryMessage() {
		return deliveryMessage;
	}

	public String getDeliveryMode() {
		return deliveryMode;
	}

	public String getDeliveryOptionText() {
		return deliveryOptionText;
	}

	public String getDeliveryTitle() {
		return deliveryTitle;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public String getDeliveryValue() {
		return deliveryValue;
	}

	public String getHideDeliveryInstructions() {
		return hideDeliveryInstructions;
	}

	public String getHideVat() {
		return hideVat;
	}

	public String getHighlightAddress() {
		return highlightAddress;
	}

	public String getHighlightColor() {
		return highlightColor;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getInstructions() {
		return instructions;
	}

	public String getItemsValue() {
		return itemsValue;
	}

	public String getLiftingChainText() {
		return liftingChainText;
	}

	public String getOffloadRequiredText() {
		return offloadRequiredText;
	}

	public String getOptionCode() {
		return optionCode;
	}

	public String getOrderSummaryTitle() {
		return orderSummaryTitle;
	}

	public String getPayAllowed() {
		return payAllowed;
	}

	public String getPayOnDeliveryAllowed() {
		return payOnDeliveryAllowed;
	}

	public String getPaymentClientKey() {
		return paymentClientKey;
	}

	public String getPaymentEnvironment() {
		return paymentEnvironment;
	}

	public String getPaymentProvider() {
		return paymentProvider;
	}

	public String getPdqTitle() {
		return pdqTitle;
	}

	public String getPoAuthButtonText() {
		return poAuthButtonText;
	}

	public String getPoAuthRequired() {
		return poAuthRequired;
	}

	public String getProductName() {
		return productName;
	}

	public String getPromoCodeHint() {
		return promoCodeHint;
	}

	public String getShowInstructions() {
		return showInstructions;
	}

	public String getShowProduct() {
		return showProduct;
	}

	public String getSubmitAllowed() {
		return submitAllowed;
	}

	public String getSubmitButtonText() {
		return submitButtonText;
	}

	public String getSupplierAddress() {
		return supplierAddress;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public String getTotal() {
		return total;
	}

	public String getVatLabel() {
		return vatLabel;
	}

	public String getVatValue() {
		return vatValue;
	}

	/**
	 * In a CheckoutSummary record these stay null unless the server also sent them per supplier.
	 */
	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getPositiveButton() {
		return positiveButton;
	}

	public String getNegativeButton() {
		return negativeButton;
	}

	/**
	 * Each setter only stores the value as given; nothing in this class sends or checks it.
	 */
	public void setSupplierAddress(String supplierAddress) {
		this.supplierAddress = supplierAddress;
	}

	public void setCustomerOrderRef(String customerOrderRef) {
		this.customerOrderRef = customerOrderRef;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public void setContactFirstName(String contactFirstName) {
		this.contactFirstName = contactFirstName;
	}

	public void setContactLastName(String contactLastName) {
		this.contactLastName = contactLastName;
	}

	public void setCustomerMessage(String customerMessage) {
		this.customerMessage = customerMessage;
	}

	/**
	 * Setting an address line does not update the single address text, which keeps the reply's
	 * value.
	 */
	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	/**
	 * Takes the flag text as given, without checking it is "Y" or "N".
	 */
	public void setHighlightAddress(String highlightAddress) {
		this.highlightAddress = highlightAddress;
	}

	/**
	 * deliveryDate and optionCode are independent. Setting one neither clears the other nor
	 * changes deliveryType, so the caller keeps the three consistent.
	 */
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	/**
	 * deliveryType has no setter here, so it keeps the value from the reply.
	 */
	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}

	public void setDeliveryMessage(String deliveryMessage) {
		this.deliveryMessage = deliveryMessage;
	}

	/**
	 * Stores the flag text as given, like the other setters.
	 */
	public void setOffloadRequired(String offloadRequired) {
		this.offloadRequired = offloadRequired;
	}

	public void setLiftingChainRequired(String liftingChainRequired) {
		this.liftingChainRequired = liftingChainRequired;
	}
}
