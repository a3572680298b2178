package com.mivenex.swiftcloud;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.ApiCallback;
import unnamed.CheckoutDetails;
import unnamed.CheckoutFragment;
import unnamed.CheckoutSummaryResponse;
import unnamed.LoadingDialog;
import unnamed.RequestMessageBuilder;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;

/**
 * The checkout screen Basket opens (request code 1001): it loads the checkout details of every
 * supplier of the basket (CheckoutSummary) and shows one supplier's CheckoutFragment at a time in
 * R.id.frame; the next-supplier button moves on to the next one, back returns to the one before.
 * It holds what the checkout pages share: the checkout details (kept as the application's checkout
 * data), the supplier shown, the offload / lifting-chain flags and the discount code. It returns
 * RESULT_OK after a PO approval (set by CheckoutFragment).
 */
public class Checkout extends FragmentActivity implements ServerCallback {

	public TextView titleText;
	public Button nextSupplierButton;
	public LoadingDialog progressDialog;
	public CheckoutFragment checkoutFragment;

	private String userId;
	private int supplierIndex;
	private String offloadRequired, liftingChainRequired, discountCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout);
		userId = SwiftCloudApplication.getInstance().getUserId();
		progressDialog = new LoadingDialog(this);
		titleText = findViewById(R.id.txtCheckoutTitle);
		nextSupplierButton = findViewById(R.id.btnNextSupplier);
		nextSupplierButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frame);
				if (shown instanceof CheckoutFragment)
					((CheckoutFragment) shown).onClick(v);
			}
		});
		getSupportFragmentManager().addOnBackStackChangedListener(this::updateNextSupplierButton);
		loadCheckoutSummary();
	}

	/** Loads every supplier's checkout details and shows the first supplier's page. */
	public void loadCheckoutSummary() {
		showProgress();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "CheckoutSummary"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildCheckoutSummaryMessage()));
		new ServerRequestTask(this, params, "CheckoutSummary", new ApiCallback() {
			@Override
			public void onSuccess(String action, Object result, ArrayList<?> items) {
				CheckoutSummaryResponse summary = (CheckoutSummaryResponse) result;
				if (summary != null && "Ok".equalsIgnoreCase(summary.getStatus()) && summary.getCheckoutDetails() != null
						&& !summary.getCheckoutDetails().isEmpty()) {
					setCheckoutDetailsList(summary.getCheckoutDetails());
					supplierIndex = 0;
					// Added while the progress dialog still shows, so the page binds once (its
					// onActivityCreated binds again only when the dialog is hidden).
					checkoutFragment = new CheckoutFragment();
					getSupportFragmentManager().beginTransaction().replace(R.id.frame, checkoutFragment).commitNow();
					hideProgress();
					updateNextSupplierButton();
				} else {
					hideProgress();
					if (summary != null)
						new AlertDialogHelper(Checkout.this, summary.getTitle(), summary.getMessage(), summary.getButtonText(), "", "CheckoutSummary");
				}
			}

			@Override
			public void onError(String action, Exception e) {
				hideProgress();
			}
		}).start();
	}

	/** The summary's message closes checkout: there is nothing to check out. */
	@Override
	public void onPositive(String tag, String button) {
		if ("CheckoutSummary".equals(tag))
			finish();
	}

	@Override
	public void onNegative(String tag, String button) {
	}

	/** The next-supplier button shows on a supplier's page when another supplier follows. */
	public void updateNextSupplierButton() {
		ArrayList<CheckoutDetails> list = SwiftCloudApplication.getInstance().getCheckoutData();
		boolean onCheckoutPage = getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CheckoutFragment;
		nextSupplierButton.setVisibility(onCheckoutPage && list != null && supplierIndex < list.size() - 1 ? View.VISIBLE : View.GONE);
	}

	public void showNextSupplier() {
		supplierIndex++;
	}

	/** Back from a later supplier's page returns to the supplier before it. */
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CheckoutFragment
				&& getSupportFragmentManager().getBackStackEntryCount() > 0 && supplierIndex > 0)
			supplierIndex--;
		super.onBackPressed();
	}

	public void clearCheckoutFragment() {
		checkoutFragment = null;
	}

	public CheckoutDetails getCheckoutDetails(int index) {
		ArrayList<CheckoutDetails> list = SwiftCloudApplication.getInstance().getCheckoutData();
		return list == null || index < 0 || index >= list.size() ? null : list.get(index);
	}

	public void setCheckoutDetailsList(ArrayList<CheckoutDetails> checkoutDetailsList) {
		SwiftCloudApplication.getInstance().setCheckoutData(checkoutDetailsList);
	}

	public int getSupplierIndex() {
		return supplierIndex;
	}

	public String getUserId() {
		return userId;
	}

	public Dialog getProgressDialog() {
		return progressDialog;
	}

	public void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing() && !isFinishing())
			progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public String getOffloadRequired() {
		return offloadRequired;
	}

	public void setOffloadRequired(String offloadRequired) {
		this.offloadRequired = offloadRequired;
	}

	public String getLiftingChainRequired() {
		return liftingChainRequired;
	}

	public void setLiftingChainRequired(String liftingChainRequired) {
		this.liftingChainRequired = liftingChainRequired;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	// The shown supplier's details as the basket update answered them.

	private CheckoutDetails shown() {
		CheckoutDetails details = getCheckoutDetails(supplierIndex);
		return details != null ? details : new CheckoutDetails();
	}

	public void setSupplierAddress(String supplierAddress) {
		shown().setSupplierAddress(supplierAddress);
	}

	public void setCustomerOrderRef(String customerOrderRef) {
		shown().setCustomerOrderRef(customerOrderRef);
	}

	public void setInstructions(String instructions) {
		shown().setInstructions(instructions);
	}

	public void setContactFirstName(String contactFirstName) {
		shown().setContactFirstName(contactFirstName);
	}

	public void setContactLastName(String contactLastName) {
		shown().setContactLastName(contactLastName);
	}

	public void setCustomerMessage(String customerMessage) {
		shown().setCustomerMessage(customerMessage);
	}

	public void setAddressLine1(String addressLine1) {
		shown().setAddressLine1(addressLine1);
	}

	public void setAddressLine2(String addressLine2) {
		shown().setAddressLine2(addressLine2);
	}

	public void setAddressLine3(String addressLine3) {
		shown().setAddressLine3(addressLine3);
	}

	public void setAddressLine4(String addressLine4) {
		shown().setAddressLine4(addressLine4);
	}

	public void setPostCode(String postCode) {
		shown().setPostCode(postCode);
	}

	public void setContactPhone(String contactPhone) {
		shown().setContactPhone(contactPhone);
	}

	public void setHighlightAddress(String highlightAddress) {
		shown().setHighlightAddress(highlightAddress);
	}

	public void setDeliveryDate(String deliveryDate) {
		shown().setDeliveryDate(deliveryDate);
	}

	public void setDeliveryOptionCode(String optionCode) {
		shown().setOptionCode(optionCode);
	}
}
