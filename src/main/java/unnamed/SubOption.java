package unnamed;

import java.io.Serializable;

/**
 * A sub-option of an option value (a record of the ListSubOptions reply): LIST ones are picked
 * from a list, others are typed in.
 */
public class SubOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name, type;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
