package server;

import static server.StubServer.field;
import static server.StubServer.records;
import static server.StubServer.reply;
import static server.StubServer.setField;
import static server.StubServer.value;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

import org.w3c.dom.Element;

/**
 * Part of the stand-in server (StubServer.java).
 * The account screens: a guest registering, choosing a location or asking for a
 * password reminder (TempUserRegisterLogin), the profile (UserSetup), the steps a sign-in status
 * asks for (PIN, new password, company, supplier), and a sales user's new customer accounts
 * (AddNewContactActivity). Data: data-accounts.xml (its top comment lists the records). The
 * status UserLogin answers comes from the user's loginStatus (Actions.signIn); each step below
 * clears it once the user has dealt with it.
 */
class AccountActions {

	/** What the app sends for an empty password (UserSetup sends it when the password is left alone). */
	static final String EMPTY_PASSWORD = encoded("");

	static final String[] PROFILE = { "firstName", "lastName", "email", "question", "answer", "telephone", "mobile", "fax",
			"pushNotification", "orderPdf" };

	static void register(StubServer s) {
		guest(s);
		profile(s);
		signInSteps(s);
		customerAccounts(s);
	}

	/** A refusal the screens show as a dialog: "Fail" with a title and one button. */
	static String refused(String title, String message) {
		return reply("Fail", message, value("result", "Fail"), value("title", title), value("positiveButton", "OK"));
	}

	static String done(String title, String message, String... parts) {
		String[] all = new String[parts.length + 2];
		all[0] = value("title", title);
		all[1] = value("positiveButton", "OK");
		System.arraycopy(parts, 0, all, 2, parts.length);
		return reply("Ok", message, all);
	}

	static void guest(StubServer s) {
		s.on("ChooseThemeSupp", r -> reply("OK", "", value("result", "Ok"), value("locationId", "0"), records("locations", s.all("location"))));
		// The new user joins the company of the location whose queue is sent, else the guest's company. Registration sends the password
		// as typed; it is kept encoded, as sign-in sends it.
		s.on("CreateNewAccount1", r -> {
			String email = r.get("email").trim();
			if (r.get("name").trim().isEmpty() || email.isEmpty() || r.get("password").isEmpty())
				return refused("Register", "Please give your name, email address and password.");
			if (s.find("user", "email", email) != null)
				return refused("Register", "An account with the email address " + email + " exists already. Please log in.");
			Element location = r.get("queue").isEmpty() ? null : s.find("location", "queue", r.get("queue"));
			Element guest = s.find("user", "userId", r.userId);
			String companyId = location != null ? field(location, "companyId")
					: guest != null ? field(guest, "companyId") : field(s.find("company"), "companyId");
			Element user = s.add("user", "userId", s.newId("NEWUSER"), "email", email, "password", encoded(r.get("password")),
					"firstName", r.get("name").trim(), "userFlag", "N", "companyId", companyId, "udef", r.get("udef"),
					"pushNotification", "N", "orderPdf", "N");
			companyAccount(s, user);
			return reply("OK", "", value("result", "Ok"), value("userId", field(user, "userId")));
		});
		// The reminder can't be mailed here: the user's next sign-in asks for a new password instead.
		s.on("ForgottenPassword", r -> {
			Element user = s.find("user", "email", r.get("email"));
			if (user == null)
				return refused("Forgotten Password", "No account uses the email address " + r.get("email") + ".");
			setField(user, "loginStatus", "UserPasswordReset");
			return done("Forgotten Password", "We have sent a password reminder to " + r.get("email") + ".");
		});
	}

	static void profile(StubServer s) {
		s.on("PasswordReminder", r -> {
			StringBuilder questions = new StringBuilder();
			for (Element question : s.all("question"))
				questions.append(value("question", field(question, "text")));
			return reply("OK", "", questions.toString());
		});
		s.on("UpdateUserSetup", r -> {
			Element user = s.find("user", "userId", r.userId);
			if (user == null)
				return refused("User Setup", "You are not signed in.");
			Element other = s.find("user", "email", r.get("email"));
			if (other != null && other != user)
				return refused("User Setup", "Another account uses the email address " + r.get("email") + ".");
			for (String name : PROFILE)
				setField(user, name, r.get(name));
			if (!r.get("password").equals(EMPTY_PASSWORD))
				setField(user, "password", r.get("password"));
			return done("User Setup", "Your details have been updated.", value("action", "UpdateUser"));
		});
	}

	static void signInSteps(StubServer s) {
		Random random = new Random();
		s.on("VerifyPin", r -> {
			Element user = s.find("user", "userId", r.userId);
			if (user == null || field(user, "pin").isEmpty() || !field(user, "pin").equals(r.get("pin")))
				return refused("PIN", "The PIN is not correct. Please try again.");
			setField(user, "pin", "");
			setField(user, "loginStatus", "");
			return done("PIN", "Thank you, you are signed in.");
		});
		s.on("ResendAuthPin", r -> {
			Element user = s.find("user", "userId", r.userId);
			if (user == null)
				return refused("PIN", "You are not signed in.");
			setField(user, "pin", String.valueOf(1000 + random.nextInt(9000)));
			// No mail can be sent from here: the reply says the new PIN.
			return done("PIN", "No email can be sent here: your new PIN is " + field(user, "pin") + ".");
		});
		s.on("UserPasswordReset", r -> {
			Element user = s.find("user", "userId", r.userId);
			if (user == null)
				return refused("New password", "You are not signed in.");
			if (r.get("password").isEmpty() || r.get("password").equals(EMPTY_PASSWORD))
				return refused("New password", "Please choose a password.");
			setField(user, "password", r.get("password"));
			setField(user, "loginStatus", "");
			return done("New password", "Your password has been changed. Please log in with it.");
		});
		s.on("CreateCompany", r -> {
			Element user = s.find("user", "userId", r.userId);
			String name = r.get("companyName").trim();
			if (user == null)
				return refused("Company", "You are not signed in.");
			if (name.isEmpty() || s.find("company", "companyName", name) != null)
				return refused("Company", "A company called " + name + " exists already.");
			String companyId = s.newId("CNEW");
			s.add("company", "companyId", companyId, "companyName", name, "companyCode", companyId);
			setField(user, "companyId", companyId);
			setField(user, "loginStatus", "");
			companyAccount(s, user);
			return done("Company", "Your company " + name + " has been set up (code " + companyId + ").");
		});
		s.on("LinkToACompany", r -> {
			Element user = s.find("user", "userId", r.userId);
			Element company = s.find("company", "companyCode", r.get("companyCode").trim());
			if (user == null)
				return refused("Company", "You are not signed in.");
			if (company == null)
				return refused("Company", "No company has the code " + r.get("companyCode") + ".");
			setField(user, "companyId", field(company, "companyId"));
			setField(user, "loginStatus", "");
			companyAccount(s, user);
			return done("Company", "You are now part of " + field(company, "companyName") + ".");
		});
		// Links the user's company to the supplier (a supplierLink of data-catalogue.xml).
		s.on("ConnectWithSupplier1", r -> {
			Element user = s.find("user", "userId", r.userId);
			Element supplier = s.find("supplier", "supplierId", r.get("supplierCode").trim());
			if (user == null)
				return refused("Supplier", "You are not signed in.");
			if (supplier == null)
				return refused("Supplier", "No supplier has the code " + r.get("supplierCode") + ".");
			String companyId = field(user, "companyId"), supplierId = field(supplier, "supplierId");
			if (s.find("supplierLink", "companyId", companyId, "supplierId", supplierId) == null)
				s.add("supplierLink", "companyId", companyId, "supplierId", supplierId);
			if (field(user, "loginStatus").equals("NoSupplier"))
				setField(user, "loginStatus", "");
			return done("Supplier", "You are now linked to " + field(supplier, "supplierName") + ".");
		});
	}

	static void customerAccounts(StubServer s) {
		s.on("ListDepotCodes", r -> reply("OK", "", records("depots", s.all("depot"))));
		s.on("ListPriceListCodes", r -> reply("OK", "", records("priceLists", s.all("priceList"))));
		s.on("ListCurrencyCodes", r -> reply("OK", "", records("currencies", s.all("currency"))));
		s.on("CreateAccount", r -> {
			String name = r.get("customerName").trim(), ref = r.get("accountRef").trim();
			if (name.isEmpty() || r.get("addressLine1").trim().isEmpty())
				return refused("New customer", "The customer name and the first address line are needed.");
			if (s.find("depot", "code", r.get("depotCode")) == null || s.find("priceList", "code", r.get("priceListCode")) == null
					|| s.find("currency", "code", r.get("currencyCode")) == null)
				return refused("New customer", "Please choose a depot, a price list and a currency.");
			if (ref.isEmpty())
				ref = s.newId("ACC");
			if (s.find("customerAccount", "accountRef", ref) != null)
				return refused("New customer", "An account with the reference " + ref + " exists already.");
			s.add("customerAccount", "accountRef", ref, "customerName", name, "addressLine1", r.get("addressLine1"),
					"addressLine2", r.get("addressLine2"), "addressLine3", r.get("addressLine3"), "addressLine4", r.get("addressLine4"),
					"postcode", r.get("postcode"), "country", r.get("country"), "contactName", r.get("contactName"),
					"email", r.get("email"), "telephone", r.get("telephone"), "depotCode", r.get("depotCode"),
					"priceListCode", r.get("priceListCode"), "currencyCode", r.get("currencyCode"), "createdBy", r.userId);
			return done("New customer", "Account " + ref + " has been created for " + name + ".");
		});
	}

	/** Gives the user the account of their company (an <account> as in data-catalogue.xml, ref = company code + "001") if they have none. */
	static void companyAccount(StubServer s, Element user) {
		Element company = s.find("company", "companyId", field(user, "companyId"));
		if (company != null && s.find("account", "userId", field(user, "userId"), "companyId", field(company, "companyId")) == null)
			s.add("account", "userId", field(user, "userId"), "companyId", field(company, "companyId"), "accountRef", field(company, "companyCode") + "001",
					"branchSupplierId", "0");
	}

	/** The hex SHA-256 of the text, as the app encodes passwords. */
	static String encoded(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
