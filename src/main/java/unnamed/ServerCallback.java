package unnamed;

/**
 * Receives the button a dialog was closed with, together with the tag its caller gave it.
 */
public interface ServerCallback {

	void onPositive(String tag, String button);

	void onNegative(String tag, String button);
}
