package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

/**
 * Lists the addresses a postcode search found; tapping one sets selectedIndex, marks the pick
 * confirmed and closes the dialog. Closing it otherwise leaves confirmed false.
 */
public class AddressPickerDialog extends Dialog {

	public boolean confirmed;
	public int selectedIndex = -1;
	public final ListView list;

	public AddressPickerDialog(Context context, ArrayList<PostcodeAddress> addresses) {
		super(context);
		setTitle(R.string.choose_address);
		ArrayList<String> rows = new ArrayList<>();
		for (PostcodeAddress a : addresses) {
			StringBuilder row = new StringBuilder();
			for (String part : new String[] { a.getLine1(), a.getLine2(), a.getTown(), a.getPostcode() })
				if (part != null && !part.isEmpty())
					row.append(row.length() > 0 ? ", " : "").append(part);
			rows.add(row.toString());
		}
		list = new ListView(context);
		list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener((parent, view, position, id) -> {
			selectedIndex = position;
			confirmed = true;
			dismiss();
		});
		setContentView(list);
	}
}
