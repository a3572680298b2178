package unnamed;

import android.content.Context;

/**
 * The wait dialog of the account screens: the same as LoadingDialog2.
 */
public class LoadingDialog extends LoadingDialog2 {

	public LoadingDialog(Context context) {
		super(context);
	}
}
