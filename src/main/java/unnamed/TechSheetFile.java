package unnamed;

/**
 * One tech sheet file of the DisplayTechSheet reply; its address is the reply's base URL and the
 * file name.
 */
public class TechSheetFile {

	private String fileName;

	public String getFileName() {
		return fileName;
	}
}
