package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.mivenex.mavala.R;

/**
 * Asks where the basket lines go: a new list (selectedOption 1) or an existing template (2); 0 when cancelled.
 */
public class OptionsDialog extends AlertDialog {

	public int selectedOption = 0;

	public OptionsDialog(Activity activity) {
		super(activity);
		setTitle(activity.getString(R.string.basket_options_title));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.basket_new_list), (dialog, which) -> selectedOption = 1);
		setButton(BUTTON_NEUTRAL, activity.getString(R.string.basket_existing_list), (dialog, which) -> selectedOption = 2);
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (dialog, which) -> selectedOption = 0);
	}
}
