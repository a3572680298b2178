package unnamed;

import java.io.Serializable;

/**
 * The order a payment is for, as checkout places it with InsertIntoCloudOrder: the supplier and
 * customer, cash (Y/N) and PDQ number, the collection location, delivery address and collection
 * date-time, and the collection purpose. It travels to the payment screens and back to the order.
 */
public class PaymentDetails implements Serializable {

	private String supplierId, customerId, cashPayment, pdqNumber, collectionLocationId, deliveryAddressId, collectionDateTime, collectionPurpose;

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCashPayment() {
		return cashPayment;
	}

	public void setCashPayment(String cashPayment) {
		this.cashPayment = cashPayment;
	}

	public String getPdqNumber() {
		return pdqNumber;
	}

	public void setPdqNumber(String pdqNumber) {
		this.pdqNumber = pdqNumber;
	}

	public String getCollectionLocationId() {
		return collectionLocationId;
	}

	public void setCollectionLocationId(String collectionLocationId) {
		this.collectionLocationId = collectionLocationId;
	}

	public String getDeliveryAddressId() {
		return deliveryAddressId;
	}

	public void setDeliveryAddressId(String deliveryAddressId) {
		this.deliveryAddressId = deliveryAddressId;
	}

	public String getCollectionDateTime() {
		return collectionDateTime;
	}

	public void setCollectionDateTime(String collectionDateTime) {
		this.collectionDateTime = collectionDateTime;
	}

	public String getCollectionPurpose() {
		return collectionPurpose;
	}

	public void setCollectionPurpose(String collectionPurpose) {
		this.collectionPurpose = collectionPurpose;
	}
}
