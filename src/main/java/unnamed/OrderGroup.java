/*
 * Holds one supplier-and-company group of basket lines and its total, filled in through setters.
 * Its identity rests only on supplier id and company code, so both must be set before the group
 * enters a hash-based set and must not change while it is there.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The basket lines of one supplier for one company, with their total. Two groups are equal when supplier id and company code
 * are (ignoring case), so the basket's set of groups holds each pair once.
 */
public class OrderGroup {

	private String supplierId, supplierName, companyName, productName, sku, variant, companyCode, unitCode, unitGroup, total;
	private ArrayList<BasketLine> lines;

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setVariant(String variant) {
		this.variant = variant;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public void setUnitGroup(String unitGroup) {
		this.unitGroup = unitGroup;
	}

	public ArrayList<BasketLine> getLines() {
		return lines;
	}

	public void setLines(ArrayList<BasketLine> lines) {
		this.lines = lines;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	@Override
	public boolean equals(Object other) {
		// A null supplierId on this group throws NullPointerException, and so does a null
		// companyCode once the supplier ids match; a null field on the other group just gives
		// false.
		return other instanceof OrderGroup && supplierId.equalsIgnoreCase(((OrderGroup) other).supplierId)
				&& companyCode.equalsIgnoreCase(((OrderGroup) other).companyCode);
	}

	@Override
	public int hashCode() {
		// Lower-casing keeps the hash consistent with the case-blind equals: S1/abc and s1/ABC
		// both hash "s1\nabc". The newline keeps S1 with 2X apart from S12 with X, which would
		// otherwise both join to "S12X".
		return (supplierId + "\n" + companyCode).toLowerCase().hashCode();
	}
}
