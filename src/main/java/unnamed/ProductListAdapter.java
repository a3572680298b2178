package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;

/**
 * The rows of a product search: each product's name, with its code and price below. The list is
 * the one the screen holds, so pages the screen appends show after notifyDataSetChanged.
 * categoryMode says the search runs within chosen categories.
 */
public class ProductListAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<Product> products;
	public final boolean categoryMode;

	public ProductListAdapter(Activity activity, ArrayList<Product> products, boolean categoryMode) {
		this.activity = activity;
		this.products = products;
		this.categoryMode = categoryMode;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void clearProducts() {
		products.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.product_list_item, parent, false);
		Product product = products.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.txtProductName);
		TextView details = (TextView) convertView.findViewById(R.id.txtProductDetails);
		name.setTypeface(FontManager.getInstance().getTypeface());
		details.setTypeface(FontManager.getInstance().getTypeface());
		name.setText(product.getName());
		details.setText(product.getSku() + "   " + product.getPrice());
		return convertView;
	}
}
