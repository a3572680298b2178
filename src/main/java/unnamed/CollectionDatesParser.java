package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListCollectionDates: one CollectionDate per &lt;collectionDate&gt; record.
 */
public class CollectionDatesParser extends XmlReplyHandler<CollectionDate> {

	public CollectionDatesParser() {
		super(CollectionDate.class, "collectionDate");
	}

	public ArrayList<CollectionDate> getResult() {
		return records;
	}
}
