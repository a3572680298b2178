package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to ListSellingUnits: one SellingUnit per &lt;sellingUnit&gt; record.
 */
public class SellingUnitsParser extends XmlReplyHandler<SellingUnit> {

	public SellingUnitsParser() {
		super(SellingUnit.class, "sellingUnit");
	}

	public ArrayList<SellingUnit> getResult() {
		return records;
	}
}
