/*
 * Carries one default delivery address and delivery method as plain strings. Every field has a
 * getter and none has a setter.
 */
package unnamed;

/**
 * The reply to GetDefaultDelivery (one record): the account's default delivery address and method.
 */
public class DefaultDeliveryResponse {

	/**
	 * Each field starts as null and stays null unless it is filled, so callers must allow for null
	 * in any of them.
	 */
	private String description, deliveryName, contactName, address1, address2, address3, address4, town, county, postcode, country, countryCode, phone, email, deliveryMethod;

	public String getDescription() {
		return description;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public String getContactName() {
		return contactName;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getAddress3() {
		return address3;
	}

	public String getAddress4() {
		return address4;
	}

	public String getTown() {
		return town;
	}

	public String getCounty() {
		return county;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getDeliveryMethod() {
		return deliveryMethod;
	}
}
