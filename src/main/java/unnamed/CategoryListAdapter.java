package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of one level of the category tree: each category by its name. The level is the
 * depth of the list in the tree, 0 for the top.
 */
public class CategoryListAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<Category> categories;
	public final int level;

	public CategoryListAdapter(Activity activity, ArrayList<Category> categories, int level) {
		this.activity = activity;
		this.categories = categories;
		this.level = level;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		name.setTypeface(FontManager.getInstance().getTypeface());
		name.setText(categories.get(position).getName());
		return convertView;
	}
}
