package com.mivenex.swiftcloud;

import android.app.Application;
import android.os.Bundle;

import unnamed.AccountDetails;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.LabelStore;
import unnamed.PostLoginResponse;
import unnamed.MessageListener;
import unnamed.BadgeListener;
import unnamed.SearchResult;
import unnamed.UserDetails;

/**
 * The application: holds the session and the values the screens share while the app runs.
 */
public class SwiftCloudApplication extends Application {

	public static SwiftCloudApplication instance;

	/** The session Splash sets up; null means the screens were opened without one. */
	public Bundle sessionData;

	public AppConfig config = new AppConfig();
	public AppSettings settings = new AppSettings();
	public String userEmail;

	private String userId, companyId, companyName, companyCode;
	private UserDetails userDetails;
	private AccountDetails accountDetails;
	private boolean userFlag;

	public static SwiftCloudApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The product images are loaded with Universal Image Loader, set up once here.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public UserDetails getUserDetails() {
		return userDetails;
	}

	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	public void setUserFlag(boolean userFlag) {
		this.userFlag = userFlag;
	}

	public AccountDetails getAccountDetails() {
		return accountDetails;
	}

	public void setAccountDetails(AccountDetails accountDetails) {
		this.accountDetails = accountDetails;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	/** The theme colour (#RRGGBB) the screens paint headers and buttons with. */
	public String themeColor = "#1E5AA8";

	public String getThemeColor() {
		return themeColor;
	}

	/** The height of a screen's main button, in pixels (48dp). */
	public int getButtonHeight() {
		return Math.round(48 * getResources().getDisplayMetrics().density);
	}

	/** The side of the square home button in a header, in pixels (40dp). */
	public int getHomeButtonSize() {
		return Math.round(40 * getResources().getDisplayMetrics().density);
	}

	/** The side of a square header icon, in pixels (40dp). */
	public int getIconSize() {
		return Math.round(40 * getResources().getDisplayMetrics().density);
	}

	/** The last product search page, kept for the screen the search broadcast tells. */
	private SearchResult searchResult;

	public SearchResult getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(SearchResult searchResult) {
		this.searchResult = searchResult;
	}

	/** The basket's line count the header badges show ("0" or null = no badge). */
	private String basketCount;

	public String getBasketCount() {
		return basketCount;
	}

	/** The colour (#RRGGBB) of the basket badge; null or "" = the badge drawable's own colour. */
	public String basketBadgeColor;

	/** The basket flag; screens clear it before they open the basket. */
	private boolean basketFlag;

	public void setBasketFlag(boolean basketFlag) {
		this.basketFlag = basketFlag;
	}

	public void setBasketCount(String basketCount) {
		this.basketCount = basketCount;
	}

	/** The account the user works in: from DisplayDefaultCompany, or the one picked in MainMenu's left menu. */
	private String boClientId, accountRef, legalEntityId;

	public String getBoClientId() {
		return boClientId;
	}

	public void setBoClientId(String boClientId) {
		this.boClientId = boClientId;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public String getLegalEntityId() {
		return legalEntityId;
	}

	public void setLegalEntityId(String legalEntityId) {
		this.legalEntityId = legalEntityId;
	}

	/** Set when MainMenu opens the basket, cleared when it opens another screen. */
	private boolean shopping;

	public void setShopping(boolean shopping) {
		this.shopping = shopping;
	}

	/** The MainMenu that shows the message badge: told when the message count changes. */
	private BadgeListener badgeListener;

	public BadgeListener getBadgeListener() {
		return badgeListener;
	}

	public void setBadgeListener(BadgeListener badgeListener) {
		this.badgeListener = badgeListener;
	}

	/** Told of the messages each notification poll brings: the messages popup (NotifyUserList) while it shows. */
	private MessageListener messageListener;

	public MessageListener getMessageListener() {
		return messageListener;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	/** Whether MainMenu polls the server for notifications (NotifyUser). */
	private boolean notifyEnabled = true;

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	/** The settings of the user's company: the same object as settings. */
	public AppSettings getCompanySettings() {
		return settings;
	}

	/** The PostLogin reply MainMenu got: hidden menu rows, menu texts, offers flag, user type. */
	private PostLoginResponse postLoginResponse;

	public PostLoginResponse getPostLoginResponse() {
		return postLoginResponse;
	}

	public void setPostLoginResponse(PostLoginResponse postLoginResponse) {
		this.postLoginResponse = postLoginResponse;
	}

	/** The side of the square basket tile in MainMenu's header, in pixels (48dp). */
	public int getTileSize() {
		return Math.round(48 * getResources().getDisplayMetrics().density);
	}

	/** The machine scan address (FetchMSURL): the page opened is prefix + scanned code + suffix. */
	private String machineScanUrl, machineScanUrlPrefix, machineScanUrlSuffix;

	public void setMachineScanUrl(String machineScanUrl) {
		this.machineScanUrl = machineScanUrl;
	}

	public void setMachineScanUrlPrefix(String machineScanUrlPrefix) {
		this.machineScanUrlPrefix = machineScanUrlPrefix;
	}

	public void setMachineScanUrlSuffix(String machineScanUrlSuffix) {
		this.machineScanUrlSuffix = machineScanUrlSuffix;
	}

	/** The session id MainMenu opens the offers with (extra "sid"). */
	public String sid;

	/** The address relative product and image paths are under: the server's (setting server_url). */
	public String getBaseUrl() {
		return getString(com.mivenex.mavala.R.string.server_url);
	}

	/** The colour (#RRGGBB) of the account screens' field borders, remember-me box and links. */
	public String secondaryColor = "#F57C00";

	public String getSecondaryColor() {
		return secondaryColor;
	}

	/** The side of a square header button, in pixels (40dp): the same size as getHomeButtonSize. */
	public int getHeaderButtonSize() {
		return getHomeButtonSize();
	}

	/** How CompanySetup was reached: 2 = from the sign-in of a user without a company. */
	public static int companySetupMode;

	/** Whether the user takes push notifications (UserSetup's switch). */
	private boolean pushNotificationEnabled;

	public void setPushNotificationEnabled(boolean pushNotificationEnabled) {
		this.pushNotificationEnabled = pushNotificationEnabled;
	}

	/** The server's label texts, the one label list every screen reads. */
	private LabelStore labelStore = new LabelStore();

	public LabelStore getLabelStore() {
		return labelStore;
	}

	/** The colour (#RRGGBB) of the basket's header. */
	public String headerColor = "#1E5AA8";

	public String getHeaderColor() {
		return headerColor;
	}

	/** The height of the basket's bottom buttons, in pixels (48dp). */
	public int getRowHeight() {
		return Math.round(48 * getResources().getDisplayMetrics().density);
	}

	/** The basket the menu reopens; the basket clears it when it restarts the menu. */
	private String selectedBasket;

	public void setSelectedBasket(String selectedBasket) {
		this.selectedBasket = selectedBasket;
	}

	/** The basket line being edited (Basket's EditBasket reply), which Order opens with. */
	private unnamed.EditBasketResponse editResponse;

	public unnamed.EditBasketResponse getEditResponse() {
		return editResponse;
	}

	public void setEditResponse(unnamed.EditBasketResponse editResponse) {
		this.editResponse = editResponse;
	}

	/** Whether the screen a user comes back to reloads; the supplier screens clear it before opening another. */
	private boolean refreshRequired;

	public void setRefreshRequired(boolean refreshRequired) {
		this.refreshRequired = refreshRequired;
	}

	/** The company picked in SupplierMenu's company spinner; "" until one is picked. */
	private String selectedCompanyId = "";

	public String getSelectedCompanyId() {
		return selectedCompanyId;
	}

	public void setSelectedCompanyId(String selectedCompanyId) {
		this.selectedCompanyId = selectedCompanyId;
	}

	/** What the Order screen has gathered about the item being ordered. */
	private unnamed.OrderState orderState = new unnamed.OrderState();

	public unnamed.OrderState getOrderState() {
		return orderState;
	}

	public void setOrderState(unnamed.OrderState orderState) {
		this.orderState = orderState;
	}

	/** How product images are shown (Universal Image Loader): kept in memory and on disk. */
	private final com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public com.nostra13.universalimageloader.core.DisplayImageOptions getImageOptions() {
		return imageOptions;
	}

	/** Told how an image load went; the screens need nothing of it. */
	private final com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener();

	public com.nostra13.universalimageloader.core.listener.ImageLoadingListener getImageLoadingListener() {
		return imageLoadingListener;
	}

	/** The user's price display. */
	private final unnamed.UserSession userSession = new unnamed.UserSession();

	public unnamed.UserSession getUserSession() {
		return userSession;
	}

	/** Whether Order, after adding to the basket, opens the search screen afresh instead of returning to its caller. */
	private boolean reopenSearch;

	public boolean shouldReopenSearch() {
		return reopenSearch;
	}

	/** The side of the Order screen's square header buttons, in pixels (the header button size). */
	public int getHeaderSize() {
		return getHeaderButtonSize();
	}

	/** Checkout's details, one per supplier of the basket (CheckoutSummary); null when no checkout is open. */
	private java.util.ArrayList<unnamed.CheckoutDetails> checkoutData;

	public java.util.ArrayList<unnamed.CheckoutDetails> getCheckoutData() {
		return checkoutData;
	}

	public void setCheckoutData(java.util.ArrayList<unnamed.CheckoutDetails> checkoutData) {
		this.checkoutData = checkoutData;
	}
}
