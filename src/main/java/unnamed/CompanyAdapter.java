package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The company spinner rows (layout custom_row_spinner): each company by its name. Browse gives it
 * Company records of ListCompanyAccountSearch, SupplierMenu those of ListUserCompanies.
 */
public class CompanyAdapter extends NamedAdapter<Object> {

	private final List<Object> items;

	@SuppressWarnings("unchecked")
	public CompanyAdapter(Activity activity, int layout, ArrayList<?> items) {
		super(activity, layout, (List<Object>) items);
		this.items = (List<Object>) items;
	}

	/** The companies the rows show. */
	public List<Object> getItems() {
		return items;
	}

	@Override
	protected String name(Object item) {
		return item instanceof Company ? ((Company) item).getCompanyName() : String.valueOf(item);
	}
}
