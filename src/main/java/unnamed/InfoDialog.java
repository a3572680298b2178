package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a message with an OK button as soon as it is made.
 */
public class InfoDialog {

	public final AlertDialog dialog;

	public InfoDialog(Activity activity, String message) {
		dialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
