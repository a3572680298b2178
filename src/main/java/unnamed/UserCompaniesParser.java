package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListUserCompanies, ListUserCompaniesBrowse, ListUserCompaniesAdmin: one Company per &lt;companyItem&gt; record.
 */
public class UserCompaniesParser extends XmlReplyHandler<Company> {

	public UserCompaniesParser() {
		super(Company.class, "companyItem");
	}

	public ArrayList<Company> getResult() {
		return records;
	}
}
