package server;

import static server.StubServer.field;
import static server.StubServer.fields;
import static server.StubServer.list;
import static server.StubServer.money;
import static server.StubServer.records;
import static server.StubServer.reply;
import static server.StubServer.value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * What the Order screen, its option lists, ProductDetails and the screens they open send. The data and its
 * record shapes are described at the top of data-order.xml. Basket lines are BasketActions': InsertIntoBasket, GetBasketCount,
 * EditBasket and ListSellingUnits are answered in BasketActions.java, on the <basketLine> records described there.
 */
class OrderActions {

	static void register(StubServer s) {
		prices(s);
		options(s);
		product(s);
		account(s);
	}

	/** CalculatePrice, PriceMatrix and OverrideTypes. */
	static void prices(StubServer s) {
		s.on("CalculatePrice", r -> {
			// a refused price still says what the screen shows beside it: price breaks, favourite, tech sheets
			Element product = s.find("product", "sku", r.get("sku"));
			String sku = product == null ? r.get("sku") : field(product, "sku");
			String beside = value("hasPriceBreaks", s.all("priceBreak", "sku", sku).size() > 1 ? "Y" : "N")
					+ value("favourite", s.find("favourite", "userId", r.userId, "sku", sku) != null ? "Y" : "N")
					+ value("techSheetCount", String.valueOf(s.all("techSheet", "sku", sku).size()));
			if (product == null)
				return reply("Fail", "", "<calculatedPrice>" + value("status", "Fail") + value("title", "Price")
						+ value("message", "This product is no longer available.") + beside + "</calculatedPrice>");
			if (!r.get("quantity").matches("[1-9]\\d*"))
				return reply("Fail", "", "<calculatedPrice>" + value("status", "Fail") + value("title", "Quantity")
						+ value("message", "Please enter a whole quantity of at least 1.") + beside + "</calculatedPrice>");
			int quantity = Integer.parseInt(r.get("quantity"));
			Element unit = s.find("sellingUnit", "code", r.get("unitCode"));
			String unitName = unit == null ? field(product, "unit") : field(unit, "name");
			double unitPrice = unitPrice(s, product, quantity, unit, r), percent = promoPercent(s, r.get("promoCode"));
			double net = quantity * unitPrice, vat = net * VAT_RATE;
			return reply("Ok", "", "<calculatedPrice>" + value("status", "Ok") + value("displayPrice", money(unitPrice) + " " + unitName)
					+ value("basePrice", money(unitPrice)) + value("baseUnit", unitName) + value("discountCode", percent > 0 ? money(percent) + "%" : "")
					+ beside
					+ value("label1", "Price per " + unitName) + value("value1", money(unitPrice))
					+ value("label2", "Net price for " + quantity) + value("value2", money(net))
					+ value("label3", "Total incl. VAT") + value("value3", money(net + vat))
					+ value("unitPrice", money(unitPrice)) + value("totalPrice", money(net + vat)) + value("vatAmount", money(vat))
					+ value("netAmount", money(net)) + "</calculatedPrice>");
		});
		s.on("PriceMatrix", r -> {
			List<Element> breaks = s.all("priceBreak", "sku", r.get("sku"));
			Element product = s.find("product", "sku", r.get("sku"));
			StringBuilder rows = new StringBuilder();
			if (breaks.isEmpty() && product != null)
				rows.append(priceRow("1", field(product, "price"), field(product, "unit")));
			for (Element b : breaks)
				rows.append(priceRow(field(b, "minQuantity"), field(b, "price"), field(product, "unit")));
			return product == null ? reply("Fail", "This product is no longer available.") : reply("OK", "", rows.toString());
		});
		s.on("OverrideTypes", r -> reply("OK", "", records("types", s.all("overrideType"))));
	}

	/** The one VAT rate: of CalculatePrice's totals and of checkout's. */
	static final double VAT_RATE = 0.20;

	/**
	 * The price of one selling unit (unit null = one base unit) when this many are bought, as CalculatePrice quotes it and the basket
	 * prices a line: the price break for the base units bought, the request's promo code off, or its seller price overriding it;
	 * rounded to the penny, so that a quote's net and a line's price are both quantity times this.
	 */
	static double unitPrice(StubServer s, Element product, int quantity, Element unit, StubServer.Request r) {
		double factor = BasketActions.factor(unit);
		double unitPrice = baseUnitPrice(s, product, quantity * factor) * factor * (100 - promoPercent(s, r.get("promoCode"))) / 100;
		if (r.get("sellerPrice").matches("\\d+(\\.\\d+)?")) {
			double seller = Double.parseDouble(r.get("sellerPrice"));
			if (r.get("overrideType").equals("PRICE"))
				unitPrice = seller;
			else if (r.get("overrideType").equals("PERCENT"))
				unitPrice = unitPrice * (100 - seller) / 100;
		}
		return CheckoutActions.round(unitPrice);
	}

	static double promoPercent(StubServer s, String code) {
		Element promo = s.find("promoCode", "code", code.toUpperCase(Locale.ROOT));
		return promo == null ? 0 : Double.parseDouble(field(promo, "percent"));
	}

	/**
	 * The price of one base unit when this many base units are bought: an offered product's offer price, else the highest price
	 * break reached, else the product price.
	 */
	static double baseUnitPrice(StubServer s, Element product, double baseUnits) {
		Element offer = s.find("offer", "sku", field(product, "sku"));
		if (offer != null)
			return Double.parseDouble(field(offer, "offerPrice"));
		double price = Double.parseDouble(field(product, "price"));
		double reached = 0;
		for (Element b : s.all("priceBreak", "sku", field(product, "sku"))) {
			double min = Double.parseDouble(field(b, "minQuantity"));
			if (min <= baseUnits && min >= reached) {
				reached = min;
				price = Double.parseDouble(field(b, "price"));
			}
		}
		return price;
	}

	static String priceRow(String from, String price, String unit) {
		return "<record>" + value("quantity", from + " or more") + value("price", price + " per " + unit) + "</record>";
	}

	/** The product's options: the classic extras and pre-plus options, the option lists, sub-options and the variant they make. */
	static void options(StubServer s) {
		for (int step = 1; step <= 9; step++)
			s.on("ListExtra" + step, r -> {
				StringBuilder extras = new StringBuilder();
				for (Element option : s.all("productOption", "sku", parentOf(s, r.get("sku"))))
					extras.append("<record>").append(value("name", field(option, "name")))
							.append(value("values", String.join(",", values(s, r.get("sku"), field(option, "name"))))).append("</record>");
				return reply("OK", "", extras.toString());
			});
		s.on("PrePlus1", r -> {
			Element product = s.find("product", "sku", r.get("sku"));
			if (product == null)
				return reply("Fail", "", value("status", "Fail"), value("title", "Options"), value("message", "This product is no longer available."),
						value("buttonText", "OK"));
			Element prePlus = s.find("prePlus", "sku", r.get("sku"));
			if (prePlus == null)
				return reply("Ok", "", value("status", "Ok"), value("flag", "N"), value("type", ""));
			return reply("Ok", "", value("status", "Ok"), value("flag", "Y"), value("type", field(prePlus, "type")),
					value("productCode", field(prePlus, "productCode")), value("firstExpanded", field(prePlus, "firstExpanded")),
					records("options", s.all("prePlusOption", "sku", r.get("sku"))));
		});
		s.on("CountProductOptions1", r -> reply("OK", "", optionList(s, r.get("sku"), null)));
		s.on("EditNewOptions", r -> {
			Element line = s.find("basketLine", "userId", r.userId, "basketId", r.get("basketId"));
			return reply("OK", "", optionList(s, r.get("sku"), line == null ? null : field(line, "options")));
		});
		s.on("ListOptionValues", r -> {
			// the values of the last option named that a variant of the product has with the values chosen before it
			List<String> names = list(r.get("optionNames")), chosen = list(r.get("optionValues"));
			String sku = parentOf(s, r.get("sku")), option = names.isEmpty() ? "" : names.get(names.size() - 1);
			List<Element> variants = s.all("product", "parentSku", sku);
			StringBuilder out = new StringBuilder();
			for (Element v : s.all("optionValue", "sku", sku, "option", option)) {
				boolean made = variants.isEmpty();
				for (Element variant : variants) {
					List<String> values = list(field(variant, "options"));
					boolean fits = values.size() >= names.size() && values.get(names.size() - 1).equals(field(v, "value"));
					for (int i = 0; fits && i < names.size() - 1; i++)
						fits = chosen.get(i).isEmpty() || values.get(i).equals(chosen.get(i));
					made |= fits;
				}
				if (made)
					out.append(value("values", field(v, "value"))).append(value("subOptions", field(v, "subOptions")));
			}
			return reply("OK", "", out + value("optionData", option));
		});
		s.on("ListSubOptions", r -> {
			Element v = s.find("optionValue", "sku", parentOf(s, r.get("sku")), "value", r.get("optionValue"));
			List<Element> subs = v == null ? new ArrayList<>() : s.all("subOption", "group", field(v, "subOptions"));
			return reply("OK", "", records("options", subs));
		});
		s.on("FetchChildSKu", r -> {
			// the variant with the chosen values; the product itself where it has none
			String parent = parentOf(s, r.get("sku"));
			Element child = s.find("product", "parentSku", parent, "options", String.join(",", list(r.get("optionValues"))));
			Element product = child != null ? child : s.find("product", "sku", parent);
			if (product == null)
				return reply("Fail", "This product is no longer available.");
			return reply("OK", "", value("sku", field(product, "sku")), value("name", field(product, "name")), value("basePrice", field(product, "price")),
					value("baseUnit", field(product, "unit")), value("stock", field(product, "stock")));
		});
	}

	/** The product's options as <options> elements; with a basket line's option values (comma-joined, "value#valueId" or "value"), the values chosen. */
	static String optionList(StubServer s, String sku, String lineOptions) {
		String parent = parentOf(s, sku);
		List<String> chosen = lineOptions == null ? new ArrayList<>() : list(lineOptions);
		StringBuilder out = new StringBuilder();
		List<Element> options = s.all("productOption", "sku", parent);
		for (int i = 0; i < options.size(); i++) {
			String name = field(options.get(i), "name"), picked = i < chosen.size() ? chosen.get(i).split("#")[0] : "";
			Element v = picked.isEmpty() ? null : s.find("optionValue", "sku", parent, "option", name, "value", picked);
			out.append("<options>").append(value("name", name));
			if (v != null)
				out.append(value("selectedValue", picked)).append(value("valueId", field(v, "valueId")));
			out.append("</options>");
		}
		return out.toString();
	}

	static List<String> values(StubServer s, String sku, String option) {
		Set<String> values = new LinkedHashSet<>();
		for (Element v : s.all("optionValue", "sku", parentOf(s, sku), "option", option))
			values.add(field(v, "value"));
		return new ArrayList<>(values);
	}

	/** The product a variant belongs to; a product that is no variant is its own. */
	static String parentOf(StubServer s, String sku) {
		Element product = s.find("product", "sku", sku);
		return product == null || field(product, "parentSku").isEmpty() ? sku : field(product, "parentSku");
	}

	/** DisplayProductDetails and DisplayTechSheet. */
	static void product(StubServer s) {
		s.on("DisplayProductDetails", r -> {
			Element product = s.find("product", "sku", r.get("sku"));
			if (product == null)
				return reply("Fail", "This product is no longer available.", "<productDetailsResponse>" + value("status", "Fail") + "</productDetailsResponse>");
			Element detail = s.find("productDetail", "sku", r.get("sku"));
			String base = base();
			StringBuilder out = new StringBuilder("<productDetailsResponse>").append(value("status", "Ok"))
					.append(value("techSheetCount", String.valueOf(s.all("techSheet", "sku", r.get("sku")).size())));
			for (String image : Arrays.asList("image1", "image2", "image3")) {
				String path = detail == null ? (image.equals("image1") ? field(product, "url") : "") : field(detail, image);
				out.append(value(image, path.isEmpty() ? "" : base + path));
			}
			out.append(value("details", detail == null ? field(product, "description") : field(detail, "details")));
			for (String sku : detail == null ? new ArrayList<String>() : list(field(detail, "related"))) {
				Element related = s.find("product", "sku", sku);
				if (related != null)
					out.append("<relatedItems>").append(value("sku", sku)).append(value("name", field(related, "name"))).append("</relatedItems>");
			}
			return reply("OK", "", out.append("</productDetailsResponse>").toString());
		});
		s.on("DisplayTechSheet", r -> {
			List<Element> sheets = s.all("techSheet", "sku", r.get("sku"));
			if (sheets.isEmpty())
				return reply("Fail", "There is no tech sheet for this product.");
			StringBuilder files = new StringBuilder();
			for (Element sheet : sheets)
				files.append("<files>").append(value("fileName", field(sheet, "fileName"))).append("</files>");
			return reply("Ok", "", value("baseUrl", base() + "/sheets/"), files.toString());
		});
	}

	/** The server's own address, which relative image and sheet paths are under. */
	static String base() {
		try {
			return StubServer.serverUrl();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GetDefaultDelivery, CreateSubscription, AddToFavourites and DeleteFavourites. */
	static void account(StubServer s) {
		s.on("GetDefaultDelivery", r -> {
			Element delivery = s.find("defaultDelivery", "accountRef", r.get("accountRef"));
			Element account = s.find("account", "userId", r.userId);
			if (delivery == null && r.get("accountRef").isEmpty() && account != null)
				delivery = s.find("defaultDelivery", "accountRef", field(account, "accountRef"));
			return reply("OK", "", delivery == null ? "" : "<defaultDeliveryResponse>" + fields(delivery) + "</defaultDeliveryResponse>");
		});
		s.on("CreateSubscription", r -> {
			Element product = s.find("product", "sku", r.get("sku"));
			if (product == null || !r.get("quantity").matches("[1-9]\\d*"))
				return reply("Fail", "Please enter a whole quantity of at least 1 of a product the catalogue holds.", value("title", "Subscription"),
						value("positiveButton", "OK"));
			s.add("subscription", "subscriptionId", s.newId("SUB"), "userId", r.userId, "sku", r.get("sku"), "productName", field(product, "name"),
					"quantity", r.get("quantity"), "unitCode", r.get("unitCode"), "accountRef", r.get("accountRef"), "supplierId", r.get("supplierId"),
					"campaignId", r.get("campaignId"), "sellerPrice", r.get("sellerPrice"));
			return reply("OK", "You are subscribed to " + r.get("quantity") + " x " + field(product, "name") + ".");
		});
		s.on("AddToFavourites", r -> {
			Element product = s.find("product", "sku", r.get("sku"));
			if (product == null)
				return reply("Fail", "This product is no longer available.", value("title", "Favourites"), value("positiveButton", "OK"));
			if (s.find("favourite", "userId", r.userId, "sku", r.get("sku")) == null)
				s.add("favourite", "userId", r.userId, "sku", r.get("sku"), "supplierId", r.get("supplierId"), "accountRef", r.get("accountRef"),
						"accountName", r.get("accountName"));
			return reply("OK", field(product, "name") + " is now one of your favourites.", value("title", "Favourites"), value("positiveButton", "OK"));
		});
		s.on("DeleteFavourites", r -> {
			s.all("favourite", "userId", r.userId, "sku", r.get("sku")).forEach(s::remove);
			return reply("OK", "Removed from your favourites.");
		});
	}
}
