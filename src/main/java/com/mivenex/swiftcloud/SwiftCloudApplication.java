package com.mivenex.swiftcloud;

import android.app.Application;
import android.os.Bundle;

import unnamed.AccountDetails;
import unnamed.AppConfig;
import unnamed.AppSettings;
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
	private AccountDetails defaultCompany;
	private boolean userFlag;

	public static SwiftCloudApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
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

	public AccountDetails getDefaultCompany() {
		return defaultCompany;
	}

	public void setDefaultCompany(AccountDetails defaultCompany) {
		this.defaultCompany = defaultCompany;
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
}
