package unnamed;

import java.util.ArrayList;

/**
 * Parses the reply to EditBasket: one EditBasketResponse per &lt;editBasketResponse&gt; record.
 */
public class EditBasketParser extends XmlReplyHandler<EditBasketResponse> {

	public EditBasketParser() {
		super(EditBasketResponse.class, "editBasketResponse");
	}

	public ArrayList<EditBasketResponse> getResult() {
		return records;
	}
}
