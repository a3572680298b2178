package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListUserCompanies, ListUserCompaniesBrowse, ListUserCompaniesAdmin: one CompanyItem per &lt;companyItem&gt; record.
 */
public class UserCompaniesParser extends XmlReplyHandler<CompanyItem> {

	public UserCompaniesParser() {
		super(CompanyItem.class, "companyItem");
	}

	public ArrayList<CompanyItem> getResult() {
		return records;
	}
}
