package unnamed;

/**
 * The user's default company from DisplayDefaultCompany.
 */
public class AccountDetails {

	private String companyId, companyName, companyCode;

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	/** The account in use (MainMenu) and its basket line count; the company's config and settings. */
	private String boClientId, accountRef, legalEntityId, basketCount, accountName;
	private AppConfig config = new AppConfig();
	private AppSettings settings = new AppSettings();

	public String getBoClientId() {
		return boClientId;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public String getLegalEntityId() {
		return legalEntityId;
	}

	public String getBasketCount() {
		return basketCount;
	}

	public String getAccountName() {
		return accountName;
	}

	public AppConfig getConfig() {
		return config;
	}

	public AppSettings getSettings() {
		return settings;
	}

	/** The company's supplier campaign (SupplierMenu's status lists start from it). */
	private String campaignId;

	public String getCampaignId() {
		return campaignId;
	}

	/** The company's checkout config texts (Basket, when settings' CheckoutConfig is "Y"): CheckoutConfigItem id, customText, defaultText. */
	private java.util.ArrayList<CheckoutConfigItem> configItems;

	public java.util.ArrayList<CheckoutConfigItem> getConfigItems() {
		return configItems;
	}
}
