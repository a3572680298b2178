package server;

import static server.StubServer.field;
import static server.StubServer.fields;
import static server.StubServer.money;
import static server.StubServer.records;
import static server.StubServer.reply;
import static server.StubServer.setField;
import static server.StubServer.value;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * Checkout: a user's checkout of each supplier of the basket, its delivery or collection, dates, options,
 * extras and promo code, and the ways an order leaves the basket (placed, paid, sent for PO approval). Data in
 * data-checkout.xml (field lists in its top comment); the basket lines are BasketActions' <basketLine>s, the collection
 * locations MainMenu's <collectionLocation>s (ListLocationAddress is MainMenuActions'). SetCheckoutDefaultDelivery is
 * BasketActions' registration, which calls defaultDelivery here; CreateQuote is BasketActions'.
 *
 * A user's checkout of a supplier is a <supplierCheckout> record kept in memory: userId, supplierId, collection (Y/N),
 * addressLine1-4, postCode, contactFirstName, contactLastName, contactPhone, customerDetail, instructions,
 * customerOrderRef, customerMessage, deliveryDate, optionCode, optionTitle, collectionDate, offloadRequired,
 * liftingChainRequired, discountCode. It starts from the default <customerAddress> of the user's company and the first
 * delivery date or option. Dates are "dd MMMM yyyy"; amounts "£0.00", VAT 20%.
 */
class CheckoutActions {

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH);

	static void register(StubServer s) {
		s.on("CheckoutSummary", r -> {
			List<String> suppliers = suppliers(s, r.userId);
			if (suppliers.isEmpty())
				return reply("Fail", "Your basket is empty.", value("title", "Checkout"), value("buttonText", "OK"));
			StringBuilder details = new StringBuilder();
			for (String supplierId : suppliers)
				details.append("<checkoutDetails>").append(details(s, r.userId, supplierId)).append("</checkoutDetails>");
			return reply("Ok", "", details.toString());
		});
		s.on("UpdateSupplierCollection", r -> {
			Element checkout = checkout(s, r.userId, r.get("supplierId"));
			if (checkout == null)
				return reply("Fail", "Nothing of that supplier is in the basket.");
			boolean collection = !r.get("collectionPurpose").isEmpty();
			if (collection && !field(config(s, r.get("supplierId")), "collectAllowed").equals("Y"))
				return reply("Fail", "This supplier does not offer collection.", value("title", "Checkout"));
			setField(checkout, "collection", collection ? "Y" : "N");
			flags(checkout, r);
			return reply("ok", "", value("deliveryMessage", deliveryMessage(checkout)));
		});
		s.on("ListCollectionDates", r -> {
			StringBuilder dates = new StringBuilder();
			if (s.find("collectionLocation", "id", r.get("locationId")) != null)
				for (LocalDate day : collectionDays())
					dates.append("<collectionDate>").append(value("date", DATE.format(day))).append("</collectionDate>");
			return reply("Ok", "", dates.toString());
		});
		s.on("DeliveryDates", r -> {
			Element config = config(s, r.get("supplierId"));
			if (config == null)
				return reply("Fail", "No such supplier");
			String section = field(config, "deliverySection");
			if (section.equals("Delivery Options"))
				return reply("Ok", "", value("section", section));
			List<LocalDate> days = deliveryDays(config);
			StringBuilder dates = new StringBuilder();
			boolean list = field(config, "dateRangeFlag").equals("N");
			for (LocalDate day : list ? days : List.of(days.get(0), days.get(days.size() - 1)))
				dates.append(value(list ? "deliveryDates" : "dateRange", DATE.format(day)));
			return reply("Ok", "", value("section", section), value("dateRangeFlag", field(config, "dateRangeFlag")), dates.toString());
		});
		s.on("ListDeliveryAddresses", r -> reply("Ok", "", records("supplierItem",
				s.all("customerAddress", "companyId", SupplierActions.companyId(s, r.userId, "")))));
		s.on("ListDeliveryOptionsText", r -> {
			StringBuilder options = new StringBuilder();
			for (Element option : s.all("deliveryOption", "supplierId", r.get("supplierId")))
				options.append("<deliveryOption>").append(value("code", field(option, "code"))).append(value("title", field(option, "title")))
						.append(value("date", DATE.format(workingDaysAhead(Integer.parseInt(field(option, "leadDays")))))).append("</deliveryOption>");
			return reply("Ok", "", options.toString());
		});
		s.on("UpdateSupplierBasket", r -> {
			String supplierId = r.get("supplierId");
			Element checkout = checkout(s, r.userId, supplierId);
			if (checkout == null)
				return reply("Fail", "Nothing of that supplier is in the basket.", value("title", "Checkout"), value("positiveButton", "OK"));
			Element config = config(s, supplierId);
			String date = r.get("deliveryDate"), option = r.get("optionCode"), collectionDate = r.get("collectionDate"), code = discountCode(r);
			boolean collection = field(checkout, "collection").equals("Y");
			if (!date.isEmpty() && !collection && !deliveryDays(config).contains(parse(date)))
				return reply("Fail", date + " is not a delivery day of this supplier.", value("title", "Delivery date"), value("positiveButton", "OK"));
			if (!option.isEmpty() && s.find("deliveryOption", "supplierId", supplierId, "code", option) == null)
				return reply("Fail", "This supplier has no delivery option " + option + ".", value("title", "Delivery"), value("positiveButton", "OK"));
			if (!code.isEmpty() && s.find("discountCode", "code", code) == null)
				return reply("Fail", "That promo code is not valid.", value("title", "Promo code"), value("positiveButton", "OK"));
			for (String name : new String[] { "addressLine1", "addressLine2", "addressLine3", "addressLine4", "postCode", "instructions",
					"customerOrderRef", "contactFirstName", "contactLastName", "customerMessage", "contactPhone" })
				if (r.msg.containsKey(name))
					setField(checkout, name, r.get(name));
			if (!r.get("customerDetails").isEmpty())
				setField(checkout, "customerDetail", r.get("customerDetails"));
			if (!date.isEmpty() && !collection) {
				setField(checkout, "deliveryDate", date);
				setField(checkout, "optionCode", "");
			}
			if (!option.isEmpty()) {
				setField(checkout, "optionCode", option);
				setField(checkout, "optionTitle", r.get("optionTitle"));
			}
			if (!collectionDate.isEmpty() && collection && collectionDays().contains(parse(collectionDate)))
				setField(checkout, "collectionDate", collectionDate);
			if (!code.isEmpty())
				setField(checkout, "discountCode", code);
			flags(checkout, r);
			StringBuilder echo = new StringBuilder();
			for (String name : new String[] { "customerOrderRef", "instructions", "contactFirstName", "contactLastName", "customerMessage",
					"addressLine1", "addressLine2", "addressLine3", "addressLine4", "postCode", "contactPhone" })
				echo.append(value(name, field(checkout, name)));
			return reply("Ok", "", echo.toString(), value("highlightAddress", highlight(checkout)));
		});
		s.on("ApplyDiscountCode", r -> {
			Element code = s.find("discountCode", "code", discountCode(r));
			return code == null ? reply("Fail", "That promo code is not valid.", value("title", "Promo code"))
					: reply("ok", field(code, "percent") + "% off the items with " + field(code, "code"));
		});
		s.on("getPdqno", r -> {
			Element pdq = s.find("pdq", "userId", r.userId);
			if (pdq == null)
				pdq = s.add("pdq", "userId", r.userId, "pdqNumber", "PDQ-" + s.newId("") + "-" + r.userId);
			return reply("Ok", "", value("pdqNumber", field(pdq, "pdqNumber")));
		});
		s.on("InsertIntoCloudOrder", r -> {
			String stripeReference = r.get("stripeReference");
			// paid: the reference of a completed payment, of a Stripe payment set up for the user or, for a supplier paid through
			// Adyen, of the drop-in's; or of a card payment the gateway took (CardGateway)
			boolean paid = StubServer.completedPayments().contains(stripeReference)
					&& (s.find("stripePayment", "userId", r.userId, "reference", stripeReference) != null
							|| s.find("checkoutSupplier", "supplierId", r.get("supplierId"), "paymentProvider", "ADYEN") != null)
					|| !stripeReference.isEmpty() && s.find("cardPayment", "userId", r.userId, "reference", stripeReference) != null;
			Element order = placeOrder(s, r, paid ? "Paid" : "Placed");
			if (order == null)
				return reply("Fail", "Nothing of that supplier is in the basket.");
			return reply("OK", "Order " + field(order, "orderId") + " has been placed with " + field(order, "supplierName") + ": "
					+ field(order, "lines") + " line(s), total " + field(order, "total") + ".", value("orderId", field(order, "orderId")));
		});
		s.on("SubmitPOAuth", r -> {
			Element order = placeOrder(s, r, "Awaiting approval");
			if (order == null)
				return reply("Fail", "Nothing of that supplier is in the basket.", value("title", "PO approval"));
			return reply("ok", "Order " + field(order, "orderId") + " (" + field(order, "total") + ") has been sent for approval.",
					value("title", "PO approval"));
		});
		s.on("StripePayment", r -> {
			String id = s.newId("");
			Element payment = s.add("stripePayment", "userId", r.userId, "reference", "pi_" + id, "customerId", "cus_" + r.userId,
					"ephemeralKey", "ek_" + id, "clientSecret", "pi_" + id + "_secret");
			return reply("Ok", "", fields(payment));
		});
		s.on("GetAdyenPayMethods", r -> {
			List<String> methods = new ArrayList<>();
			for (Element method : s.all("adyenPaymentMethod"))
				methods.add("{\"type\":\"" + field(method, "type") + "\",\"name\":\"" + field(method, "name") + "\"}");
			return "{\"paymentMethods\":[" + String.join(",", methods) + "]}";
		});
		s.on("CheckPaymentDetails1", r -> {
			Element user = s.find("user", "userId", r.userId);
			if (user == null || s.find("cardPaymentCompany", "companyId", field(user, "companyId")) == null)
				return reply("Fail", "Card payments are not set up for your company.", value("title", "Payment"));
			return reply("ok", "");
		});
		s.on("PaymentCardAddress", r -> {
			Element address = s.find("cardAddress", "userId", r.userId);
			Element user = s.find("user", "userId", r.userId);
			if (address == null)
				return user == null ? reply("Fail", "Unknown user")
						: reply("Ok", "", value("firstName", field(user, "firstName")), value("lastName", field(user, "lastName")),
								value("email", field(user, "email")));
			return reply("Ok", "", fields(address));
		});
		s.on("PostCodeSearch", r -> {
			String postcode = r.get("postcode").replace(" ", "").toUpperCase(Locale.ROOT), nameNumber = r.get("nameNumber").toLowerCase(Locale.ROOT);
			List<Element> found = new ArrayList<>();
			for (Element address : s.all("postcodeAddress"))
				if ((postcode.isEmpty() || field(address, "postcode").replace(" ", "").equalsIgnoreCase(postcode))
						&& (nameNumber.isEmpty() || field(address, "line1").toLowerCase(Locale.ROOT).contains(nameNumber)))
					found.add(address);
			return reply("Ok", "", records("postcodeAddress", found));
		});
		s.on("PaymentAPI", r -> {
			for (String name : new String[] { "firstName", "lastName", "postcode", "addressLine1", "town", "countryCode" })
				if (r.get(name).isEmpty())
					return reply("Fail", "The card address lacks its " + name + ".");
			if (s.find("country", "code", r.get("countryCode")) == null)
				return reply("Fail", "Unknown country " + r.get("countryCode"));
			Element gateway = s.find("paymentGateway");
			String txCode = s.newId("TX");
			double amount = 0;
			// what the card form pays for: the suppliers with Pay that are paid neither through Stripe nor through Adyen
			for (String supplierId : suppliers(s, r.userId)) {
				Element config = config(s, supplierId);
				if (field(config, "payAllowed").equals("Y") && !field(config, "paymentProvider").matches("(?i)STRIPE|ADYEN"))
					amount += totals(s, r.userId, supplierId)[4];
			}
			s.add("cardPayment", "userId", r.userId, "txCode", txCode, "amount", money(amount));
			String order = "VendorTxCode=" + txCode + "&Amount=" + money(amount) + "&Currency=GBP&BillingFirstnames="
					+ r.get("firstName") + "&BillingSurname=" + r.get("lastName") + "&BillingAddress1=" + r.get("addressLine1")
					+ "&BillingCity=" + r.get("town") + "&BillingPostCode=" + r.get("postcode") + "&BillingCountry=" + r.get("countryCode");
			return reply("ok", "", "<details>" + value("vendorName", field(gateway, "vendorName")) + value("encKey", field(gateway, "encKey"))
					+ value("crypt", CardGateway.encrypt(order, field(gateway, "encKey")))
					+ value("apiUrl", OrderActions.base() + "/" + field(gateway, "apiUrl")) + value("txType", field(gateway, "txType"))
					+ value("protocol", field(gateway, "protocol")) + "</details>");
		});
	}

	/** SetCheckoutDefaultDelivery (BasketActions): every supplier of the user's checkout goes back to delivery, with the extras sent. */
	static void defaultDelivery(StubServer s, StubServer.Request r) {
		for (String supplierId : suppliers(s, r.userId)) {
			Element checkout = checkout(s, r.userId, supplierId);
			setField(checkout, "collection", "N");
			flags(checkout, r);
		}
	}

	/** The suppliers of the user's basket lines that check out here (a checkoutSupplier), in the order they first appear. */
	static List<String> suppliers(StubServer s, String userId) {
		LinkedHashSet<String> ids = new LinkedHashSet<>();
		for (Element line : s.all("basketLine", "userId", userId))
			if (config(s, field(line, "supplierId")) != null)
				ids.add(field(line, "supplierId"));
		return new ArrayList<>(ids);
	}

	static Element config(StubServer s, String supplierId) {
		return s.find("checkoutSupplier", "supplierId", supplierId);
	}

	/** The user's checkout of a supplier of the basket, made from the default address on first use; null when the basket holds nothing of it. */
	static Element checkout(StubServer s, String userId, String supplierId) {
		if (s.find("basketLine", "userId", userId, "supplierId", supplierId) == null || config(s, supplierId) == null)
			return null;
		Element checkout = s.find("supplierCheckout", "userId", userId, "supplierId", supplierId);
		if (checkout != null)
			return checkout;
		Element address = s.find("customerAddress", "companyId", SupplierActions.companyId(s, userId, ""), "defaultFlag", "Y");
		Element config = config(s, supplierId);
		checkout = s.add("supplierCheckout", "userId", userId, "supplierId", supplierId, "collection", "N", "instructions", "",
				"customerOrderRef", "", "customerMessage", "", "deliveryDate", "", "optionCode", "", "optionTitle", "", "collectionDate", "",
				"offloadRequired", "N", "liftingChainRequired", "N", "discountCode", "");
		for (String name : new String[] { "addressLine1", "addressLine2", "addressLine3", "addressLine4", "postCode", "contactFirstName",
				"contactLastName", "contactPhone", "customerDetail" })
			setField(checkout, name, address == null ? "" : field(address, name));
		List<Element> options = s.all("deliveryOption", "supplierId", supplierId);
		if (field(config, "deliverySection").equals("Delivery Options") && !options.isEmpty()) {
			setField(checkout, "optionCode", field(options.get(0), "code"));
			setField(checkout, "optionTitle", field(options.get(0), "title"));
		} else {
			setField(checkout, "deliveryDate", DATE.format(deliveryDays(config).get(0)));
		}
		return checkout;
	}

	/** The promo code a request sends, as the codes are kept: trimmed, in capitals. */
	static String discountCode(StubServer.Request r) {
		return r.get("discountCode").trim().toUpperCase(Locale.ROOT);
	}

	/** The offload / lifting-chain flags of a request, where it sends them. */
	static void flags(Element checkout, StubServer.Request r) {
		for (String name : new String[] { "offloadRequired", "liftingChainRequired" })
			if (r.get(name).equalsIgnoreCase("Y") || r.get(name).equalsIgnoreCase("N"))
				setField(checkout, name, r.get(name).toUpperCase(Locale.ROOT));
	}

	/** Items, discount, delivery, VAT and total of the user's lines of a supplier. */
	static double[] totals(StubServer s, String userId, String supplierId) {
		Element checkout = checkout(s, userId, supplierId), config = config(s, supplierId);
		double items = 0;
		for (Element line : s.all("basketLine", "userId", userId, "supplierId", supplierId)) {
			BasketActions.reprice(s, line);
			items += Double.parseDouble(field(line, "linePrice"));
		}
		Element code = s.find("discountCode", "code", field(checkout, "discountCode"));
		double discount = code == null ? 0 : round(items * Double.parseDouble(field(code, "percent")) / 100);
		double delivery = 0;
		if (!field(checkout, "collection").equals("Y")) {
			Element option = s.find("deliveryOption", "supplierId", supplierId, "code", field(checkout, "optionCode"));
			delivery = Double.parseDouble(option != null ? field(option, "charge") : field(config, "deliveryCharge"));
			if (field(checkout, "offloadRequired").equals("Y"))
				delivery += Double.parseDouble(field(config, "offloadCharge"));
			if (field(checkout, "liftingChainRequired").equals("Y"))
				delivery += Double.parseDouble(field(config, "liftingChainCharge"));
		}
		double vat = round((items - discount + delivery) * OrderActions.VAT_RATE);
		return new double[] { items, discount, delivery, vat, round(items - discount + delivery + vat) };
	}

	/** One supplier's checkoutDetails: the supplier's settings, the user's choices and the amounts. */
	static String details(StubServer s, String userId, String supplierId) {
		Element checkout = checkout(s, userId, supplierId), config = config(s, supplierId);
		Element supplier = s.find("supplier", "supplierId", supplierId);
		Element user = s.find("user", "userId", userId);
		double[] t = totals(s, userId, supplierId);
		int lines = s.all("basketLine", "userId", userId, "supplierId", supplierId).size();
		StringBuilder out = new StringBuilder();
		for (String name : new String[] { "supplierAddress", "deliveryMode", "collectAllowed", "payOnDeliveryAllowed", "payAllowed", "paymentProvider",
				"paymentClientKey", "paymentEnvironment", "poAuthRequired", "poAuthButtonText", "submitAllowed", "submitButtonText",
				"cashPaymentEnabled", "cashPaymentText", "cashPaymentDefault", "pdqTitle", "promoCodeHint", "offloadRequiredText",
				"liftingChainText", "collectionDatesEnabled", "dateMessage" })
			out.append(value(name, field(config, name)));
		for (String name : new String[] { "addressLine1", "addressLine2", "addressLine3", "addressLine4", "postCode", "contactFirstName",
				"contactLastName", "contactPhone", "instructions", "customerOrderRef", "customerMessage", "deliveryDate", "optionCode",
				"collectionDate" })
			out.append(value(name, field(checkout, name)));
		String code = field(checkout, "discountCode");
		out.append(value("supplierId", supplierId)).append(value("customerId", field(user, "companyId")))
				.append(value("productName", field(supplier, "supplierName"))).append(value("imageUrl", "")).append(value("showProduct", "Y"))
				.append(value("address", address(checkout))).append(value("highlightAddress", highlight(checkout)))
				.append(value("highlightColor", "#FFF59D")).append(value("hideDeliveryInstructions", "N")).append(value("showInstructions", "Y"))
				.append(value("deliveryAddressTitle", "Delivery address")).append(value("deliveryInstructionsTitle", "Delivery instructions"))
				.append(value("collectionDetailsTitle", "Collection contact")).append(value("collectionOptionText", "Collect"))
				.append(value("deliveryOptionText", "Deliver")).append(value("deliveryTitle", "Delivery"))
				.append(value("deliveryType", field(checkout, "optionCode").isEmpty() ? "D" : "O"))
				.append(value("deliveryMessage", deliveryMessage(checkout)))
				.append(value("orderSummaryTitle", "Order summary, " + lines + " line(s)" + (code.isEmpty() ? "" : ", promo " + code)))
				.append(value("itemsValue", pounds(t[0] - t[1]))).append(value("deliveryLabel", "Delivery"))
				.append(value("deliveryValue", pounds(t[2]))).append(value("vatLabel", "VAT (" + Math.round(OrderActions.VAT_RATE * 100) + "%)")).append(value("vatValue", pounds(t[3])))
				.append(value("hideVat", "N")).append(value("total", pounds(t[4])));
		return out.toString();
	}

	/** Takes the user's lines of the request's supplier out of the basket into an order with this status; null when there are none. */
	static Element placeOrder(StubServer s, StubServer.Request r, String status) {
		String supplierId = r.get("supplierId");
		List<Element> lines = s.all("basketLine", "userId", r.userId, "supplierId", supplierId);
		if (lines.isEmpty() || config(s, supplierId) == null)
			return null;
		double[] t = totals(s, r.userId, supplierId);
		Element checkout = checkout(s, r.userId, supplierId);
		String orderId = s.newId("O");
		Element order = s.add("order", "orderId", orderId, "orderDate", LocalDate.now().toString(), "userId", r.userId, "supplierId", supplierId,
				"supplierName", field(s.find("supplier", "supplierId", supplierId), "supplierName"), "status", status,
				"lines", String.valueOf(lines.size()), "total", money(t[4]), "cashPayment", r.get("cashPayment"), "pdqNumber", r.get("pdqNumber"),
				"collection", field(checkout, "collection"), "collectionLocationId", r.get("collectionLocationId"),
				"deliveryAddress", field(checkout, "collection").equals("Y") ? r.get("deliveryAddressId") : address(checkout),
				"collectionDateTime", r.get("collectionDateTime"), "deliveryDate", field(checkout, "deliveryDate"),
				"optionCode", field(checkout, "optionCode"), "stripeReference", r.get("stripeReference"));
		for (Element line : lines) {
			BasketActions.copy(line, s.add("orderLine", "orderId", orderId));
			s.remove(line);
		}
		s.remove(checkout);
		return order;
	}

	static String deliveryMessage(Element checkout) {
		return field(checkout, "collection").equals("Y") ? "Ready to collect from the next working day" : "";
	}

	static String address(Element checkout) {
		List<String> parts = new ArrayList<>();
		for (String name : new String[] { "addressLine1", "addressLine2", "addressLine3", "addressLine4", "postCode" })
			if (!field(checkout, name).isEmpty())
				parts.add(field(checkout, name));
		return String.join(", ", parts);
	}

	/** An address without its first line or post code is highlighted. */
	static String highlight(Element checkout) {
		return field(checkout, "addressLine1").isEmpty() || field(checkout, "postCode").isEmpty() ? "Y" : "N";
	}

	/** The supplier's delivery days: the next ten working days from tomorrow (weekends left out); a range starts a week later. */
	static List<LocalDate> deliveryDays(Element config) {
		List<LocalDate> days = new ArrayList<>();
		LocalDate day = LocalDate.now().plusDays(field(config, "dateRangeFlag").equals("N") ? 1 : 7);
		for (; days.size() < 10; day = day.plusDays(1))
			if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY)
				days.add(day);
		return days;
	}

	/** A collection location's days: the next 14 days from tomorrow but Sundays. */
	static List<LocalDate> collectionDays() {
		List<LocalDate> days = new ArrayList<>();
		for (LocalDate day = LocalDate.now().plusDays(1); !day.isAfter(LocalDate.now().plusDays(14)); day = day.plusDays(1))
			if (day.getDayOfWeek() != DayOfWeek.SUNDAY)
				days.add(day);
		return days;
	}

	static LocalDate workingDaysAhead(int count) {
		LocalDate day = LocalDate.now();
		for (int n = 0; n < count;) {
			day = day.plusDays(1);
			if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY)
				n++;
		}
		return day;
	}

	static LocalDate parse(String date) {
		try {
			return LocalDate.parse(date.replace("-", " "), DATE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double round(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	static String pounds(double amount) {
		return "£" + money(amount);
	}
}
