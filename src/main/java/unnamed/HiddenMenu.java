package unnamed;

/**
 * A menu row the server hides (PostLogin, element hiddenMenus): the menu's section ("MAIN" is
 * MainMenu's list) and the row's position in it.
 */
public class HiddenMenu {

	private String section, index;

	public String getSection() {
		return section;
	}

	public String getIndex() {
		return index;
	}
}
