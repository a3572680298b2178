package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds the p_msg field of a request: the builder's arguments as name=value pairs, form encoded
 * (a list's items joined with commas), which is the format the server reads.
 */
public class RequestMessageBuilder {

	/** Joins alternating names and values into the form-encoded message. */
	public static String message(Object... namesAndValues) {
		StringBuilder out = new StringBuilder();
		try {
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				Object value = namesAndValues[i + 1];
				if (value instanceof Collection)
					value = String.join(",", ((Collection<?>) value).stream().map(String::valueOf).toArray(String[]::new));
				if (out.length() > 0)
					out.append('&');
				out.append(namesAndValues[i]).append('=').append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	public static String buildDefaultMessage() {
		return message();
	}

	public static String buildUserLogin(String email, String encodedPassword) {
		return message("email", email, "password", encodedPassword);
	}

	public static String buildListUserDetails(String userId) {
		return message("userId", userId);
	}

	public static String buildDisplayDefaultCompany() {
		return message();
	}

	public static String categoryTreeMessage(String companyId, String supplierId, String accountRef, String branchSupplierId, ArrayList<String> categoryList) {
		return message("companyId", companyId, "supplierId", supplierId, "accountRef", accountRef, "branchSupplierId", branchSupplierId, "categoryList", categoryList);
	}

	public static String buildProductSearchNoLoginMessage(String page, String pageSize, String searchText, ArrayList<String> categoryList) {
		return message("page", page, "pageSize", pageSize, "searchText", searchText, "categoryList", categoryList);
	}
}
