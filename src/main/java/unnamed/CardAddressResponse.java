/*
 * Carries a card holder's name, email and postal address as plain strings that are null until a
 * reply or a setter fills them. Being Serializable, it can travel in an Intent extra or a Bundle
 * between screens.
 */
package unnamed;

import java.io.Serializable;

/**
 * The card billing address: the reply to PaymentCardAddress (XmlReplyHandler fills its fields by tag name), and the address CardAddressActivity sends with PaymentAPI.
 */
public class CardAddressResponse implements Serializable {

	/**
	 * All nine fields are strings kept exactly as given, with no trimming or validation.
	 */
	private String firstName, lastName, email, postcode, companyName, addressLine1, addressLine2, town, country;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getTown() {
		return town;
	}

	public String getCountry() {
		return country;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
