package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to CalculatePrice: one CalculatedPrice per &lt;calculatedPrice&gt; record.
 */
public class PriceCalculatorParser extends XmlReplyHandler<CalculatedPrice> {

	public PriceCalculatorParser() {
		super(CalculatedPrice.class, "calculatedPrice");
	}

	public ArrayList<CalculatedPrice> getResult() {
		return records;
	}
}
