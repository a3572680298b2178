package unnamed;

import android.app.Activity;

/**
 * Parses the reply to CloudFinalize into one BasketResponse.
 */
public class CloudFinalizeParser extends XmlReplyHandler<BasketResponse> {

	public CloudFinalizeParser(Activity activity) {
		super(BasketResponse.class, null);
	}

	public BasketResponse getResult() {
		return reply;
	}
}
