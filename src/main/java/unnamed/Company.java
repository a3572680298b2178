package unnamed;

/**
 * A Company record of a server reply; XmlReplyHandler fills its fields by tag name.
 */
public class Company {

	private String companyId, companyName, accountRef, branchSupplierId;

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public String getBranchSupplierId() {
		return branchSupplierId;
	}
}
