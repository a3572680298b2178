package unnamed;

/**
 * The settings of the user's company as the screens read them.
 */
public class AppSettings {

	private String cachedValue;

	public void setCachedValue(String cachedValue) {
		this.cachedValue = cachedValue;
	}
}
