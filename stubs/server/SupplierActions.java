/*
 * Registers supplier actions on a StubServer; each one reads the request's fields, looks records
 * up in the server's shared in-memory data and builds a reply. A company with no id in the request
 * falls back to the company field of the user record for the request's user id. A supplier with no
 * supplierLink to the company counts as one it "may know"; a link with an empty status counts as
 * Active. InviteKeySuppliers adds a link, or sets an existing one to Active, so that supplier
 * leaves the may-know list and joins the Active count. Status counts are named from STATUSES, so
 * "OnStop" gives onStopCount.
 */
package server;

import static server.StubServer.field;
import static server.StubServer.reply;
import static server.StubServer.setField;
import static server.StubServer.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * What the supplier screens send: SupplierMenu's companies and status counts, the status
 * lists, the company's details, and connecting with a supplier by its key or from the search. Data:
 * data-catalogue.xml (companies, the user's accounts, suppliers, links) and data-suppliers.xml (the
 * links' statuses, the campaigns). A company trades with a supplier whose link is Active or has no status.
 */
class SupplierActions {

	/** The trading statuses of a link; a link without one is Active. */
	static final String[] STATUSES = { "Active", "Pending", "Suspended", "OnStop", "Rejected" };

	static void register(StubServer s) {
		s.on("ListUserCompanies", r -> {
			Map<String, Element> companies = new LinkedHashMap<>();
			for (Element account : s.all("account", "userId", r.userId))
				companies.putIfAbsent(field(account, "companyId"), s.find("company", "companyId", field(account, "companyId")));
			StringBuilder items = new StringBuilder();
			for (Map.Entry<String, Element> company : companies.entrySet())
				items.append("<companyItem>").append(value("companyId", company.getKey()))
						.append(value("companyName", company.getValue() == null ? company.getKey() : field(company.getValue(), "companyName"))).append("</companyItem>");
			return reply("Ok", "", items.toString());
		});
		s.on("SuppliersYouMayKnow", r -> {
			String companyId = companyId(s, r.userId, r.get("companyId"));
			if (!r.get("summary").equals("Y"))
				return reply("Ok", "", suppliers(mayKnow(s, companyId), false));
			Element campaign = s.find("campaign", "companyId", companyId);
			StringBuilder summary = new StringBuilder(value("campaignId", campaign == null ? "" : field(campaign, "campaignId")))
					.append(value("youMayKnowCount", String.valueOf(mayKnow(s, companyId).size())));
			for (String status : STATUSES)
				summary.append(value(Character.toLowerCase(status.charAt(0)) + status.substring(1) + "Count", String.valueOf(linked(s, companyId, status).size())));
			return reply("Ok", "", "<supplierSummary>" + summary + "</supplierSummary>");
		});
		s.on("ListSuppliersByStatus", r -> {
			Element campaign = s.find("campaign", "campaignId", r.get("campaignId"));
			if (campaign == null)
				return reply("Fail", "No campaign " + r.get("campaignId") + ".");
			return reply("Ok", "", suppliers(linked(s, field(campaign, "companyId"), r.get("status")), false));
		});
		s.on("SearchSupplier", r -> {
			String text = r.get("searchText").trim().toLowerCase(Locale.ROOT);
			List<Element> found = new ArrayList<>();
			for (Element supplier : mayKnow(s, companyId(s, r.userId, "")))
				if (field(supplier, "supplierName").toLowerCase(Locale.ROOT).contains(text))
					found.add(supplier);
			return reply("Ok", "", suppliers(found, true));
		});
		s.on("InviteKeySuppliers", r -> {
			Element supplier = r.get("inviteKey").trim().isEmpty() ? null : s.find("supplier", "inviteKey", r.get("inviteKey").trim());
			if (supplier == null)
				return reply("Fail", "No supplier has the key " + r.get("inviteKey") + ".", value("title", "Invite a supplier"));
			String companyId = companyId(s, r.userId, r.get("companyId")), supplierId = field(supplier, "supplierId");
			Element link = s.find("supplierLink", "companyId", companyId, "supplierId", supplierId);
			if (link == null)
				s.add("supplierLink", "companyId", companyId, "supplierId", supplierId, "status", "Active");
			else
				setField(link, "status", "Active");
			return reply("Ok", "You now trade with " + field(supplier, "supplierName") + ".", value("title", "Invite a supplier"));
		});
		s.on("CompanyDetails", r -> {
			Element company = s.find("company", "companyId", companyId(s, r.userId, r.get("companyId")));
			if (company == null)
				return reply("Fail", "No such company.");
			StringBuilder record = new StringBuilder();
			for (String name : new String[] { "companyName", "companyCode", "address", "telephone", "email" })
				record.append(value(name, field(company, name)));
			return reply("Ok", "", "<record>" + record + "</record>");
		});
		s.on("UpdateCompanyDetails", r -> {
			Element company = s.find("company", "companyId", companyId(s, r.userId, r.get("companyId")));
			if (company == null)
				return reply("Fail", "No such company.", value("title", "Your company"));
			if (r.get("companyName").trim().isEmpty())
				return reply("Fail", "The company name is needed.", value("title", "Your company"));
			for (String name : new String[] { "companyName", "address", "telephone", "email" })
				setField(company, name, r.get(name).trim());
			return reply("Ok", "The details of " + field(company, "companyName") + " are saved.", value("title", "Your company"));
		});
	}

	/** The company asked for, else the user's own. */
	static String companyId(StubServer s, String userId, String companyId) {
		if (!companyId.isEmpty())
			return companyId;
		Element user = s.find("user", "userId", userId);
		return user == null ? "" : field(user, "companyId");
	}

	/** The suppliers the company has no link with. */
	static List<Element> mayKnow(StubServer s, String companyId) {
		List<Element> found = new ArrayList<>();
		for (Element supplier : s.all("supplier"))
			if (s.find("supplierLink", "companyId", companyId, "supplierId", field(supplier, "supplierId")) == null)
				found.add(supplier);
		return found;
	}

	/** The suppliers whose link with the company has the status (an empty one is Active). */
	static List<Element> linked(StubServer s, String companyId, String status) {
		List<Element> found = new ArrayList<>();
		for (Element link : s.all("supplierLink", "companyId", companyId)) {
			String linkStatus = field(link, "status").isEmpty() ? "Active" : field(link, "status");
			Element supplier = s.find("supplier", "supplierId", field(link, "supplierId"));
			if (linkStatus.equals(status) && supplier != null)
				found.add(supplier);
		}
		return found;
	}

	/** One record per supplier: its name, email and phone (and first its id). */
	static String suppliers(List<Element> suppliers, boolean withId) {
		StringBuilder out = new StringBuilder();
		for (Element supplier : suppliers)
			out.append("<record>").append(withId ? value("supplierId", field(supplier, "supplierId")) : "")
					.append(value("supplierName", field(supplier, "supplierName"))).append(value("email", field(supplier, "email")))
					.append(value("phone", field(supplier, "phone"))).append("</record>");
		return out.toString();
	}
}
