package unnamed;

/**
 * What CardAddressActivity sends with PaymentAPI: the card billing address, its country code and town.
 */
public class PaymentRequest {

	private CardAddressResponse address;
	private String countryCode, town;

	public CardAddressResponse getAddress() {
		return address;
	}

	public void setAddress(CardAddressResponse address) {
		this.address = address;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}
}
