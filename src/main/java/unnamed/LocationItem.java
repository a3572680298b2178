package unnamed;

/**
 * A location a guest can register for (ChooseThemeSupp): the company behind it, the queue the
 * registration is sent to and its name.
 */
public class LocationItem {

	private String companyId, queue, name;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getQueue() {
		return queue;
	}

	public String getName() {
		return name;
	}
}
