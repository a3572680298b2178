package unnamed;

/**
 * A basket line the user ticked (or every line, when none is ticked) for a delete or for a template: its basket id and the
 * template or list it goes to.
 */
public class SelectedItem {

	private String basketId, category;

	public SelectedItem(String basketId) {
		this.basketId = basketId;
	}

	public String getBasketId() {
		return basketId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
