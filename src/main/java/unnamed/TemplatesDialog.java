/*
 * Shows the template names in a ListView dialog. A tap records the tapped name in selectedTemplate
 * and dismisses the dialog, and Cancel resets it to "", so a caller reading selectedTemplate after
 * dismissal sees a name or "".
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

/**
 * Lists the user's templates (the DisplayTemplateList reply); tapping one sets selectedTemplate to its name and closes the
 * dialog ("" when cancelled).
 */
public class TemplatesDialog extends AlertDialog {

	public String selectedTemplate = "";
	public final ListView list;

	public TemplatesDialog(Activity activity, ArrayList<TemplateItem> items) {
		super(activity);
		// names is built once in the order of items, so a tapped position maps straight to that
		// template's name.
		final ArrayList<String> names = new ArrayList<String>();
		for (TemplateItem item : items)
			names.add(item.getTemplateName());
		list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.custom_row_spinner, names));
		list.setOnItemClickListener((parent, view, position, id) -> {
			selectedTemplate = names.get(position);
			dismiss();
		});
		setTitle(activity.getString(R.string.basket_choose_list));
		setView(list);
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (dialog, which) -> selectedTemplate = "");
	}
}
