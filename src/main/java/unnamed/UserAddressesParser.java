package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListCompanyAddress, ListUserAddresses: one ReplyRecord per &lt;record&gt; record.
 */
public class UserAddressesParser extends XmlReplyHandler<ReplyRecord> {

	public UserAddressesParser() {
		super(ReplyRecord.class, "record");
	}

	public ArrayList<ReplyRecord> getResult() {
		return records;
	}
}
