package unnamed;

import android.app.Activity;

/**
 * The background work the screens start on a thread of its own when they open. What it syncs is
 * not in the code this app holds, so it does nothing here.
 */
public class BackgroundSyncTask implements Runnable {

	public final Activity activity;

	public BackgroundSyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
