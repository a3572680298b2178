/*
 * Names each template's spinner row by its templateName through NamedAdapter. The list passed in
 * is also kept, and getTemplates returns that same list, so any later change to it shows there
 * too.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The template spinner's rows (layout custom_row_spinner): each template's name.
 */
public class TemplateSpinnerAdapter extends NamedAdapter<TemplateItem> {

	private final ArrayList<TemplateItem> templates;

	public TemplateSpinnerAdapter(Activity activity, int layout, ArrayList<TemplateItem> templates) {
		super(activity, layout, templates);
		this.templates = templates;
	}

	public ArrayList<TemplateItem> getTemplates() {
		return templates;
	}

	@Override
	protected String name(TemplateItem template) {
		return template.getTemplateName();
	}
}
