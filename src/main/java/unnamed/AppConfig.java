/*
 * Holds configuration values as strings that screens read through getters. Only tempUserId and the
 * two menu texts can be set through methods here, and those menu texts have no getter in this
 * class.
 */
package unnamed;

/**
 * The app's configuration as the screens read it.
 */
public class AppConfig {

	/**
	 * The only field with a default: it starts as an empty string, while every other field starts
	 * null until filled.
	 */
	private String tempUserId = "";

	public String getTempUserId() {
		return tempUserId;
	}

	/**
	 * Stores the value as given, so passing null replaces the empty default.
	 */
	public void setTempUserId(String tempUserId) {
		this.tempUserId = tempUserId;
	}

	/** MainMenu: colours (#RRGGBB), labels, Y/N switches, the notification poll interval in seconds. */
	private String iconColor, defaultColor, scanColor, textColor, offersColor, offersLabel, clickAndCollectEnabled, notifyInterval, messagesDisabled, leftMenuEnabled, menuTextEnabled, supplierListLabel, supplierListEnabled, deliveryCollectionEnabled, contactUsHidden, contactUsLabel, helpHidden, mediaLibraryEnabled, mediaLibraryLabel, quotesEnabled, shoppingListCategoriesEnabled;
	/** Menu texts 501 and 639 from PostLogin, kept for other screens. */
	private String menuText501, menuText639;

	/**
	 * Colours come back as #RRGGBB text, or null if never filled.
	 */
	public String getIconColor() {
		return iconColor;
	}

	public String getDefaultColor() {
		return defaultColor;
	}

	public String getScanColor() {
		return scanColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getOffersColor() {
		return offersColor;
	}

	public String getOffersLabel() {
		return offersLabel;
	}

	/**
	 * Switch values are Y/N text, so callers compare strings rather than test a boolean.
	 */
	public String getClickAndCollectEnabled() {
		return clickAndCollectEnabled;
	}

	/**
	 * A number of seconds held as text; a caller must parse it and handle null.
	 */
	public String getNotifyInterval() {
		return notifyInterval;
	}

	public String getMessagesDisabled() {
		return messagesDisabled;
	}

	public String getLeftMenuEnabled() {
		return leftMenuEnabled;
	}

	public String getMenuTextEnabled() {
		return menuTextEnabled;
	}

	public String getSupplierListLabel() {
		return supplierListLabel;
	}

	public String getSupplierListEnabled() {
		return supplierListEnabled;
	}

	public String getDeliveryCollectionEnabled() {
		return deliveryCollectionEnabled;
	}

	public String getContactUsHidden() {
		return contactUsHidden;
	}

	public String getContactUsLabel() {
		return contactUsLabel;
	}

	public String getHelpHidden() {
		return helpHidden;
	}

	public String getMediaLibraryEnabled() {
		return mediaLibraryEnabled;
	}

	public String getMediaLibraryLabel() {
		return mediaLibraryLabel;
	}

	public String getQuotesEnabled() {
		return quotesEnabled;
	}

	public String getShoppingListCategoriesEnabled() {
		return shoppingListCategoriesEnabled;
	}

	public void setMenuText501(String menuText501) {
		this.menuText501 = menuText501;
	}

	public void setMenuText639(String menuText639) {
		this.menuText639 = menuText639;
	}
}
