package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.mivenex.mavala.R;

/**
 * Asks the name of a new list for the basket lines: selectedValue is the name typed on OK, "" when cancelled.
 */
public class ItemsDialog extends AlertDialog {

	public String selectedValue = "";
	public final EditText nameField;

	public ItemsDialog(Activity activity) {
		super(activity);
		nameField = new EditText(activity);
		nameField.setInputType(InputType.TYPE_CLASS_TEXT);
		nameField.setHint(R.string.basket_list_name);
		setTitle(activity.getString(R.string.basket_new_list));
		setView(nameField);
		setButton(BUTTON_POSITIVE, activity.getString(R.string.button_ok), (dialog, which) -> selectedValue = nameField.getText().toString().trim());
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (dialog, which) -> selectedValue = "");
	}
}
