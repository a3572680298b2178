package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message with up to two buttons as soon as it is made, and tells the callback (or the
 * context, when it is a ServerCallback) which button closed it, with the caller's tag. An empty
 * or null button label leaves that button out.
 */
public class AlertDialogHelper {

	public final AlertDialog dialog;

	public AlertDialogHelper(Context context, String title, String message, String positive, String negative, String tag) {
		this(context, title, message, positive, negative, tag, context instanceof ServerCallback ? (ServerCallback) context : null);
	}

	public AlertDialogHelper(Context context, String title, String message, String positive, String negative, String tag, ServerCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
		if (positive != null && !positive.isEmpty())
			builder.setPositiveButton(positive, (d, which) -> {
				if (callback != null)
					callback.onPositive(tag, positive);
			});
		if (negative != null && !negative.isEmpty())
			builder.setNegativeButton(negative, (d, which) -> {
				if (callback != null)
					callback.onNegative(tag, negative);
			});
		dialog = builder.show();
	}
}
