package com.mivenex.swiftcloud;

import android.app.Application;
import android.os.Bundle;

/**
 * The application: holds the session and the values the screens share while the app runs.
 */
public class SwiftCloudApplication extends Application {

	public static SwiftCloudApplication instance;

	/** The session Splash sets up; null means the screens were opened without one. */
	public Bundle sessionData;

	public static SwiftCloudApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
