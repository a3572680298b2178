package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListCompanyAccountSearch: one Company per &lt;company&gt; record.
 */
public class CompanyAccountSearchParser extends XmlReplyHandler<Company> {

	public CompanyAccountSearchParser() {
		super(Company.class, "company");
	}

	public ArrayList<Company> getResult() {
		return records;
	}
}
