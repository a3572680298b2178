package unnamed;

/**
 * The reply to PaymentAPI: its status and the details of the hosted card-payment form PaymentScreen
 * posts (element details); XmlReplyHandler fills its fields by tag name.
 */
public class PaymentResponse {

	private String status, message;
	private Details details;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Details getDetails() {
		return details;
	}

	/** The hosted form's fields: the vendor, the encryption key, the encrypted order (crypt), the form's address, the transaction type and the protocol version. */
	public static class Details {

		private String vendorName, encKey, crypt, apiUrl, txType, protocol;

		public String getVendorName() {
			return vendorName;
		}

		public String getEncKey() {
			return encKey;
		}

		public String getCrypt() {
			return crypt;
		}

		public String getApiUrl() {
			return apiUrl;
		}

		public String getTxType() {
			return txType;
		}

		public String getProtocol() {
			return protocol;
		}
	}
}
