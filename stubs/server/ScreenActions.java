package server;

import static server.StubServer.field;
import static server.StubServer.fields;
import static server.StubServer.reply;
import static server.StubServer.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * What the plain screens MainMenu opens send: the user's favourites, orders, invoices,
 * quotes and messages, the offers' categories and products, the shopping lists' categories, whom to contact, the
 * help videos, the customer accounts the user set up, and the delivery-or-collection choice. Data:
 * data-screens.xml (its top comment lists the records) and the catalogue, menu, basket and account data.
 */
class ScreenActions {

	static void register(StubServer s) {
		s.on("FavouriteSummary", r -> {
			StringBuilder records = new StringBuilder();
			for (Element favourite : s.all("favourite", "userId", r.userId))
				records.append(productRecord(s, product(s, field(favourite, "sku"))));
			return reply("Ok", "", records.toString());
		});
		s.on("OrderHistorySummary", r -> reply("Ok", "", records(s, "order", r.userId, "orderId", "orderDate", "supplierName", "total", "status")));
		s.on("InvoiceHistorySummary", r -> reply("Ok", "", records(s, "invoice", r.userId, "invoiceNo", "invoiceDate", "total")));
		s.on("DisplayQuoteHeader", r -> reply("Ok", "", records(s, "quote", r.userId, "quoteNo", "quoteDate", "total", "status")));
		s.on("NotifyList", r -> reply("Ok", "", records(s, "notification", r.userId, "title", "message")));
		s.on("OffersCategory", r -> {
			Map<String, Integer> categories = new LinkedHashMap<>();
			for (Element product : offered(s, r))
				categories.merge(categoryName(s, product), 1, Integer::sum);
			StringBuilder records = new StringBuilder();
			for (Map.Entry<String, Integer> category : categories.entrySet())
				records.append(record(value("categoryName", category.getKey()), value("offerCount", String.valueOf(category.getValue()))));
			return reply("Ok", "", records.toString());
		});
		s.on("OffersProduct", r -> {
			StringBuilder records = new StringBuilder();
			for (Element product : offered(s, r))
				if (categoryName(s, product).equals(r.get("categoryName"))) {
					// the product at its offer's price, as a unit of it is priced
					Element offer = (Element) product.cloneNode(true);
					StubServer.setField(offer, "price", StubServer.money(OrderActions.baseUnitPrice(s, product, 1)));
					records.append(productRecord(s, offer));
				}
			return reply("Ok", "", records.toString());
		});
		s.on("SlFilter", r -> {
			StringBuilder categories = new StringBuilder();
			java.util.Set<String> seen = new java.util.LinkedHashSet<>();
			for (Element template : s.all("template", "userId", r.userId))
				if (seen.add(field(template, "categoryName")))
					categories.append("<category>").append(value("code", field(template, "categoryName")))
							.append(value("name", field(template, "categoryName"))).append("</category>");
			return reply("Ok", "", categories.toString());
		});
		s.on("ContactUs", r -> {
			StringBuilder records = new StringBuilder();
			for (Element contact : s.all("contact", "companyId", SupplierActions.companyId(s, r.userId, "")))
				records.append(record(value("name", field(contact, "name")), value("role", field(contact, "role")),
						value("telephone", field(contact, "telephone")), value("email", field(contact, "email"))));
			return reply("Ok", "", records.toString());
		});
		s.on("ShowHelpVideo", r -> {
			String companyId = SupplierActions.companyId(s, r.userId, "");
			StringBuilder records = new StringBuilder();
			for (Element video : s.all("helpVideo"))
				if (field(video, "companyId").isEmpty() || field(video, "companyId").equals(companyId))
					records.append(record(value("title", field(video, "title")), value("url", field(video, "url"))));
			return reply("Ok", "", records.toString());
		});
		s.on("ListUserCompaniesAdmin", r -> {
			StringBuilder items = new StringBuilder();
			for (Element account : s.all("customerAccount", "createdBy", r.userId))
				items.append("<companyItem>").append(value("companyId", field(account, "accountRef"))).append(value("companyName", field(account, "customerName")))
						.append(value("accountRef", field(account, "accountRef"))).append("</companyItem>");
			return reply("Ok", "", items.toString());
		});
		s.on("SubmitDeliveryCollection", r -> {
			String option = r.get("option");
			if (!option.equals("D") && !option.equals("C"))
				return reply("Fail", "Please choose delivery or collection.", value("title", "Delivery / collection"));
			Element choice = s.find("deliveryChoice", "userId", r.userId);
			if (choice == null)
				s.add("deliveryChoice", "userId", r.userId, "option", option);
			else
				StubServer.setField(choice, "option", option);
			return reply("Ok", option.equals("D") ? "Your orders will be delivered." : "You will collect your orders.", value("title", "Delivery / collection"));
		});
	}

	static Element product(StubServer s, String sku) {
		return s.find("product", "sku", sku);
	}

	/** The products on offer from the supplier asked for ("sid"), else from those the user's company trades with. */
	static List<Element> offered(StubServer s, StubServer.Request r) {
		List<Element> products = new ArrayList<>();
		for (Element offer : s.all("offer")) {
			Element product = product(s, field(offer, "sku"));
			String supplierId = field(product, "supplierId");
			if (!r.get("sid").isEmpty() ? r.get("sid").equals(supplierId)
					: SupplierActions.linked(s, SupplierActions.companyId(s, r.userId, ""), "Active").contains(s.find("supplier", "supplierId", supplierId)))
				products.add(product);
		}
		return products;
	}

	static String categoryName(StubServer s, Element product) {
		return field(s.find("category", "code", field(product, "category")), "name");
	}

	/** A product as the app lists it (Product): its catalogue fields and its supplier's name. */
	static String productRecord(StubServer s, Element product) {
		return record(fields(product), value("supplierName", field(s.find("supplier", "supplierId", field(product, "supplierId")), "supplierName")));
	}

	/** One <record> of these fields. */
	static String record(String... values) {
		return "<record>" + String.join("", values) + "</record>";
	}

	/** One <record> per record of the tag that belongs to the user, with these fields (those it has). */
	static String records(StubServer s, String tag, String userId, String... names) {
		StringBuilder out = new StringBuilder();
		for (Element e : s.all(tag, "userId", userId)) {
			out.append("<record>");
			for (String name : names)
				if (!field(e, name).isEmpty())
					out.append(value(name, field(e, name)));
			out.append("</record>");
		}
		return out.toString();
	}
}
