package server;

import static server.StubServer.field;
import static server.StubServer.fields;
import static server.StubServer.reply;
import static server.StubServer.value;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * Finding products: the lists Browse narrows a search with and the search itself
 * (Browse's ProductSearch screen and SearchAndOffer), from data-catalogue.xml. The lists start
 * with an "all" entry (supplier id "-1", code "") where Browse treats position 0 as "all"; the
 * category tree (ProductCategoryList1) has none.
 */
class BrowseActions {

	static void register(StubServer s) {
		s.on("ListCompanyAccountSearch", r -> {
			StringBuilder out = new StringBuilder();
			for (Element account : s.all("account", "userId", r.userId)) {
				Element company = s.find("company", "companyId", field(account, "companyId"));
				out.append("<company>").append(value("companyId", field(account, "companyId")))
						.append(value("companyName", company == null ? "" : field(company, "companyName")))
						.append(value("accountRef", field(account, "accountRef")))
						.append(value("branchSupplierId", field(account, "branchSupplierId"))).append("</company>");
			}
			return reply("OK", "", out.toString());
		});
		s.on("SupplierListBrowse", r -> {
			StringBuilder out = new StringBuilder(supplierRecord("-1", "All suppliers"));
			for (String id : suppliers(s, r.get("companyId"), "-1"))
				out.append(supplierRecord(id, field(s.find("supplier", "supplierId", id), "supplierName")));
			return reply("OK", "", out.toString());
		});
		s.on("ProductCategoryList", r -> reply("OK", "", categoryRecords(s, "category", "All categories", children(s, r, ""))));
		s.on("ProductCategoryList1", r -> reply("OK", "", categoryRecords(s, "category", null, children(s, r, NoLoginActions.deepest(r.get("categoryList"))))));
		s.on("SubProductCategoryList", r -> reply("OK", "", categoryRecords(s, "subCategory", "All", children(s, r, r.get("category")))));
		s.on("SubProductCategoryList2", r -> reply("OK", "", categoryRecords(s, "subCategory", "All", children(s, r, r.get("subCategory")))));
		s.on("SubProductCategoryList3", r -> reply("OK", "", categoryRecords(s, "subCategory", "All", children(s, r, r.get("subCategory2")))));
		s.on("ListProductRange", r -> reply("OK", "", codeRecords(s, "range", "All ranges", r)));
		s.on("ListProductBrand", r -> reply("OK", "", codeRecords(s, "brand", "All brands", r)));
		s.on("ProductSearch", r -> search(s, r));
	}

	/** The products of the request's suppliers that match its category, range, brand and keyword. */
	static String search(StubServer s, StubServer.Request r) {
		List<String> suppliers = suppliers(s, r.get("companyId"), r.get("supplierId"));
		String category = first(r.get("subCategory3"), r.get("subCategory2"), r.get("subCategory"), r.get("category"),
				NoLoginActions.deepest(r.get("categoryList")));
		String keyword = r.get("keyword").trim().toLowerCase();
		int limit = r.get("resultsPerPage").matches("[1-9][0-9]*") ? Integer.parseInt(r.get("resultsPerPage")) : Integer.MAX_VALUE;
		StringBuilder out = new StringBuilder();
		int found = 0;
		for (Element product : s.all("product")) {
			if (found == limit)
				break;
			if (!suppliers.contains(field(product, "supplierId")) || !inCategory(s, field(product, "category"), category)
					|| !matches(product, "range", r.get("range")) || !matches(product, "brand", r.get("brand")))
				continue;
			if (!keyword.isEmpty() && !field(product, "name").toLowerCase().contains(keyword)
					&& !field(product, "sku").toLowerCase().contains(keyword) && !field(product, "barcode").equals(keyword))
				continue;
			Element supplier = s.find("supplier", "supplierId", field(product, "supplierId"));
			out.append("<products>").append(fields(product)).append(value("supplierName", field(supplier, "supplierName"))).append("</products>");
			found++;
		}
		String message = found == 0 ? "No products match your search." : found + (found == 1 ? " product found." : " products found.");
		return reply("OK", message, value("title", "Search"), out.toString());
	}

	/** The supplier ids a request covers: the one chosen, else those the company trades with, else all. */
	static List<String> suppliers(StubServer s, String companyId, String supplierId) {
		List<String> ids = new ArrayList<>();
		if (!supplierId.isEmpty() && !supplierId.equals("-1"))
			ids.add(supplierId);
		else if (!companyId.isEmpty()) {
			for (Element link : s.all("supplierLink", "companyId", companyId))
				if (field(link, "status").isEmpty() || field(link, "status").equals("Active")) // trading: the link is Active or has no status
					ids.add(field(link, "supplierId"));
		} else
			for (Element supplier : s.all("supplier"))
				ids.add(field(supplier, "supplierId"));
		return ids;
	}

	/** The categories of the request's suppliers under the parent code ("" = the top level). */
	static List<Element> children(StubServer s, StubServer.Request r, String parentCode) {
		List<String> suppliers = suppliers(s, r.get("companyId"), r.get("supplierId"));
		List<Element> found = new ArrayList<>();
		for (Element category : s.all("category", "parentCode", parentCode))
			if (suppliers.contains(field(category, "supplierId")))
				found.add(category);
		return found;
	}

	static String categoryRecords(StubServer s, String tag, String all, List<Element> categories) {
		StringBuilder out = new StringBuilder();
		if (all != null)
			out.append('<').append(tag).append('>').append(value("code", "")).append(value("name", all))
					.append(value("subCategoryCount", "0")).append("</").append(tag).append('>');
		for (Element category : categories)
			out.append('<').append(tag).append('>').append(value("code", field(category, "code"))).append(value("name", field(category, "name")))
					.append(value("subCategoryCount", String.valueOf(s.all("category", "parentCode", field(category, "code")).size())))
					.append("</").append(tag).append('>');
		return out.toString();
	}

	/** The ranges or brands of the request's suppliers, after the "all" entry. */
	static String codeRecords(StubServer s, String tag, String all, StubServer.Request r) {
		List<String> suppliers = suppliers(s, r.get("companyId"), r.get("supplierId"));
		StringBuilder out = new StringBuilder("<" + tag + ">" + value("code", "") + value("name", all) + "</" + tag + ">");
		for (Element e : s.all(tag))
			if (suppliers.contains(field(e, "supplierId")))
				out.append('<').append(tag).append('>').append(value("code", field(e, "code"))).append(value("name", field(e, "name")))
						.append("</").append(tag).append('>');
		return out.toString();
	}

	static String supplierRecord(String id, String name) {
		return "<supplier>" + value("supplierId", id) + value("supplierName", name) + "</supplier>";
	}

	/** Whether the category code is the wanted one or lies under it ("" wants any). */
	static boolean inCategory(StubServer s, String code, String wanted) {
		for (int depth = 0; !code.isEmpty() && depth < 20; depth++) {
			if (code.equals(wanted))
				return true;
			Element category = s.find("category", "code", code);
			code = category == null ? "" : field(category, "parentCode");
		}
		return wanted.isEmpty();
	}

	static boolean matches(Element product, String name, String wanted) {
		return wanted.isEmpty() || field(product, name).equals(wanted);
	}

	static String first(String... values) {
		for (String v : values)
			if (!v.isEmpty())
				return v;
		return "";
	}
}
