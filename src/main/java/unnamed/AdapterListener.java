package unnamed;

import java.util.ArrayList;

/**
 * Told by an option adapter whether its options are all validly filled in, and when a list it
 * loads has arrived.
 */
public interface AdapterListener {

	void onValidationChanged(boolean success);

	void onListLoaded(ArrayList<String> list);
}
