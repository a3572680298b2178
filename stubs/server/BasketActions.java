package server;

import static server.StubServer.field;
import static server.StubServer.fields;
import static server.StubServer.list;
import static server.StubServer.money;
import static server.StubServer.records;
import static server.StubServer.reply;
import static server.StubServer.setField;
import static server.StubServer.value;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * The basket and the order templates (Order adds lines through InsertIntoBasket).
 *
 * ONE BASKET-LINE SHAPE (agreed for Basket and Order): every basket line is a <basketLine> record of the data, kept in memory:
 *   basketId (server id "B1", "B2", ...), userId, sku, productName, variant, supplierId, supplierName,
 *   accountRef, companyCode, companyName (the company of the user's <account> with that accountRef, else the user's company),
 *   unitCode, unitName, unitGroup (the selling unit, a <sellingUnit> of data-basket.xml; factor = base units per selling unit),
 *   quantity (in selling units), price (price of one selling unit as CalculatePrice quotes it, or the price the basket set),
 *   linePrice (quantity x price, 2 decimals), stockStatus ("OK", or "Exceeded Fail" when quantity x factor > the product's stock),
 *   mbCode, mbValue, campaignId, url, options (comma-joined option values), promoCode (the code the server priced the line with).
 * InsertIntoBasket reads RequestMessageBuilder.buildInsertBasketMessage's fields by name: sku, quantity (a whole number
 * > 0, else "Fail"), unitCode (a selling unit code; empty or unknown = the first standard unit), price (a number = the price of one
 * selling unit, else priced by OrderActions.unitPrice from promoCode, sellerPrice and overrideType), accountRef, campaignId, options
 * (or extraOptions); when basketId names a line of the user that line is rewritten, else when update is true (Basket re-sending a
 * line) the line EditBasket last answered, else a new line is added. Product name, supplier and company always come from the catalogue.
 * CloudFinalize answers the user's lines, GetBasketCount their number.
 */
class BasketActions {

	static void register(StubServer s) {
		// The line each user last opened with EditBasket, and the selling unit last asked for with ListSellingUnits.
		Map<String, Element> editing = new HashMap<>();
		Map<String, String> pickedUnit = new HashMap<>();

		s.on("CloudFinalize", r -> {
			pickedUnit.remove(r.userId);
			List<Element> lines = s.all("basketLine", "userId", r.userId);
			List<String> shortOf = new ArrayList<>();
			for (Element line : lines) {
				reprice(s, line);
				if (field(line, "stockStatus").equals("Exceeded Fail"))
					shortOf.add(field(line, "productName"));
			}
			return reply("OK", shortOf.isEmpty() ? "" : "Not enough stock for: " + String.join(", ", shortOf) + ". Please correct before you continue.",
					records("lines", lines));
		});
		s.on("GetBasketCount", r -> reply("Ok", "", value("basketCount", String.valueOf(s.all("basketLine", "userId", r.userId).size()))));
		s.on("DeleteItemBasket", r -> {
			List<Element> gone = r.get("basketId").equals("-1") ? s.all("basketLine", "userId", r.userId)
					: s.all("basketLine", "userId", r.userId, "basketId", r.get("basketId"));
			gone.forEach(s::remove);
			return reply("OK", gone.size() + " line(s) deleted");
		});
		s.on("InsertIntoBasket", r -> {
			Element replaced = s.find("basketLine", "userId", r.userId, "basketId", r.get("basketId"));
			if (replaced == null && r.get("update").equals("true"))
				replaced = editing.remove(r.userId);
			String options = r.get("options").isEmpty() ? r.get("extraOptions") : r.get("options");
			Element line = addLine(s, r, r.get("sku"), r.get("quantity"), r.get("unitCode"), r.get("accountRef"), r.get("price"), options, replaced);
			if (line == null)
				return reply("Fail", "Please enter a whole quantity of at least 1 of a product the catalogue holds.", value("title", "Basket"),
						value("positiveButton", "OK"));
			if (!r.get("campaignId").isEmpty())
				setField(line, "campaignId", r.get("campaignId"));
			return reply("OK", field(line, "productName") + " is in the basket", value("basketId", field(line, "basketId")));
		});
		s.on("EditBasket", r -> {
			Element line = s.find("basketLine", "userId", r.userId, "basketId", r.get("basketId"));
			if (line == null)
				return reply("Fail", "That line is no longer in the basket");
			editing.put(r.userId, line);
			Element product = s.find("product", "sku", field(line, "sku"));
			// A unit picked for the line (other than its own) is answered with its price; the line is rewritten in it on InsertIntoBasket.
			String picked = pickedUnit.getOrDefault(r.userId, "");
			pickedUnit.remove(r.userId);
			Element unit = picked.equals(field(line, "unitCode")) ? null : s.find("sellingUnit", "code", picked, "unitGroup", field(line, "unitGroup"));
			String price = unit == null ? field(line, "price")
					: money(OrderActions.unitPrice(s, product, Integer.parseInt(field(line, "quantity")), unit, r));
			StringBuilder options = new StringBuilder();
			for (String option : field(line, "options").split(","))
				if (!option.isEmpty())
					options.append(value("options", option)).append(value("selectedOptions", option));
			return reply("OK", "", "<editBasketResponse><products>" + value("basketId", field(line, "basketId")) + value("productCode", field(line, "sku"))
					+ value("sku", field(line, "sku")) + value("unitCode", unit == null ? field(line, "unitCode") : field(unit, "code")) + value("unitPrice", price)
					+ value("totalPrice", field(line, "linePrice"))
					+ value("quantity", field(line, "quantity")) + value("price", price)
					+ value("sellingUnit", unit == null ? field(line, "unitCode") : field(unit, "code")) + value("accountRef", field(line, "accountRef"))
					+ value("supplierId", field(line, "supplierId")) + value("supplierName", field(line, "supplierName"))
					+ value("productName", field(line, "productName")) + value("campaignId", field(line, "campaignId")) + value("url", field(line, "url"))
					+ value("promoCode", field(line, "promoCode"))
					+ value("basePrice", field(product, "price")) + value("baseUnit", field(product, "unit")) + value("company", field(line, "companyName"))
					+ value("stock", field(product, "stock")) + value("countExtra", field(product, "countExtra"))
					+ value("countPreplus", field(product, "countPreplus")) + options + "</products></editBasketResponse>");
		});
		s.on("ListSellingUnits", r -> {
			// Basket sends the unit and its group, Order the sku (as unitCode) and its supplier, the templates a sort column and direction.
			List<Element> units = s.all("sellingUnit", "unitGroup", r.get("unitGroup"));
			if (units.isEmpty())
				units = s.all("sellingUnit", "unitGroup", "STD");
			else if (!r.get("unitCode").isEmpty())
				pickedUnit.put(r.userId, r.get("unitCode"));
			String column = r.get("sortColumn").isEmpty() ? "factor" : r.get("sortColumn");
			Comparator<Element> order = column.equals("factor") ? Comparator.comparingDouble(BasketActions::factor)
					: Comparator.comparing(u -> field(u, column));
			units.sort(r.get("sortDirection").equalsIgnoreCase("DESC") ? order.reversed() : order);
			return reply("OK", "", records("sellingUnit", units));
		});
		s.on("ListMBCodes", r -> reply("OK", "", records("mbSelectionItem", s.all("mbCode"))));
		s.on("UpdateMBSelection", r -> {
			Element line = s.find("basketLine", "userId", r.userId, "basketId", r.get("mbSelection"));
			if (line == null || s.find("mbCode", "code", r.get("code")) == null)
				return reply("Fail", "No such basket line or MB code");
			setField(line, "mbCode", r.get("code"));
			setField(line, "mbValue", r.get("selectionValue"));
			return reply("OK", "");
		});
		s.on("PreCcheckCheckout", r -> {
			List<Element> lines = s.all("basketLine", "userId", r.userId);
			lines.forEach(line -> reprice(s, line));
			if (lines.isEmpty())
				return reply("Fail", "Your basket is empty.", value("title", "Checkout"));
			if (lines.stream().anyMatch(line -> field(line, "stockStatus").equals("Exceeded Fail")))
				return reply("Fail", "One or more of your items have exceeded stock levels.", value("title", "Checkout"));
			return reply("ok", "", value("title", "Checkout"));
		});
		s.on("SetCheckoutDefaultDelivery", r -> {
			if (s.all("basketLine", "userId", r.userId).isEmpty())
				return reply("Fail", "Your basket is empty.", value("title", "Checkout"), value("positiveButton", "OK"));
			Element checkout = s.find("checkout", "userId", r.userId);
			if (checkout == null)
				checkout = s.add("checkout", "userId", r.userId);
			setField(checkout, "deliveryMethod", "Default");
			// checkout's part (CheckoutActions): each supplier back to delivery, with the offload / lifting-chain flags CheckoutFragment sends
			CheckoutActions.defaultDelivery(s, r);
			return reply("ok", "", value("title", "Checkout"));
		});
		s.on("CreateQuote", r -> {
			List<Element> lines = s.all("basketLine", "userId", r.userId);
			if (lines.isEmpty())
				return reply("Fail", "Your basket is empty, so there is nothing to quote.");
			String quoteId = s.newId("Q");
			double total = 0;
			for (Element line : lines) {
				reprice(s, line);
				total += Double.parseDouble(field(line, "linePrice"));
				copy(line, s.add("quoteLine", "quoteNo", quoteId));
			}
			s.add("quote", "userId", r.userId, "quoteNo", quoteId, "quoteDate", java.time.LocalDate.now().toString(), "total", money(total), "status", "Open");
			return reply("OK", "Quote " + quoteId + " has been saved: " + lines.size() + " line(s), total " + money(total) + ".");
		});
		s.on("DisplaySubscriptionsConf", r -> reply("OK", "", records("record", s.all("subscriptionFrequency"))));
		templates(s);
	}

	/**
	 * Order templates: a <template> (userId, templateName, categoryName) holds <templateLine>s (itemId, userId, templateName, sku,
	 * quantity, unitCode, accountRef); DisplayTemplateDetails adds each line's product name, unit name and price (as a basket line's);
	 * UpdateTemplateQty changes a line's quantity and unit.
	 */
	static void templates(StubServer s) {
		s.on("DisplayTemplateList", r -> {
			List<String> categories = list(r.get("categoryNames"));
			List<Element> found = new ArrayList<>();
			for (Element template : s.all("template", "userId", r.userId))
				if (categories.isEmpty() || categories.contains(field(template, "categoryName")))
					found.add(template);
			return reply("OK", "", records("templateItem", found));
		});
		s.on("DisplayTemplateDetails", r -> {
			Element template = s.find("template", "userId", r.userId, "templateName", r.get("templateName"));
			List<String> categories = list(r.get("categoryNames"));
			StringBuilder items = new StringBuilder();
			if (template != null && (categories.isEmpty() || categories.contains(field(template, "categoryName"))))
				for (Element line : s.all("templateLine", "userId", r.userId, "templateName", r.get("templateName"))) {
					Element product = s.find("product", "sku", field(line, "sku"));
					Element unit = s.find("sellingUnit", "code", field(line, "unitCode"));
					items.append("<templateDetailItem>").append(fields(line)).append(value("productName", field(product, "name")))
							.append(value("unitName", field(unit, "name")))
							.append(value("price", money(OrderActions.unitPrice(s, product, Integer.parseInt(field(line, "quantity")), unit, r))))
							.append("</templateDetailItem>");
				}
			return reply("OK", "", items.toString());
		});
		s.on("InsertIntoTemplate", r -> {
			List<String> ids = list(r.get("basketIds")), names = list(r.get("templateNames"));
			int added = 0;
			for (int i = 0; i < ids.size() && !names.isEmpty(); i++) {
				Element line = s.find("basketLine", "userId", r.userId, "basketId", ids.get(i));
				String name = names.get(Math.min(i, names.size() - 1));
				if (line == null)
					continue;
				if (s.find("template", "userId", r.userId, "templateName", name) == null)
					s.add("template", "userId", r.userId, "templateName", name, "categoryName", "");
				s.add("templateLine", "itemId", s.newId("T"), "userId", r.userId, "templateName", name, "sku", field(line, "sku"),
						"quantity", field(line, "quantity"), "unitCode", field(line, "unitCode"), "accountRef", field(line, "accountRef"));
				added++;
			}
			return added == 0 ? reply("Fail", "Nothing was added to the list") : reply("OK", added + " item(s) added to " + names.get(0));
		});
		s.on("DeleteFromTemplate", r -> {
			Element line = s.find("templateLine", "userId", r.userId, "itemId", r.get("itemId"));
			Element template = s.find("template", "userId", r.userId, "templateName", r.get("itemId"));
			if (line != null)
				s.remove(line);
			else if (template != null) {
				s.all("templateLine", "userId", r.userId, "templateName", r.get("itemId")).forEach(s::remove);
				s.remove(template);
			} else
				return reply("Fail", "No such list item");
			return reply("OK", "");
		});
		s.on("UpdateTemplateQty", r -> {
			Element line = s.find("templateLine", "userId", r.userId, "itemId", r.get("itemId"));
			if (line == null || !r.get("quantity").matches("[1-9][0-9]{0,5}") || s.find("sellingUnit", "code", r.get("unitCode")) == null)
				return reply("Fail", "Please enter a quantity of 1 or more and one of the item's units.", value("title", "Quantity"),
						value("positiveButton", "OK"));
			setField(line, "quantity", r.get("quantity"));
			setField(line, "unitCode", r.get("unitCode"));
			return reply("OK", "");
		});
		s.on("TemplateBasketAdd", r -> {
			// Each line goes in at its kept quantity and unit; the screen then shows the lines sent at quantity 1, so they keep that.
			List<Element> added = new ArrayList<>();
			for (String id : list(r.get("itemIds"))) {
				Element line = s.find("templateLine", "userId", r.userId, "itemId", id);
				if (line != null && addLine(s, r, field(line, "sku"), field(line, "quantity"), field(line, "unitCode"), field(line, "accountRef"),
						"", "", null) != null)
					added.add(line);
			}
			added.forEach(line -> setField(line, "quantity", "1"));
			return added.isEmpty() ? reply("Fail", "None of these items could be added to the basket.", value("title", "Add To basket"),
					value("positiveButton", "OK")) : reply("Ok", added.size() + " item(s) added to the basket");
		});
	}

	/** Adds (or, given replaced, rewrites) a line of the request's user; null when the sku or quantity is not one the basket takes. */
	static Element addLine(StubServer s, StubServer.Request r, String sku, String quantity, String unitCode, String accountRef, String price,
			String options, Element replaced) {
		Element product = s.find("product", "sku", sku);
		if (product == null || !quantity.matches("\\d+") || Integer.parseInt(quantity) < 1)
			return null;
		Element unit = s.find("sellingUnit", "code", unitCode);
		if (unit == null)
			unit = s.all("sellingUnit", "unitGroup", "STD").get(0);
		Element account = s.find("account", "userId", r.userId, "accountRef", accountRef);
		Element user = s.find("user", "userId", r.userId);
		Element company = s.find("company", "companyId", field(account != null ? account : user, "companyId"));
		Element supplier = s.find("supplier", "supplierId", field(product, "supplierId"));
		Element line = replaced != null ? replaced : s.add("basketLine", "basketId", s.newId("B"), "userId", r.userId);
		setField(line, "sku", sku);
		setField(line, "productName", field(product, "name"));
		setField(line, "variant", field(product, "description"));
		setField(line, "supplierId", field(product, "supplierId"));
		setField(line, "supplierName", field(supplier, "supplierName"));
		setField(line, "accountRef", account != null ? accountRef : "");
		setField(line, "companyCode", field(company, "companyCode"));
		setField(line, "companyName", field(company, "companyName"));
		setField(line, "unitCode", field(unit, "code"));
		setField(line, "unitName", field(unit, "name"));
		setField(line, "unitGroup", field(unit, "unitGroup"));
		setField(line, "quantity", quantity);
		boolean priceGiven = price.matches("\\d+(\\.\\d+)?");
		setField(line, "price", money(priceGiven ? Double.parseDouble(price)
				: OrderActions.unitPrice(s, product, Integer.parseInt(quantity), unit, r)));
		if (!priceGiven)
			setField(line, "promoCode", r.get("promoCode"));
		setField(line, "url", field(product, "url"));
		setField(line, "options", options);
		if (field(line, "mbCode").isEmpty())
			setField(line, "mbCode", "");
		reprice(s, line);
		return line;
	}

	/** Line price and stock check from the line's quantity, unit and price and the product's stock. */
	static void reprice(StubServer s, Element line) {
		Element product = s.find("product", "sku", field(line, "sku"));
		Element unit = s.find("sellingUnit", "code", field(line, "unitCode"));
		int quantity = Integer.parseInt(field(line, "quantity"));
		setField(line, "linePrice", money(quantity * Double.parseDouble(field(line, "price"))));
		boolean enough = product != null && quantity * factor(unit) <= Double.parseDouble(field(product, "stock"));
		setField(line, "stockStatus", enough ? "OK" : "Exceeded Fail");
	}

	static double factor(Element unit) {
		return unit == null ? 1 : Double.parseDouble(field(unit, "factor"));
	}

	/** Copies the fields of one record into another. */
	static void copy(Element from, Element to) {
		for (org.w3c.dom.Node n = from.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				setField(to, n.getNodeName(), n.getTextContent().trim());
	}
}
