/*
 * Base for the app's screens that, on create and on every resume, checks that the application
 * instance and its sessionData exist. When either is missing, Login restarts the app at Splash in
 * a cleared task, and any other screen opens ErrorReporterActivity in a cleared task and finishes
 * itself.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    /**
     * Returns false after starting a redirect. It returns true when both checks pass, and also
     * when an exception is caught.
     */
    public boolean checkAppState() {
        try {
            if (SwiftCloudApplication.getInstance() == null) {
                if (this instanceof Login) {
                    Intent intent = new Intent(this, Splash.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BaseActivity.this, ErrorReporterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // Only non-Login screens finish themselves here. Login relies on the
                    // clear-task flags to be removed.
                    finish();
                }

                return false;
            } else if (SwiftCloudApplication.getInstance() != null && SwiftCloudApplication.getInstance().sessionData == null) {
            	if (this instanceof Login) {
                    Intent intent = new Intent(this, Splash.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BaseActivity.this, ErrorReporterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is ignored here, so a subclass's onCreate keeps running after a redirect
        // unless it checks the result itself.
        checkAppState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeated on resume because the instance or its session data may be gone when the screen
        // returns.
        checkAppState();
    }
}
