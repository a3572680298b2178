package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListProductRange: one Range per &lt;range&gt; record.
 */
public class ProductRangeParser extends XmlReplyHandler<Range> {

	public ProductRangeParser() {
		super(Range.class, "range");
	}

	public ArrayList<Range> getResult() {
		return records;
	}
}
