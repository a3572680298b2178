package unnamed;

/**
 * The settings of the user's company as the screens read them.
 */
public class AppSettings {

	private String cachedValue;

	public void setCachedValue(String cachedValue) {
		this.cachedValue = cachedValue;
	}

	/** Browse: CategoryTree "Y" = the category tree, range/brand tabs shown for "Y", tab labels, RenameFields "Y" = labels from the label store. */
	private String categoryTree = "", categoryLabel = "", rangeLabel = "", brandLabel = "", rangeEnabled = "", brandEnabled = "", renameFields = "";

	public String getCategoryTree() {
		return categoryTree;
	}

	public String getCategoryLabel() {
		return categoryLabel;
	}

	public String getRangeLabel() {
		return rangeLabel;
	}

	public String getBrandLabel() {
		return brandLabel;
	}

	public String getRangeEnabled() {
		return rangeEnabled;
	}

	public String getBrandEnabled() {
		return brandEnabled;
	}

	public String getRenameFields() {
		return renameFields;
	}

	/** MainMenu: history opens the account history when "Y"; the machine scan row's label (empty = no row). */
	private String accountHistoryEnabled, machineScanLabel;

	public String getAccountHistoryEnabled() {
		return accountHistoryEnabled;
	}

	public String getMachineScanLabel() {
		return machineScanLabel;
	}

	/** TempUserRegisterLogin/UserSetup: header and button colour; location choice on register when "Y"; label of the extra register field (empty = none); custom labels when "Y". */
	private String primaryColor = "#1E5AA8", locationEnabled, udefLabel, customLabels;

	public String getPrimaryColor() {
		return primaryColor;
	}

	public String getLocationEnabled() {
		return locationEnabled;
	}

	public String getUdefLabel() {
		return udefLabel;
	}

	public String getCustomLabels() {
		return customLabels;
	}

	/** Basket: the order button's colour, CheckoutConfig "Y" = config texts, QuoteFlag "Y" = save as quote, DirectCheckoutFlag "Y" = pre-check first; templates: RedirectToBasket "Y" = open the basket after adding. */
	private String accentColor = "#2E7D32", checkoutConfig = "", quoteFlag = "", directCheckoutFlag = "", redirectToBasketFlag = "";

	public String getAccentColor() {
		return accentColor;
	}

	public String isCheckoutConfigEnabled() {
		return checkoutConfig;
	}

	public String getQuoteFlag() {
		return quoteFlag;
	}

	public String getDirectCheckoutFlag() {
		return directCheckoutFlag;
	}

	public String getRedirectToBasketFlag() {
		return redirectToBasketFlag;
	}

	/** SupplierMenu's labels and button colours (empty = the layout's text, the primary colour). */
	private String suppliersYouMayKnowLabel, suppliersLabel, buttonColor, buttonTextColor;

	public String getSuppliersYouMayKnowLabel() {
		return suppliersYouMayKnowLabel;
	}

	public String getSuppliersLabel() {
		return suppliersLabel;
	}

	public String getButtonColor() {
		return buttonColor;
	}

	public String getButtonTextColor() {
		return buttonTextColor;
	}

	/** Order: the SKU's label; layout "1" = the newer product layout; selling units row shown for "Y"; the image title (empty = none);
	 * NewOptions "Y" = options picked from lists (CountProductOptions1), EditOptions "Y" = with a basket line's values (EditNewOptions);
	 * stock hidden for "Y"; subscriptions offered for "Y"; OptionValues "Y" = options sent as value#id; KeepOptions "Y" = later options kept
	 * when one changes; ChildSku "Y" = the variant looked up once all options are chosen. */
	private String skuLabel = "SKU", layoutType = "", showUnitsFlag = "Y", imageTitle = "", newOptionsFlag = "", editOptionsFlag = "",
			hideStockFlag = "", subscriptionFlag = "", optionValuesFlag = "", keepOptionsFlag = "", childSkuFlag = "";

	public String getSkuLabel() {
		return skuLabel;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public String getShowUnitsFlag() {
		return showUnitsFlag;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public String getNewOptionsFlag() {
		return newOptionsFlag;
	}

	public String getEditOptionsFlag() {
		return editOptionsFlag;
	}

	public String getHideStockFlag() {
		return hideStockFlag;
	}

	public String getSubscriptionFlag() {
		return subscriptionFlag;
	}

	public String getOptionValuesFlag() {
		return optionValuesFlag;
	}

	public String getKeepOptionsFlag() {
		return keepOptionsFlag;
	}

	public String getChildSkuFlag() {
		return childSkuFlag;
	}
}
