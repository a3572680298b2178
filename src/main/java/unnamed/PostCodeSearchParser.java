package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to PostCodeSearch: one PostcodeAddress per &lt;postcodeAddress&gt; record.
 */
public class PostCodeSearchParser extends XmlReplyHandler<PostcodeAddress> {

	public PostCodeSearchParser() {
		super(PostcodeAddress.class, "postcodeAddress");
	}

	/** The addresses found; null when none matched (CardAddressActivity then says no address was found). */
	public ArrayList<PostcodeAddress> getResult() {
		return records.isEmpty() ? null : records;
	}
}
