package unnamed;

import android.app.Activity;
import android.os.Build;

/**
 * Asks for runtime permissions (Android 6 and later; before that they are granted at install).
 */
public class PermissionHelper {

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			activity.requestPermissions(permissions, requestCode);
	}
}
