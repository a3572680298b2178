package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Sees a screen's touches before its views do: a touch outside the text field being edited closes
 * the keyboard.
 */
public class TouchHandler {

	/** The screen's back handling, told the key that asks to go back. */
	public interface BackListener {
		void onBack(int keyCode);
	}

	private final Activity activity;
	public final BackListener backListener;

	public TouchHandler(Activity activity, BackListener backListener) {
		this.activity = activity;
		this.backListener = backListener;
	}

	public boolean handleTouchEvent(MotionEvent event) {
		View focus = activity.getCurrentFocus();
		if (event.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
			Rect bounds = new Rect();
			focus.getGlobalVisibleRect(bounds);
			if (!bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
				NetUtils.hideKeyboard(activity);
				return true;
			}
		}
		return false;
	}
}
