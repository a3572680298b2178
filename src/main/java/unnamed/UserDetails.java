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

	private String userName;

	public String getUserName() {
		return userName;
	}

	/** UserSetup: the profile, security question and answer, numbers, and the push/PDF switches ("Y" = on). */
	private String firstName, lastName, answer, telephone, mobile, fax, question, pushNotification, orderPdf;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getAnswer() {
		return answer;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getFax() {
		return fax;
	}

	public String getQuestion() {
		return question;
	}

	public String getPushNotification() {
		return pushNotification;
	}

	public String getOrderPdf() {
		return orderPdf;
	}

	/** Order: "Y" = the user may override a product's price (seller price and override type). */
	private String overridePriceFlag;

	public String getOverridePriceFlag() {
		return overridePriceFlag;
	}
}
