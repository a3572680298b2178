package unnamed;

import android.app.Activity;
import android.os.Process;

/**
 * Whether the app holds a runtime permission (PackageManager.PERMISSION_GRANTED or _DENIED).
 */
public class PermissionCompat {

	public static int checkSelfPermission(Activity activity, String permission) {
		return activity.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
