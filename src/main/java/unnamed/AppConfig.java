package unnamed;

/**
 * The app's configuration as the screens read it.
 */
public class AppConfig {

	private String tempUserId = "";

	public String getTempUserId() {
		return tempUserId;
	}

	public void setTempUserId(String tempUserId) {
		this.tempUserId = tempUserId;
	}
}
