package server;

import static server.StubServer.field;
import static server.StubServer.fields;
import static server.StubServer.records;
import static server.StubServer.reply;
import static server.StubServer.value;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * Its answers, one registration per action, grouped by the screens that send them.
 */
class Actions {

	static void register(StubServer s) {
		signIn(s);
		BrowseActions.register(s);
		BasketActions.register(s);
		CheckoutActions.register(s);
		OrderActions.register(s);
		lists(s);
		MainMenuActions.register(s);
		NoLoginActions.register(s);
		MediaActions.register(s);
		AccountActions.register(s);
		SupplierActions.register(s);
		ScreenActions.register(s);
	}

	/** Plain lists from the data. */
	static void lists(StubServer s) {
		s.on("CountryList", r -> reply("OK", "", StubServer.records("country", s.all("country"))));
	}

	/** Guest ids, sign-in, the user's profile and default company. */
	static void signIn(StubServer s) {
		s.on("CreateTempUser", r -> {
			Element guest = s.add("user", "userId", s.newId("GUEST"), "userFlag", "N", "companyId", field(s.find("company"), "companyId"),
					"pushNotification", "N", "orderPdf", "N");
			return reply("OK", "", value("userId", field(guest, "userId")));
		});
		s.on("UserLogin", r -> {
			Element user = s.find("user", "email", r.get("email"));
			if (user == null || !field(user, "password").equals(r.get("password")))
				return reply("Fail", "The email or password is incorrect.", value("title", "Sign in"), value("positiveButton", "OK"));
			// A user with a loginStatus (data-accounts.xml) gets that status and its texts until it is dealt with.
			Element state = field(user, "loginStatus").isEmpty() ? null : s.find("loginStatus", "status", field(user, "loginStatus"));
			if (state != null)
				return reply(field(state, "status"), field(state, "message"), value("userId", field(user, "userId")), value("userName", field(user, "firstName")),
						value("title", field(state, "title")), value("positiveButton", field(state, "positiveButton")), value("negativeButton", field(state, "negativeButton")),
						value("header", field(state, "header")), value("resend", field(state, "resend")), value("footer", field(state, "footer")));
			return reply("OFFERS", "", value("userId", field(user, "userId")), value("userName", field(user, "firstName")));
		});
		s.on("ListUserDetails", r -> {
			Element user = s.find("user", "userId", r.get("userId"));
			// No user (a sign-in refused): not a user of the supplier's, so the sign-in chain can go on to show the refusal.
			return user == null ? reply("Fail", "Unknown user", value("userFlag", "N")) : reply("OK", "", fields(user));
		});
		s.on("DisplayDefaultCompany", r -> {
			Element user = s.find("user", "userId", r.userId);
			Element company = user == null ? null : s.find("company", "companyId", field(user, "companyId"));
			// A company with no config of its own (one of the data, or one CreateCompany made) is answered with the default one, C1's.
			String config = company == null || company.getElementsByTagName("config").getLength() > 0 ? ""
					: records("config", List.of((Element) s.find("company", "companyId", "C1").getElementsByTagName("config").item(0)));
			return company == null ? reply("Fail", "No company") : reply("OK", "", fields(company), config, MainMenuActions.defaultAccount(s, r.userId));
		});
	}
}
