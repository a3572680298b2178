package unnamed;

import java.util.ArrayList;

/**
 * The reply to DeliveryDates: how a delivery is chosen (section "Delivery Options" or "Delivery
 * Dates") and, for dates, either each offered date (dateRangeFlag "N": one deliveryDates element per
 * date) or a range (dateRange: its first and last date), all "dd MMMM yyyy"; XmlReplyHandler fills
 * its fields by tag name.
 */
public class DeliveryDatesResponse {

	private String status, section, dateRangeFlag;
	private ArrayList<String> deliveryDates, dateRange;

	public String getStatus() {
		return status;
	}

	public String getSection() {
		return section;
	}

	public String getDateRangeFlag() {
		return dateRangeFlag;
	}

	public ArrayList<String> getDeliveryDates() {
		return deliveryDates;
	}

	public ArrayList<String> getDateRange() {
		return dateRange;
	}
}
