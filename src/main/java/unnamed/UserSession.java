package unnamed;

/**
 * The signed-in user's price display (SwiftCloudApplication.getUserSession(); getPriceSettings()
 * in Order is this): "Y" shows prices, "N" hides them, any other text is shown in their place.
 */
public class UserSession {

	private String priceDisplay = "Y";

	public String getPriceDisplay() {
		return priceDisplay;
	}
}
