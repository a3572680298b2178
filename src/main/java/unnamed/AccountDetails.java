package unnamed;

/**
 * The user's default company from DisplayDefaultCompany.
 */
public class AccountDetails {

	private String companyId, companyName, companyCode;

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyCode() {
		return companyCode;
	}
}
