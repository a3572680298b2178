package unnamed;

/**
 * Told by the option lists' adapters what was tapped: a value whose sub-options are to be chosen
 * (ProductOptionsList), or a chosen sub-option (ProductSubOptionsList).
 */
public interface SubOptionSelectionListener {

	default void onSubOptionRequested(int position, String selectedOption, String productId) {
	}

	default void onSubOptionSelected(int position, String subOption) {
	}
}
