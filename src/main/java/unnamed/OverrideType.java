package unnamed;

/**
 * A way the seller may override the price (a record of the OverrideTypes reply).
 */
public class OverrideType {

	private String code, name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
