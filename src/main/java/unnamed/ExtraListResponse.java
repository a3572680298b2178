package unnamed;

import java.util.ArrayList;

/**
 * The reply to CountProductOptions1 / EditNewOptions: the product's options, one &lt;options&gt; element each.
 */
public class ExtraListResponse {

	private ArrayList<ExtraOption> options;

	public ArrayList<ExtraOption> getOptions() {
		return options;
	}
}
