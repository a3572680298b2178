package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to CountryList: one Country per &lt;country&gt; record.
 */
public class CountryListParser extends XmlReplyHandler<Country> {

	public CountryListParser() {
		super(Country.class, "country");
	}

	public ArrayList<Country> getResult() {
		return records;
	}
}
