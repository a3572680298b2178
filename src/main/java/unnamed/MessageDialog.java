package unnamed;

import android.content.Context;

/**
 * The message dialog the server link and the account screens show: an AlertDialogHelper that
 * answers the context.
 */
public class MessageDialog extends AlertDialogHelper {

	public MessageDialog(Context context, String title, String message, String positive, String negative, String tag) {
		super(context, title, message, positive, negative, tag);
	}
}
