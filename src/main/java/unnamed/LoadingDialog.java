package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning wait dialog a screen shows while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public void setLoadingMessage(String text) {
		setMessage(text);
	}
}
