package server;

import static server.StubServer.field;
import static server.StubServer.reply;
import static server.StubServer.value;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * Browsing the catalogue (data-catalogue.xml, data-nologin.xml) without signing in: the category tree
 * one level at a time and the paged product search, for any user id (a guest's too).
 */
class NoLoginActions {

	static void register(StubServer s) {
		// The children of the deepest category of the path sent (the top categories for an empty path).
		s.on("ProductCategoryList1_nologin", r -> {
			String parent = deepest(r.get("categoryList"));
			StringBuilder out = new StringBuilder();
			for (Element c : s.all("category", "parentCode", parent))
				out.append("<category>").append(value("code", field(c, "code"))).append(value("name", field(c, "name")))
						.append(value("subCategoryCount", String.valueOf(s.all("category", "parentCode", field(c, "code")).size()))).append("</category>");
			return reply("OK", "", out.toString());
		});
		// One page of the products whose name or code holds the text, within the deepest category of the path
		// (and its subcategories), sorted by name.
		s.on("ProductSearchNoLogin", r -> {
			String text = r.get("searchText").trim().toLowerCase();
			String category = deepest(r.get("categoryList"));
			List<String> codes = new ArrayList<>();
			if (!category.isEmpty())
				addTree(s, category, codes);
			List<Element> found = new ArrayList<>();
			for (Element p : s.all("product"))
				if ((codes.isEmpty() || codes.contains(field(p, "category")))
						&& (field(p, "name").toLowerCase().contains(text) || field(p, "sku").toLowerCase().contains(text)))
					found.add(p);
			found.sort(Comparator.comparing(p -> field(p, "name").toLowerCase()));
			int page = Integer.parseInt(r.get("page")), size = Integer.parseInt(r.get("pageSize"));
			List<Element> slice = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
			String message = !slice.isEmpty() ? "" : page == 1 ? "No products match your search." : "No more products.";
			return reply("OK", message, value("title", "Product search"), StubServer.records("products", slice));
		});
	}

	/** The last code of a comma-separated path, skipping the empty levels (sent as "" or "null"). */
	static String deepest(String path) {
		String last = "";
		for (String code : path.split(","))
			if (!code.trim().isEmpty() && !code.trim().equals("null"))
				last = code.trim();
		return last;
	}

	static void addTree(StubServer s, String code, List<String> codes) {
		codes.add(code);
		for (Element child : s.all("category", "parentCode", code))
			addTree(s, field(child, "code"), codes);
	}
}
