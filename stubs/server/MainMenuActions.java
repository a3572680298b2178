package server;

import static server.StubServer.field;
import static server.StubServer.fields;
import static server.StubServer.records;
import static server.StubServer.reply;
import static server.StubServer.setField;
import static server.StubServer.value;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the stand-in server (StubServer.java).
 * What MainMenu sends: the menu's rows and texts after sign-in (PostLogin), the account
 * switch of the left menu (AccountChangeMenu1, setDefaultAccount), notification polling
 * (NotifyUser) and messages seen (NotifyUpdate), and the screens it opens from the server's answers (DisplaySupplierGroupList,
 * CheckDeliverySet, FetchMSURL, ListLocationAddress). DisplayDefaultCompany (Actions) adds
 * accountDetails' account fields. Data: data-mainmenu.xml (its top comment lists the records).
 */
class MainMenuActions {

	static void register(StubServer s) {
		s.on("PostLogin", r -> {
			String companyId = companyId(s, r.userId);
			Element post = s.find("postLogin", "companyId", companyId);
			Element settings = child(s.find("company", "companyId", companyId), "settings");
			return reply("Ok", "", value("offersFlag", post == null ? "N" : field(post, "offersFlag")),
					value("userType", fieldOrEmpty(s.find("userType", "userId", r.userId), "type")),
					records("hiddenMenus", s.all("hiddenMenu", "companyId", companyId)),
					records("menuTexts", s.all("menuText", "companyId", companyId)),
					"<appSettings>" + (settings == null ? "" : fields(settings)) + "</appSettings>");
		});
		s.on("AccountChangeMenu1", r -> {
			Element user = s.find("user", "userId", r.userId);
			Element post = s.find("postLogin", "companyId", companyId(s, r.userId));
			String search = r.get("accountNo").toLowerCase();
			StringBuilder accounts = new StringBuilder();
			for (Element account : s.all("account", "userId", r.userId)) {
				String fields = account(s, account);
				if (search.isEmpty() || field(account, "accountRef").toLowerCase().contains(search)
						|| accountName(s, account).toLowerCase().contains(search))
					accounts.append("<userAccounts>").append(fields).append("</userAccounts>");
			}
			return reply("Ok", "", value("userName", (fieldOrEmpty(user, "firstName") + " " + fieldOrEmpty(user, "lastName")).trim()),
					value("email", fieldOrEmpty(user, "email")), value("promptText", post == null ? "" : field(post, "promptText")),
					accounts.toString());
		});
		s.on("setDefaultAccount", r -> {
			Element account = s.find("account", "userId", r.userId, "accountRef", r.get("accountRef"));
			if (account == null)
				return reply("Fail", "That account is not one of yours.", value("title", "Account"), value("buttonText", "OK"));
			Element chosen = s.find("defaultAccount", "userId", r.userId);
			if (chosen == null)
				s.add("defaultAccount", "userId", r.userId, "accountRef", r.get("accountRef"));
			else
				setField(chosen, "accountRef", r.get("accountRef"));
			return reply("Ok", "", value("title", "Account changed"),
					value("message", "You now order for " + accountName(s, account) + " (" + field(account, "accountRef") + ")."),
					value("buttonText", "OK"));
		});
		s.on("NotifyUser", r -> {
			List<Element> unread = s.all("notification", "userId", r.get("userId"), "read", "N");
			List<Element> fresh = s.all("notification", "userId", r.get("userId"), "read", "N", "notified", "N");
			for (Element message : fresh)
				setField(message, "notified", "Y");
			return reply("Ok", "", value("count", String.valueOf(unread.size())), records("messages", fresh));
		});
		s.on("NotifyUpdate", r -> {
			for (Element message : s.all("notification", "userId", r.get("userId"), "read", "N", "notified", "Y"))
				setField(message, "read", "Y");
			return reply("Ok", "", value("count", String.valueOf(s.all("notification", "userId", r.get("userId"), "read", "N").size())));
		});
		s.on("DisplaySupplierGroupList", r -> {
			// The items of the suppliers the company trades with (link Active or without status): Suppliers returns a picked one's barcode.
			StringBuilder items = new StringBuilder();
			for (Element link : s.all("supplierLink", "companyId", companyId(s, r.get("userId")))) {
				if (!field(link, "status").isEmpty() && !field(link, "status").equals("Active"))
					continue;
				Element supplier = s.find("supplier", "supplierId", field(link, "supplierId"));
				for (Element product : s.all("product", "supplierId", field(link, "supplierId")))
					items.append("<suppliers>").append(value("supplierId", field(supplier, "supplierId"))).append(value("supplierName", field(supplier, "supplierName")))
							.append(value("sku", field(product, "sku"))).append(value("name", field(product, "name"))).append(value("barcode", field(product, "barcode"))).append("</suppliers>");
			}
			return reply("Ok", "", items.toString());
		});
		s.on("CheckDeliverySet", r -> reply("Ok", "", value("deliverySet", s.find("deliveryChoice", "userId", r.userId) == null ? "N" : "Y")));
		s.on("FetchMSURL", r -> {
			Element scan = s.find("machineScan", "companyId", companyId(s, r.userId));
			return scan == null ? reply("Fail", "Machine scan is not set up for your company.") : reply("Ok", "", fields(scan));
		});
		s.on("ListLocationAddress", r -> reply("Ok", "",
				records("deliveryAddress", s.all("collectionLocation", "companyId", companyId(s, r.get("userId"))))));
	}

	/** The user's account in use (DisplayDefaultCompany): the one last chosen, else the one of the user's company; and the basket's line count. */
	static String defaultAccount(StubServer s, String userId) {
		Element chosen = s.find("defaultAccount", "userId", userId);
		Element account = chosen != null ? s.find("account", "userId", userId, "accountRef", field(chosen, "accountRef"))
				: s.find("account", "userId", userId, "companyId", companyId(s, userId));
		return (account == null ? "" : account(s, account)) + value("basketCount", String.valueOf(s.all("basketLine", "userId", userId).size()));
	}

	/** An account as the app reads it: accountRef, accountName, boClientId, legalEntityId, description. */
	static String account(StubServer s, Element account) {
		Element company = s.find("company", "companyId", field(account, "companyId"));
		return value("accountRef", field(account, "accountRef")) + value("accountName", accountName(s, account))
				+ value("boClientId", field(account, "companyId")) + value("legalEntityId", company == null ? "" : field(company, "companyCode"))
				+ value("description", accountName(s, account) + " (" + field(account, "accountRef") + ")");
	}

	static String accountName(StubServer s, Element account) {
		return fieldOrEmpty(s.find("company", "companyId", field(account, "companyId")), "companyName");
	}

	static String companyId(StubServer s, String userId) {
		return fieldOrEmpty(s.find("user", "userId", userId), "companyId");
	}

	/** A field of a record that may be missing ("" then). */
	static String fieldOrEmpty(Element e, String name) {
		return e == null ? "" : field(e, name);
	}

	static Element child(Element e, String name) {
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element) n;
		return null;
	}
}
