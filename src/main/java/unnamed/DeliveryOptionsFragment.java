/*
 * onAttach takes the host activity as a Checkout, which supplies the user id, the progress
 * indicator and the offload, lifting-chain and discount values sent with the basket. onCreateView
 * reads the arguments and shows only the section that matches the purpose. Saving is a chain of
 * two requests: updateSupplierBasket sends the whole basket, and only an "Ok" status leads to
 * reloadSummaryAndGoBack, which stores the new details on the Checkout and pops the back stack.
 * The progress indicator stays up across both requests and is hidden by whichever callback ends
 * the chain.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.Checkout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The checkout page that changes one thing of a supplier's basket, by its "purpose" argument:
 * "addressUpdate" the delivery contact and address (with fromCollection "Y" the collection contact
 * only), "instructionsUpdate" the customer order reference and instructions, "dateUpdate" the
 * delivery option (ListDeliveryOptionsText). Saving sends UpdateSupplierBasket with the basket's
 * other values ("obj", the supplier's CheckoutDetails), reloads the checkout summary and goes back
 * to the checkout page.
 */
public class DeliveryOptionsFragment extends Fragment {

	/**
	 * Set in onAttach; a host activity that is not a Checkout throws ClassCastException there.
	 */
	public Checkout checkout;
	public CheckoutDetails checkoutBean;
	/**
	 * optionCode decides which list row starts checked once the delivery options arrive.
	 */
	public String purpose, optionCode, deliveryDate;
	public boolean fromCollection;

	public TextView titleText;
	public LinearLayout addressLayout, addressLinesLayout, instructionsLayout;
	public EditText contactFirstNameInput, contactLastNameInput, contactPhoneInput, addressLine1Input, addressLine2Input, addressLine3Input,
			addressLine4Input, postCodeInput, customerOrderRefInput, instructionsInput;
	public ListView optionsList;
	public Button saveButton;
	/**
	 * Kept in the list's row order, so a clicked position indexes straight into it.
	 */
	public final ArrayList<DeliveryOption> deliveryOptions = new ArrayList<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		checkout = (Checkout) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.delivery_options_fragment, container, false);
		// The fragment needs arguments that include purpose and obj. Without them, args or
		// checkoutBean is null and the reads below throw.
		Bundle args = getArguments();
		purpose = args.getString("purpose");
		optionCode = args.getString("optionCode");
		deliveryDate = args.getString("deliveryDate");
		checkoutBean = (CheckoutDetails) args.getSerializable("obj");
		// The match ignores case, so "y" also counts; any other value, or none at all, gives
		// false.
		fromCollection = "Y".equalsIgnoreCase(args.getString("fromCollection"));

		titleText = view.findViewById(R.id.txtDeliveryOptionsTitle);
		addressLayout = view.findViewById(R.id.llAddress);
		addressLinesLayout = view.findViewById(R.id.llAddressLines);
		instructionsLayout = view.findViewById(R.id.llInstructions);
		contactFirstNameInput = view.findViewById(R.id.edtContactFirstName);
		contactLastNameInput = view.findViewById(R.id.edtContactLastName);
		contactPhoneInput = view.findViewById(R.id.edtContactPhone);
		addressLine1Input = view.findViewById(R.id.edtAddressLine1);
		addressLine2Input = view.findViewById(R.id.edtAddressLine2);
		addressLine3Input = view.findViewById(R.id.edtAddressLine3);
		addressLine4Input = view.findViewById(R.id.edtAddressLine4);
		postCodeInput = view.findViewById(R.id.edtPostCode);
		customerOrderRefInput = view.findViewById(R.id.edtCustomerOrderRef);
		instructionsInput = view.findViewById(R.id.edtInstructions);
		optionsList = view.findViewById(R.id.lvDeliveryOptions);
		saveButton = view.findViewById(R.id.btnSave);

		// All three sections start hidden. A purpose that matches none of the branches therefore
		// shows just the save button, and saving then resends checkoutBean's values unchanged.
		addressLayout.setVisibility(View.GONE);
		instructionsLayout.setVisibility(View.GONE);
		optionsList.setVisibility(View.GONE);
		if ("addressUpdate".equals(purpose)) {
			titleText.setText(fromCollection ? R.string.collection_contact : R.string.delivery_address);
			addressLayout.setVisibility(View.VISIBLE);
			// For a collection only the contact names and phone are editable. The address lines
			// stay hidden, and updateSupplierBasket sends checkoutBean's lines instead of the
			// inputs.
			addressLinesLayout.setVisibility(fromCollection ? View.GONE : View.VISIBLE);
			contactFirstNameInput.setText(checkoutBean.getContactFirstName());
			contactLastNameInput.setText(checkoutBean.getContactLastName());
			contactPhoneInput.setText(checkoutBean.getContactPhone());
			addressLine1Input.setText(checkoutBean.getAddressLine1());
			addressLine2Input.setText(checkoutBean.getAddressLine2());
			addressLine3Input.setText(checkoutBean.getAddressLine3());
			addressLine4Input.setText(checkoutBean.getAddressLine4());
			postCodeInput.setText(checkoutBean.getPostCode());
		} else if ("instructionsUpdate".equals(purpose)) {
			titleText.setText(R.string.delivery_instructions);
			instructionsLayout.setVisibility(View.VISIBLE);
			customerOrderRefInput.setText(checkoutBean.getCustomerOrderRef());
			instructionsInput.setText(checkoutBean.getInstructions());
		} else if ("dateUpdate".equals(purpose)) {
			titleText.setText(R.string.delivery_options);
			optionsList.setVisibility(View.VISIBLE);
			// This mode has no save button: tapping a row saves at once with that option's code
			// and title.
			saveButton.setVisibility(View.GONE);
			optionsList.setOnItemClickListener((parent, v, position, id) -> {
				DeliveryOption option = deliveryOptions.get(position);
				updateSupplierBasket(option.getCode(), option.getTitle());
			});
			loadDeliveryOptions();
		}
		// The save button passes empty strings for the option, so only the option rows ever send a
		// code and title.
		saveButton.setOnClickListener(v -> updateSupplierBasket("", ""));
		return view;
	}

	/** Lists the supplier's delivery options, the chosen one (optionCode) checked. */
	public void loadDeliveryOptions() {
		checkout.showProgress();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "ListDeliveryOptionsText"));
		params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
		// The customer and supplier ids come from the basket passed in as obj.
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDeliveryOptionsMessage(checkoutBean.getCustomerId(), checkoutBean.getSupplierId())));
		new ServerRequestTask(checkout, params, "ListDeliveryOptionsText", new ApiCallback() {
			@Override
			public void onSuccess(String action, Object result, ArrayList<?> items) {
				checkout.hideProgress();
				// Progress is hidden first in every case. A null getView means the page's view was
				// destroyed before the reply arrived, so returning then avoids touching
				// optionsList.
				if (items == null || getView() == null)
					return;
				// Clearing before refilling keeps list positions in step with the rows, even if
				// the load runs more than once.
				deliveryOptions.clear();
				ArrayList<String> rows = new ArrayList<>();
				for (Object item : items) {
					DeliveryOption option = (DeliveryOption) item;
					deliveryOptions.add(option);
					rows.add(option.getTitle());
				}
				optionsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				optionsList.setAdapter(new ArrayAdapter<>(checkout, android.R.layout.simple_list_item_single_choice, rows));
				// Codes are compared ignoring case, so an optionCode of "std" checks the row whose
				// code is "STD". A null optionCode matches no row, because equalsIgnoreCase(null)
				// is false.
				for (int i = 0; i < deliveryOptions.size(); i++)
					if (deliveryOptions.get(i).getCode().equalsIgnoreCase(optionCode))
						optionsList.setItemChecked(i, true);
			}

			@Override
			public void onError(String action, Exception e) {
				// An error only hides the progress indicator, so the list stays empty and the user
				// sees no message.
				checkout.hideProgress();
			}
		}).start();
	}

	/** Sends the basket with this page's changes (and the option, when one was picked), then reloads the summary and goes back. */
	public void updateSupplierBasket(String chosenOptionCode, String chosenOptionTitle) {
		// These flags pick, for each field, between the typed input and checkoutBean. For example,
		// with purpose "instructionsUpdate" only the instructions and order reference come from
		// the inputs. The contact, address lines and postcode are then resent from checkoutBean as
		// they were.
		boolean address = "addressUpdate".equals(purpose), instructions = "instructionsUpdate".equals(purpose);
		boolean lines = address && !fromCollection;
		checkout.showProgress();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "UpdateSupplierBasket"));
		params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
		// The arguments are positional, so each value must stay in the slot
		// buildUpdateBasketMessage expects. The fixed "" and null values fill slots this page does
		// not set.
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildUpdateBasketMessage(checkoutBean.getSupplierId(),
				lines ? addressLine1Input.getText().toString() : checkoutBean.getAddressLine1(),
				lines ? addressLine2Input.getText().toString() : checkoutBean.getAddressLine2(),
				lines ? addressLine3Input.getText().toString() : checkoutBean.getAddressLine3(),
				lines ? addressLine4Input.getText().toString() : checkoutBean.getAddressLine4(),
				lines ? postCodeInput.getText().toString() : checkoutBean.getPostCode(),
				instructions ? instructionsInput.getText().toString() : checkoutBean.getInstructions(),
				instructions ? customerOrderRefInput.getText().toString() : checkoutBean.getCustomerOrderRef(),
				chosenOptionCode, "",
				address ? contactFirstNameInput.getText().toString() : checkoutBean.getContactFirstName(),
				address ? contactLastNameInput.getText().toString() : checkoutBean.getContactLastName(),
				checkoutBean.getCustomerMessage(), "",
				address ? contactPhoneInput.getText().toString() : checkoutBean.getContactPhone(),
				"", chosenOptionTitle, null, null, null, checkout.getOffloadRequired(), checkout.getLiftingChainRequired(),
				checkout.getDiscountCode(), "")));
		new ServerRequestTask(checkout, params, "UpdateSupplierBasket", new ApiCallback() {
			@Override
			public void onSuccess(String action, Object result, ArrayList<?> items) {
				CheckoutDetails reply = (CheckoutDetails) result;
				// Only an "Ok" status, in any case, moves on to the reload, and the progress
				// indicator stays up for it. Otherwise progress is hidden here and the reply's
				// title, message and buttons go to AlertDialogHelper. A null reply ends the chain
				// with no message.
				if (reply != null && "Ok".equalsIgnoreCase(reply.getStatus())) {
					reloadSummaryAndGoBack();
				} else {
					checkout.hideProgress();
					if (reply != null)
						new AlertDialogHelper(checkout, reply.getTitle(), reply.getMessage(), reply.getPositiveButton(), reply.getNegativeButton(), "");
				}
			}

			@Override
			public void onError(String action, Exception e) {
				// On error the page stays open with its inputs, so saving can be tried again.
				checkout.hideProgress();
			}
		}).start();
	}

	/**
	 * Runs only after a successful update. Its callbacks hide the progress indicator that
	 * updateSupplierBasket showed.
	 */
	public void reloadSummaryAndGoBack() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "CheckoutSummary"));
		params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildCheckoutSummaryMessage()));
		new ServerRequestTask(checkout, params, "CheckoutSummary", new ApiCallback() {
			@Override
			public void onSuccess(String action, Object result, ArrayList<?> items) {
				checkout.hideProgress();
				CheckoutSummaryResponse summary = (CheckoutSummaryResponse) result;
				// A summary without "Ok" leaves the Checkout's details as they were, yet the page
				// still goes back.
				if (summary != null && "Ok".equalsIgnoreCase(summary.getStatus()))
					checkout.setCheckoutDetailsList(summary.getCheckoutDetails());
				// isAdded guards against the fragment having been removed while the request ran,
				// since getParentFragmentManager throws IllegalStateException for a fragment that
				// is not attached.
				if (isAdded())
					getParentFragmentManager().popBackStack();
			}

			@Override
			public void onError(String action, Exception e) {
				// On error the page is not popped, so the user stays here even though the basket
				// update itself already succeeded.
				checkout.hideProgress();
			}
		}).start();
	}
}
