package unnamed;

/**
 * Parses the reply to DisplaySupplierGroupList into one SupplierGroupList.
 */
public class SupplierGroupListParser extends XmlReplyHandler<SupplierGroupList> {

	public SupplierGroupListParser() {
		super(SupplierGroupList.class, null);
	}

	public SupplierGroupList getResult() {
		return reply;
	}
}
