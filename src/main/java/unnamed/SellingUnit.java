package unnamed;

/**
 * A selling unit of a product (a record of the ListSellingUnits reply).
 */
public class SellingUnit {

	private String code, name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
