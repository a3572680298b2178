package unnamed;

import java.util.ArrayList;

/**
 * The reply to PrePlus1: whether the product has options (type empty for none, else LIST, MIXED or another), and the options.
 */
public class PrePlusResponse {

	private String status, title, message, buttonText, flag, type, productCode;
	private ArrayList<OptionItem> options;
	private boolean firstExpanded;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getFlag() {
		return flag;
	}

	public String getType() {
		return type;
	}

	public String getProductCode() {
		return productCode;
	}

	public ArrayList<OptionItem> getOptions() {
		return options;
	}

	public boolean isFirstExpanded() {
		return firstExpanded;
	}
}
