/*
 * Turns each request's arguments into the p_msg text through one helper, message, which takes
 * names and values in alternating order. Each builder fixes the field names and their order;
 * message converts every value to text, flattens lists into comma-joined text, and URL-encodes the
 * value as UTF-8 while writing names as given. Builders with no pairs return an empty string. The
 * result is one form field beside the module name and user id, as ProductSearchTask sends it.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds the p_msg field of a request: the builder's arguments as name=value pairs, form encoded
 * (a list's items joined with commas), which is the format the server reads.
 */
public class RequestMessageBuilder {

	/** Joins alternating names and values into the form-encoded message. */
	public static String message(Object... namesAndValues) {
		// Pairs are appended in argument order, so the server receives fields in exactly the order
		// each builder lists them.
		StringBuilder out = new StringBuilder();
		try {
			// Stepping by two and stopping while i + 1 is in range drops a trailing name with no
			// value; e.g. five arguments give two pairs and the fifth is ignored, and no arguments
			// give "".
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				// The value sits right after its name; names are appended unencoded, so they must
				// be plain text without & or =.
				Object value = namesAndValues[i + 1];
				// A list becomes its items' String.valueOf forms joined by commas, e.g. [a, b c]
				// gives "a,b c" and then a%2Cb+c after encoding; a null item becomes "null" and an
				// empty list an empty value.
				if (value instanceof Collection)
					value = String.join(",", ((Collection<?>) value).stream().map(String::valueOf).toArray(String[]::new));
				// The separator goes before every pair but the first, so the message never starts
				// or ends with &.
				if (out.length() > 0)
					out.append('&');
				// A null value is sent as an empty string, not the text "null"; other objects,
				// such as the Boolean update flag, go through String.valueOf, so true becomes
				// "true". URLEncoder turns spaces into + and & into %26, e.g. searchText "nuts &
				// bolts" becomes searchText=nuts+%26+bolts.
				out.append(namesAndValues[i]).append('=').append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this cannot happen in practice; wrapping
			// it keeps the checked exception out of every builder's signature.
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	public static String buildDefaultMessage() {
		// Returns "", as does every builder here that passes no pairs; such a request is told
		// apart only by the fields sent beside p_msg.
		return message();
	}

	public static String buildUserLogin(String email, String encodedPassword) {
		// The password goes through the same URL encoding as any other value, e.g. "a+b" becomes
		// a%2Bb.
		return message("email", email, "password", encodedPassword);
	}

	public static String buildListUserDetails(String userId) {
		return message("userId", userId);
	}

	public static String buildDisplayDefaultCompany() {
		return message();
	}

	public static String categoryTreeMessage(String companyId, String supplierId, String accountRef, String branchSupplierId, ArrayList<String> categoryList) {
		// categoryList is comma-joined; a null list and an empty list both send categoryList with
		// an empty value.
		return message("companyId", companyId, "supplierId", supplierId, "accountRef", accountRef, "branchSupplierId", branchSupplierId, "categoryList", categoryList);
	}

	public static String buildProductSearchNoLoginMessage(String page, String pageSize, String searchText, ArrayList<String> categoryList) {
		// Example: page "2", pageSize "20", text "red pen" and categories [A, B] give
		// page=2&pageSize=20&searchText=red+pen&categoryList=A%2CB.
		return message("page", page, "pageSize", pageSize, "searchText", searchText, "categoryList", categoryList);
	}

	public static String companyAccountSearchMessage() {
		return message();
	}

	public static String supplierListMessage(String companyId, String accountRef, String branchSupplierId) {
		return message("companyId", companyId, "accountRef", accountRef, "branchSupplierId", branchSupplierId);
	}

	public static String categoryListMessage(String companyId, String supplierId, String accountRef, String branchSupplierId) {
		return message("companyId", companyId, "supplierId", supplierId, "accountRef", accountRef, "branchSupplierId", branchSupplierId);
	}

	public static String subCategoryListMessage(String companyId, String supplierId, String category, String accountRef, String branchSupplierId) {
		return message("companyId", companyId, "supplierId", supplierId, "category", category, "accountRef", accountRef, "branchSupplierId", branchSupplierId);
	}

	public static String subCategory2ListMessage(String companyId, String supplierId, String category, String subCategory, String accountRef, String branchSupplierId) {
		// Each deeper category level sends every field of the level above plus one more name,
		// keeping the same order.
		return message("companyId", companyId, "supplierId", supplierId, "category", category, "subCategory", subCategory, "accountRef", accountRef, "branchSupplierId", branchSupplierId);
	}

	public static String subCategory3ListMessage(String companyId, String supplierId, String category, String subCategory, String subCategory2, String accountRef, String branchSupplierId) {
		return message("companyId", companyId, "supplierId", supplierId, "category", category, "subCategory", subCategory, "subCategory2", subCategory2, "accountRef", accountRef, "branchSupplierId", branchSupplierId);
	}

	public static String rangeListMessage(String companyId, String supplierId, String accountRef, String branchSupplierId) {
		return message("companyId", companyId, "supplierId", supplierId, "accountRef", accountRef, "branchSupplierId", branchSupplierId);
	}

	public static String brandListMessage(String companyId, String supplierId, String accountRef, String branchSupplierId) {
		return message("companyId", companyId, "supplierId", supplierId, "accountRef", accountRef, "branchSupplierId", branchSupplierId);
	}

	public static String productSearchMessage(String keyword, String supplierId, String category, String subCategory, String subCategory2, String subCategory3,
			String range, String brand, String resultsPerPage, String companyId, String accountRef, String branchSupplierId, ArrayList<String> categoryList) {
		// Thirteen pairs; a null filter is sent as an empty value rather than left out, so every
		// field name is always present.
		return message("keyword", keyword, "supplierId", supplierId, "category", category, "subCategory", subCategory, "subCategory2", subCategory2,
				"subCategory3", subCategory3, "range", range, "brand", brand, "resultsPerPage", resultsPerPage, "companyId", companyId,
				"accountRef", accountRef, "branchSupplierId", branchSupplierId, "categoryList", categoryList);
	}

	public static String accountChangeMenu(String accountNo) {
		return message("accountNo", accountNo);
	}

	public static String setDefaultAccount(String boClientId, String legalEntityId, String accountRef) {
		return message("boClientId", boClientId, "legalEntityId", legalEntityId, "accountRef", accountRef);
	}

	public static String postLogin() {
		return message();
	}

	public static String notifyUser(String userId) {
		return message("userId", userId);
	}

	public static String displaySupplierGroupList(String userId) {
		return message("userId", userId);
	}

	public static String listLocationAddress(String userId) {
		return message("userId", userId);
	}

	public static String buildForgottenPassword(String email) {
		return message("email", email);
	}

	public static String buildCreateNewAccount(String tempUserId, String name, String email, String password, String queue, String udef) {
		// The password here is only URL-encoded, not hashed, by this method.
		return message("tempUserId", tempUserId, "name", name, "email", email, "password", password, "queue", queue, "udef", udef);
	}

	public static String buildChooseThemeSupp() {
		return message();
	}

	public static String buildPasswordReminder() {
		return message();
	}

	public static String buildUpdateUserSetup(String firstName, String lastName, String email, String password, String question, String answer, String telephone, String mobile, String fax, String pushNotification, String orderPdf) {
		// Eleven pairs in parameter order; pushNotification and orderPdf are sent as the text
		// given, with no check of their value.
		return message("firstName", firstName, "lastName", lastName, "email", email, "password", password, "question", question, "answer", answer, "telephone", telephone, "mobile", mobile, "fax", fax, "pushNotification", pushNotification, "orderPdf", orderPdf);
	}

	public static String buildCreateAccountMessage(String accountRef, String customerName, String addressLine1, String addressLine2, String addressLine3, String addressLine4, String postcode, String country, String contactName, String email, String currencyCode, String depotCode, String priceListCode, String telephone) {
		// Fourteen pairs in parameter order, each null one sent as an empty value.
		return message("accountRef", accountRef, "customerName", customerName, "addressLine1", addressLine1, "addressLine2", addressLine2, "addressLine3", addressLine3, "addressLine4", addressLine4, "postcode", postcode, "country", country, "contactName", contactName, "email", email, "currencyCode", currencyCode, "depotCode", depotCode, "priceListCode", priceListCode, "telephone", telephone);
	}

	public static String buildVerifyPin(String pin) {
		return message("pin", pin);
	}

	public static String buildResendAuthPin() {
		return message();
	}

	public static String buildUserPasswordReset(String password) {
		return message("password", password);
	}

	public static String buildCreateCompany(String companyName) {
		return message("companyName", companyName);
	}

	public static String buildLinkToACompany(String companyCode) {
		return message("companyCode", companyCode);
	}

	public static String buildConnectWithSupplier(String supplierCode) {
		return message("supplierCode", supplierCode);
	}

	public static String buildBasicMessage() {
		return message();
	}

	public static String buildFinalizeMessage() {
		return message();
	}

	public static String buildDeleteMessage(String basketId) {
		// Produces exactly the text buildEditBasketMessage does for the same id, basketId followed
		// by the encoded id.
		return message("basketId", basketId);
	}

	public static String buildEditBasketMessage(String basketId) {
		return message("basketId", basketId);
	}

	/** Basket sends a line's unit code and unit group; Order its sku and supplier id. */
	public static String buildSellingUnitsMessage(String unitCode, String unitGroup) {
		// Whatever a caller passes, the field names stay unitCode and unitGroup.
		return message("unitCode", unitCode, "unitGroup", unitGroup);
	}

	public static String buildListMbCodesMessage(String mbCode) {
		return message("mbCode", mbCode);
	}

	public static String buildMbSelectionMessage(String code, String selectionValue, String mbSelection) {
		return message("code", code, "selectionValue", selectionValue, "mbSelection", mbSelection);
	}

	public static String buildTemplateListMessage(ArrayList<String> categoryNames) {
		return message("categoryNames", categoryNames);
	}

	/** The chosen basket lines and, for each, the template it goes to. */
	public static String buildTemplateInsertMessage(ArrayList<SelectedItem> items) {
		// Two parallel lists filled in one pass keep the n-th basket id and the n-th template name
		// at the same comma position; e.g. items (b1, T1) and (b2, T2) give
		// basketIds=b1%2Cb2&templateNames=T1%2CT2.
		ArrayList<String> basketIds = new ArrayList<String>(), templateNames = new ArrayList<String>();
		for (SelectedItem item : items) {
			basketIds.add(item.getBasketId());
			// The item's category field is what is sent as the template name.
			templateNames.add(item.getCategory());
		}
		return message("basketIds", basketIds, "templateNames", templateNames);
	}

	public static String buildTemplateList(ArrayList<String> categoryNames) {
		// Gives the same text as buildTemplateListMessage for the same list.
		return message("categoryNames", categoryNames);
	}

	public static String buildTemplateDetails(String templateName, ArrayList<String> categoryNames) {
		return message("templateName", templateName, "categoryNames", categoryNames);
	}

	/** A template item's id, or a template's name to delete the whole template. */
	public static String buildDeleteFromTemplate(String itemId) {
		return message("itemId", itemId);
	}

	public static String buildSellingUnits(String sortColumn, String sortDirection) {
		return message("sortColumn", sortColumn, "sortDirection", sortDirection);
	}

	public static String buildBasketCount() {
		return message();
	}

	public static String buildTemplateBasketAdd(ArrayList<String> itemIds) {
		// An empty or null list sends itemIds with an empty value.
		return message("itemIds", itemIds);
	}

	/** A template item's quantity and selling unit, changed in its row. */
	public static String buildUpdateTemplateQty(String itemId, String quantity, String unitCode) {
		return message("itemId", itemId, "quantity", quantity, "unitCode", unitCode);
	}

	// ---- Order, its option lists, ProductDetails and the screens they open ----

	/** Order: the default delivery of the account for the product. */
	public static String buildDefaultDeliveryMessage(String accountRef, String supplierId, String sku) {
		return message("accountRef", accountRef, "supplierId", supplierId, "sku", sku);
	}

	/** Order: the price of quantity x unit; enabled "N" when the quantity field is blank (priced as 1); the seller price, override type and option values of the order state. */
	public static String buildCalculatePriceMessage(String sku, String accountRef, String quantity, String supplierId, String unitCode, String promoCode,
			String priceLevel, String enabled, OrderState orderState) {
		// Each option becomes name=value inside one list item, so Size=L and Colour=Red go out as
		// options=Size%3DL%2CColour%3DRed; a missing value or selected value gives Size= instead
		// of dropping the option.
		ArrayList<String> options = new ArrayList<String>();
		// A null order state or option list sends options empty, and with a null state sellerPrice
		// and overrideType are null and so also empty.
		if (orderState != null && orderState.getOptionItems() != null)
			for (OptionItem item : orderState.getOptionItems())
				options.add(item.getName() + "=" + (item.getValue() == null || item.getValue().getSelectedValue() == null ? "" : item.getValue().getSelectedValue()));
		// The order state is only read here, never changed.
		return message("sku", sku, "accountRef", accountRef, "quantity", quantity, "supplierId", supplierId, "unitCode", unitCode, "promoCode", promoCode,
				"priceLevel", priceLevel, "enabled", enabled, "sellerPrice", orderState == null ? null : orderState.getSellerPrice(),
				"overrideType", orderState == null ? null : orderState.getOverrideType(), "options", options);
	}

	/** Order: the price of quantity x unit in a pricing mode. */
	public static String buildCalculatePriceModeMessage(String sku, String accountRef, String quantity, String supplierId, String unitCode,
			String promoCode, String priceLevel, String enabled, String mode) {
		// The same first eight pairs as buildCalculatePriceMessage, then mode in place of the
		// seller price, override type and options.
		return message("sku", sku, "accountRef", accountRef, "quantity", quantity, "supplierId", supplierId, "unitCode", unitCode, "promoCode", promoCode,
				"priceLevel", priceLevel, "enabled", enabled, "mode", mode);
	}

	/** Order (update false) and Basket (update true, re-sending a line): one basket line; the same field names for both. */
	public static String buildInsertBasketMessage(android.app.Activity activity, boolean update, String basketId, String quantity, String unitCode, String price,
			String accountRef, String deliveryCode, String supplierId, String contactName, String address1, String address2, String address3,
			String town, String county, String postcode, String country, String phone, String sku, String productName, String productCode,
			String campaignId, String supplierName, String special, String email, String promoCode, String priceLevel, String discountCode,
			String discountPercent, String sellerRef, String sellerName, String orderReference, String poNumber, String address4,
			String deliveryDate, String notes, String customerRef, String savedSellerPrice, String overrideType, String sellerPrice,
			ArrayList<String> options, ArrayList<String> extraOptions) {
		// update goes out as the text "true" or "false" through String.valueOf; the two option
		// lists are each comma-joined, and a null one is sent empty.
		return message("update", update, "basketId", basketId, "quantity", quantity, "unitCode", unitCode, "price", price, "accountRef", accountRef,
				"deliveryCode", deliveryCode, "supplierId", supplierId, "contactName", contactName, "address1", address1, "address2", address2,
				"address3", address3, "town", town, "county", county, "postcode", postcode, "country", country, "phone", phone, "sku", sku,
				"productName", productName, "productCode", productCode, "campaignId", campaignId, "supplierName", supplierName, "special", special,
				"email", email, "promoCode", promoCode, "priceLevel", priceLevel, "discountCode", discountCode, "discountPercent", discountPercent,
				"sellerRef", sellerRef, "sellerName", sellerName, "orderReference", orderReference, "poNumber", poNumber, "address4", address4,
				"deliveryDate", deliveryDate, "notes", notes, "customerRef", customerRef, "savedSellerPrice", savedSellerPrice,
				"overrideType", overrideType, "sellerPrice", sellerPrice, "options", options, "extraOptions", extraOptions);
	}

	/** Order: a subscription to quantity x unit of the product. */
	public static String buildSubscriptionMessage(String supplierId, String campaignId, String sku, String quantity, String unitCode,
			String accountRef, String frequency, String startDate, String endDate, String note, String sellerPrice) {
		return message("supplierId", supplierId, "campaignId", campaignId, "sku", sku, "quantity", quantity, "unitCode", unitCode,
				"accountRef", accountRef, "frequency", frequency, "startDate", startDate, "endDate", endDate, "note", note, "sellerPrice", sellerPrice);
	}

	public static String buildAddFavouriteMessage(String sku, String supplierId, String accountRef, String accountName) {
		return message("sku", sku, "supplierId", supplierId, "accountRef", accountRef, "accountName", accountName);
	}

	public static String buildDeleteFavouriteMessage(String sku, String supplierId) {
		return message("sku", sku, "supplierId", supplierId);
	}

	/** Order, ProductDetails, ProductTechSheet: the product's tech sheets. */
	public static String buildTechSheetMessage(String sku, String supplierId) {
		return message("sku", sku, "supplierId", supplierId);
	}

	public static String buildOverrideTypesMessage() {
		return message();
	}

	/** Order: the product's options (CountProductOptions1), with the values chosen on a basket line (EditNewOptions, basketId). */
	public static String buildProductOptionsMessage(String sku, String basketId) {
		// A null basketId sends basketId with an empty value.
		return message("sku", sku, "basketId", basketId);
	}

	/** Order: the variant the chosen option values make. */
	public static String buildChildSkuMessage(String sku, ArrayList<ExtraOption> options) {
		// Three parallel lists from one pass keep each option's name, value and value id at the
		// same comma position; a null value or id becomes "" so positions never shift, e.g. (Size,
		// L, 7) and (Colour, null, null) give optionNames Size,Colour, optionValues "L," and
		// valueIds "7," before encoding.
		ArrayList<String> names = new ArrayList<String>(), values = new ArrayList<String>(), valueIds = new ArrayList<String>();
		for (ExtraOption option : options) {
			names.add(option.getName());
			values.add(option.getSelectedValue() == null ? "" : option.getSelectedValue());
			valueIds.add(option.getValueId() == null ? "" : option.getValueId());
		}
		return message("sku", sku, "optionNames", names, "optionValues", values, "valueIds", valueIds);
	}

	public static String buildPrePlusMessage(String sku, String supplierId, String basketId) {
		return message("sku", sku, "supplierId", supplierId, "basketId", basketId);
	}

	/** Order: the next list of extras after the options chosen so far. */
	public static String buildListExtraMessage(String supplierId, String sku, ArrayList<String> chosenOptions) {
		return message("supplierId", supplierId, "sku", sku, "chosenOptions", chosenOptions);
	}

	public static String buildExistingSkuMessage(ArrayList<String> selectedValues, String sku, String supplierId, String productCode, String unitCode) {
		// selectedValues comes first here, ahead of sku, unlike the other product builders.
		return message("selectedValues", selectedValues, "sku", sku, "supplierId", supplierId, "productCode", productCode, "unitCode", unitCode);
	}

	/** ProductOptionsList: the values of the last option given, after the values chosen for the ones before it. */
	public static String buildOptionValuesMessage(String sku, ArrayList<ExtraOption> options) {
		// Same scheme as buildChildSkuMessage without the value ids; an option with no chosen
		// value still holds its place as "".
		ArrayList<String> names = new ArrayList<String>(), values = new ArrayList<String>();
		for (ExtraOption option : options) {
			names.add(option.getName());
			values.add(option.getSelectedValue() == null ? "" : option.getSelectedValue());
		}
		return message("sku", sku, "optionNames", names, "optionValues", values);
	}

	/** ProductSubOptionsList: the sub-options of an option value. */
	public static String buildSubOptionsMessage(String sku, String optionValue) {
		return message("sku", sku, "optionValue", optionValue);
	}

	public static String buildProductDetailsMessage(String sku, String supplierId) {
		return message("sku", sku, "supplierId", supplierId);
	}

	/** PriceInOrder: the product's price breaks for the account. */
	public static String buildPriceMatrixMessage(String sku, String accountRef, String supplierId) {
		return message("sku", sku, "accountRef", accountRef, "supplierId", supplierId);
	}

	// ---- checkout (CheckoutFragment, Checkout, DeliveryOptionsFragment, OrderApproval, PaymentSuccess) and the card address ----

	/** Checkout: a request about the user (getPdqno, ListLocationAddress). */
	public static String buildUserMessage(String userId) {
		return message("userId", userId);
	}

	/** Checkout: delivery chosen, with the offload / lifting-chain flags (Y/N). */
	public static String buildDefaultDeliveryMessage(String offloadRequired, String liftingChainRequired) {
		// Overloads the product-level buildDefaultDeliveryMessage by argument count; this
		// two-argument form sends only the two flags.
		return message("offloadRequired", offloadRequired, "liftingChainRequired", liftingChainRequired);
	}

	public static String buildCheckoutSummaryMessage() {
		return message();
	}

	public static String buildDeliveryDatesMessage(String customerId, String supplierId) {
		// The three delivery builders give identical text for the same customer and supplier ids.
		return message("customerId", customerId, "supplierId", supplierId);
	}

	public static String buildDeliveryAddressesMessage(String customerId, String supplierId) {
		return message("customerId", customerId, "supplierId", supplierId);
	}

	public static String buildDeliveryOptionsMessage(String customerId, String supplierId) {
		return message("customerId", customerId, "supplierId", supplierId);
	}

	/**
	 * Checkout: a supplier's basket as the checkout page has it. spare1..spare3 are sent empty by every
	 * caller (their meaning is not in the code).
	 */
	public static String buildUpdateBasketMessage(String supplierId, String addressLine1, String addressLine2, String addressLine3, String addressLine4,
			String postCode, String instructions, String customerOrderRef, String optionCode, String deliveryDate, String contactFirstName,
			String contactLastName, String customerMessage, String customerDetails, String contactPhone, String supplierOptionCode, String optionTitle,
			String spare1, String spare2, String spare3, String offloadRequired, String liftingChainRequired, String discountCode, String collectionDate) {
		// Twenty-four pairs in parameter order, each null one sent as an empty value, so the field
		// set is the same on every call.
		return message("supplierId", supplierId, "addressLine1", addressLine1, "addressLine2", addressLine2, "addressLine3", addressLine3,
				"addressLine4", addressLine4, "postCode", postCode, "instructions", instructions, "customerOrderRef", customerOrderRef,
				"optionCode", optionCode, "deliveryDate", deliveryDate, "contactFirstName", contactFirstName, "contactLastName", contactLastName,
				"customerMessage", customerMessage, "customerDetails", customerDetails, "contactPhone", contactPhone,
				"supplierOptionCode", supplierOptionCode, "optionTitle", optionTitle, "spare1", spare1, "spare2", spare2, "spare3", spare3,
				"offloadRequired", offloadRequired, "liftingChainRequired", liftingChainRequired, "discountCode", discountCode,
				"collectionDate", collectionDate);
	}

	/** Checkout: collection (purpose = the collection purpose) or, with a null purpose, delivery for the supplier. */
	public static String buildSupplierCollectionMessage(String supplierId, String userId, String collectionPurpose, String offloadRequired,
			String liftingChainRequired) {
		// A null collectionPurpose is sent as collectionPurpose with an empty value, not omitted.
		return message("supplierId", supplierId, "userId", userId, "collectionPurpose", collectionPurpose, "offloadRequired", offloadRequired,
				"liftingChainRequired", liftingChainRequired);
	}

	public static String buildCollectionDatesMessage(String locationId) {
		return message("locationId", locationId);
	}

	public static String buildDiscountCodeMessage(String discountCode) {
		return message("discountCode", discountCode);
	}

	/** Checkout: places a supplier's order. spare1 and spare2 are sent empty by every caller (their meaning is not in the code). */
	public static String buildInsertOrderMessage(String supplierId, String customerId, String cashPayment, String pdqNumber, String collectionLocationId,
			String deliveryAddressId, String collectionDateTime, String collectionPurpose, String stripeReference, String spare1, String spare2) {
		// Eleven pairs in parameter order; null ones, such as an unused collection or delivery id,
		// go out as empty values.
		return message("supplierId", supplierId, "customerId", customerId, "cashPayment", cashPayment, "pdqNumber", pdqNumber,
				"collectionLocationId", collectionLocationId, "deliveryAddressId", deliveryAddressId, "collectionDateTime", collectionDateTime,
				"collectionPurpose", collectionPurpose, "stripeReference", stripeReference, "spare1", spare1, "spare2", spare2);
	}

	/** OrderApproval: sends a supplier's order for PO approval. */
	public static String buildPoAuthMessage(String supplierId, String customerId) {
		return message("supplierId", supplierId, "customerId", customerId);
	}

	public static String buildCountryListMessage() {
		return message();
	}

	public static String buildPostcodeSearchMessage(String postcode, String nameNumber) {
		// Example: postcode "AB1 2CD" and nameNumber "12" give postcode=AB1+2CD&nameNumber=12.
		return message("postcode", postcode, "nameNumber", nameNumber);
	}

	/** CardAddressActivity: the card payment's billing address, country code and town. */
	public static String buildPaymentMessage(PaymentRequest request) {
		// request.getAddress() must not be null, since every address field is read from it; the
		// country code and town come from the request itself, not from the address.
		CardAddressResponse a = request.getAddress();
		return message("firstName", a.getFirstName(), "lastName", a.getLastName(), "email", a.getEmail(), "postcode", a.getPostcode(),
				"companyName", a.getCompanyName(), "addressLine1", a.getAddressLine1(), "addressLine2", a.getAddressLine2(), "country", a.getCountry(),
				"countryCode", request.getCountryCode(), "town", request.getTown());
	}

	/** ListUserCompanies: the companies of the user (p_usr_id). */
	public static String buildListUserCompaniesMessage() {
		return message();
	}

	/** SuppliersYouMayKnow: for the company, with summary "Y" the status counts, else the suppliers it may know. */
	public static String buildSuppliersYouMayKnowMessage(String companyId, String summary) {
		return message("companyId", companyId, "summary", summary);
	}

	/** ListSuppliersByStatus: the suppliers of the campaign's company with that trading status. */
	public static String buildSuppliersByStatusMessage(String campaignId, String status) {
		return message("campaignId", campaignId, "status", status);
	}

	/** CompanyDetails: the company's details ("" = the user's company). */
	public static String buildCompanyDetailsMessage(String companyId) {
		// A null and an empty companyId both send companyId with an empty value.
		return message("companyId", companyId);
	}

	/** UpdateCompanyDetails: the company's new details. */
	public static String buildUpdateCompanyDetailsMessage(String companyId, String companyName, String address, String telephone, String email) {
		return message("companyId", companyId, "companyName", companyName, "address", address, "telephone", telephone, "email", email);
	}

	/** InviteKeySuppliers: connects the company with the supplier whose key it typed. */
	public static String buildInviteKeySuppliersMessage(String companyId, String inviteKey) {
		return message("companyId", companyId, "inviteKey", inviteKey);
	}

	/** SearchSupplier: the suppliers the user's company does not deal with yet whose name holds the text. */
	public static String buildSearchSupplierMessage(String searchText) {
		// Spaces and symbols in the search text are encoded, e.g. "a&b" becomes a%26b, so they
		// cannot split the message.
		return message("searchText", searchText);
	}

	/** OffersCategory: the categories of the offers (of the supplier sid, if given). */
	public static String buildOffersCategoryMessage(String sid) {
		// A null sid is sent as an empty value.
		return message("sid", sid);
	}

	/** OffersProduct: the offer products of a category of OffersCategory (of the supplier sid, if given). */
	public static String buildOffersProductMessage(String sid, String categoryName) {
		return message("sid", sid, "categoryName", categoryName);
	}

	/** SubmitDeliveryCollection: the user's choice, "D" delivery or "C" collection. */
	public static String buildSubmitDeliveryCollectionMessage(String option) {
		// The letter is sent as given; this method does not check that it is D or C.
		return message("option", option);
	}
}
