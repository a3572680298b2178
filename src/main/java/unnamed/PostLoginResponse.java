package unnamed;

import java.util.ArrayList;

/**
 * A PostLoginResponse record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class PostLoginResponse {
	private String offersFlag, userType;
	private ArrayList<HiddenMenu> hiddenMenus;
	private ArrayList<CheckoutConfigItem> menuTexts;
	private AppSettings appSettings;

	public String getOffersFlag() {
		return offersFlag;
	}

	public ArrayList<HiddenMenu> getHiddenMenus() {
		return hiddenMenus;
	}

	public ArrayList<CheckoutConfigItem> getMenuTexts() {
		return menuTexts;
	}

	public String getUserType() {
		return userType;
	}

	public AppSettings getAppSettings() {
		return appSettings;
	}
}
