/*
 * Reads and writes string and boolean values in one private SharedPreferences file, returning ""
 * or false for any key never stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved preferences; a missing string reads as "".
 */
public class PreferenceStore {

	private final SharedPreferences preferences;

	public PreferenceStore(Context context) {
		preferences = context.getSharedPreferences("swiftcloud", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background but updates the in-memory values at once, so a
		// read right after already sees the new value.
		preferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
