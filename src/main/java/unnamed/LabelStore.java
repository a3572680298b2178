package unnamed;

import java.util.ArrayList;

/**
 * The server's label texts the screens rename their views with (SwiftCloudApplication.getLabelStore();
 * getLabelSettings/getLabelSetup/getLabelConfig/getLabelData in some files are this).
 */
public class LabelStore {

	private ArrayList<CheckoutConfigItem> labels;

	public ArrayList<CheckoutConfigItem> getLabels() {
		return labels;
	}
}
