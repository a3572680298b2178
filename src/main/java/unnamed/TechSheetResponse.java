package unnamed;

import java.util.ArrayList;

/**
 * The reply to DisplayTechSheet: the address the sheets are under and the sheet files.
 */
public class TechSheetResponse {

	private String status, baseUrl;
	private ArrayList<TechSheetFile> files;

	public String getStatus() {
		return status;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public ArrayList<TechSheetFile> getFiles() {
		return files;
	}
}
