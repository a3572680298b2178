package unnamed;

/**
 * One date of the ListCollectionDates reply ("dd MMMM yyyy"); XmlReplyHandler fills its fields by tag name.
 */
public class CollectionDate {

	private String date;

	public String getDate() {
		return date;
	}
}
