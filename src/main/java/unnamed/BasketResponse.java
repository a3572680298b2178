package unnamed;

import java.util.ArrayList;

/**
 * The reply to CloudFinalize: the basket; XmlReplyHandler fills its fields by tag name.
 */
public class BasketResponse {

	/** The message (e.g. why a stock check failed) and the basket's lines (one <lines> element each). */
	private String message;
	private ArrayList<BasketLine> lines = new ArrayList<BasketLine>();

	public String getMessage() {
		return message;
	}

	public ArrayList<BasketLine> getLines() {
		return lines;
	}
}
