package unnamed;

/**
 * The signed-in user's profile from ListUserDetails.
 */
public class UserDetails {

	private String email, userFlag;

	public String getEmail() {
		return email;
	}

	public String getUserFlag() {
		return userFlag;
	}
}
