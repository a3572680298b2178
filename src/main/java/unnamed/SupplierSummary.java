package unnamed;

/**
 * The trading-status counts of one company's suppliers (the SuppliersYouMayKnow reply with flag "Y"):
 * its campaign id and how many suppliers it may know, trades with, waits on, has suspended, has on
 * stop and was rejected by; XmlReplyHandler fills its fields by tag name.
 */
public class SupplierSummary {

	private String campaignId, youMayKnowCount, activeCount, pendingCount, suspendedCount, onStopCount, rejectedCount;

	public String getCampaignId() {
		return campaignId;
	}

	public String getYouMayKnowCount() {
		return youMayKnowCount;
	}

	public String getActiveCount() {
		return activeCount;
	}

	public String getPendingCount() {
		return pendingCount;
	}

	public String getSuspendedCount() {
		return suspendedCount;
	}

	public String getOnStopCount() {
		return onStopCount;
	}

	public String getRejectedCount() {
		return rejectedCount;
	}
}
