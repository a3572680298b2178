package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The template spinner's rows (layout custom_row_spinner): each template's name.
 */
public class TemplateSpinnerAdapter extends ArrayAdapter<TemplateItem> {

	private final ArrayList<TemplateItem> templates;

	public TemplateSpinnerAdapter(Activity activity, int layout, ArrayList<TemplateItem> templates) {
		super(activity, layout, templates);
		this.templates = templates;
	}

	public ArrayList<TemplateItem> getTemplates() {
		return templates;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(super.getDropDownView(position, convertView, parent), position);
	}

	private View label(View row, int position) {
		TextView text = (TextView) row;
		text.setTypeface(FontManager.getInstance().getTypeface());
		text.setText(getItem(position).getTemplateName());
		return row;
	}
}
