/*
 * Runs the checkout screen for one supplier's order inside the Checkout activity. It shows totals,
 * delivery or collection choices, promo codes and payment buttons, and turns user actions into
 * server requests. onAttach stores the host, onCreateView calls bindViews, and bindViews fills
 * every view from the current CheckoutDetails through bindCheckout. Each server call is a
 * ServerRequestTask carrying p_module, p_usr_id and p_msg pairs, and its ApiCallback updates
 * fields or views when the reply arrives. Most edits, such as the offload and lifting chain
 * toggles, a picked date or an accepted promo code, go through updateSupplierBasket; an ok reply
 * then calls loadCheckoutSummaryAsync, which replaces checkoutBean and binds it again. State
 * shared across these calls lives in the host's offload, lifting chain and discount code values
 * and in this fragment's selectedDate, currentSection, selectedAddressId, deliveryAddressId and
 * collectionDateTime.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.CardAddressActivity;
import com.mivenex.swiftcloud.Checkout;
import com.mivenex.swiftcloud.CollectionLocationsActivity;
import com.mivenex.swiftcloud.MainMenu;
import com.mivenex.swiftcloud.OrderApproval;
import com.mivenex.swiftcloud.PaymentSuccess;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.background.SwiftcloudDropInService;
import com.adyen.checkout.card.CardConfiguration;
import com.adyen.checkout.components.model.PaymentMethodsApiResponse;
import com.adyen.checkout.components.model.payments.Amount;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.dropin.DropInConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.stripe.android.paymentsheet.PaymentSheetResultCallback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Besides handling clicks, the fragment receives picker dates through onDateSet and dialog buttons
 * through onPositive and onNegative. It also implements PaymentSheetResultCallback, but the sheet
 * built in onCreate sends its results to the paymentSheetCallback field instead.
 */
public class CheckoutFragment extends Fragment implements View.OnClickListener, DatePickerDialogFragment.DatePickerListener, ServerCallback, PaymentSheetResultCallback {

    /**
     * The card-terminal reference fetched by loadPdqNumberAsync. It stays cached, so unchecking
     * cash payment again shows it without a new request. It is sent unchanged with every order
     * insert and every PaymentDetails object, and stays null until the first reply arrives.
     */
    public String pdqNumber;

    /**
     * The negative button of a dialog that names this fragment as its callback needs no action;
     * only onPositive reacts, and only to the "CreateQuote" tag.
     */
    @Override
    public void onNegative(String dialog, String result) {
        //Do nothing
    }

    /**
     * This view field and the ones that follow are looked up in bindViews from the
     * checkout_fragment layout. They are null until onCreateView has run, so nothing that touches
     * them may run earlier.
     */
    public TextView productNameText;
    public TextView supplierAddressLine3Text;
    public TextView supplierTotalText;
    public TextView orderSummaryText;
    public TextView estimatedDeliveryText;
    public TextView itemsText;
    public TextView itemsValuesText;
    public TextView deliveryText;
    public TextView deliveryValuesText;
    public TextView orderTotalText;
    public TextView orderTotalValueText;
    public TextView deliveryAddressText;
    public TextView contactNameText;
    public TextView addressText;
    public TextView deliveryInstructionsText;
    public TextView customerOrderRefText;
    public TextView instructionsText;
    public TextView dateMessageText;
    public TextView vatText;
    public TextView vatValueText;
    public Button submitOrderButton;
    public Button paySupplierButton;
    public Button poAuthButton;
    public Button saveQuoteButton;
    public LinearLayout promoCodeLayout;
    public ImageButton promoCodeButton;
    public EditText promoCodeEditText;
    public Button applyPromoButton;
    public ImageView productLogo;
    public RelativeLayout deliveryAddressLayout;
    public RelativeLayout deliveryInstructionsLayout;
    public RelativeLayout deliveryDateMessageLayout;
    public RelativeLayout collectionDateMessageLayout;
    public ScrollView scrollView;
    public ToggleButton collectFromStoreToggle;
    public TextView collectFromStoreText;
    public RelativeLayout collectFromStoreLayout;
    public TextView cashPaymentText;
    public TextView pdqTitleText;
    public TextView pdqNumberText;
    public ToggleButton cashPaymentToggle;
    public RelativeLayout cashPaymentLayout;
    public RelativeLayout orderSummaryLayout;
    public LinearLayout orderSummaryTitleLayout;
    public RelativeLayout priceContainerLayout;
    public RelativeLayout pdqRefLayout;
    public RadioGroup deliveryOptionsGroup;
    public RadioButton collectionRadio;
    public RadioButton deliveryRadio;
    public RelativeLayout collectionLocationLayout;
    public ListView collectionLocationList;
    public RelativeLayout collectionDetailsValueLayout;
    public TextView contactNameCollectionDetailsText;
    public TextView collectionLocationText;
    public TextView collectionDetailsTitleText;
    public View dividerView;
    public RelativeLayout collectionLocationDetailsLayout;
    public TextView deliveryMessageText;
    public RelativeLayout productLayout;
    public TextView orText;

    public RelativeLayout offloadRequiredLayout;
    public RelativeLayout liftingChainLayout;

    /**
     * Collection locations from the ListLocationAddress reply, with the chosen entry flagged as
     * selected. The list starts empty rather than null, so the collection radio's size check
     * decides whether locations must be fetched first. The same list is passed to
     * CollectionLocationsActivity.
     */
    public ArrayList<DeliveryAddress> deliveryAddresses = new ArrayList<>();
    public ImageView offloadToggleImage;
    public ImageView liftingChainToggleImage;
    public TextView offloadRequiredText;
    public TextView liftingChainRequiredText;
    /**
     * Id of the chosen collection location. It is sent as the collection location id when an order
     * is inserted, and it is the key for ListCollectionDates.
     */
    public String selectedAddressId;

    public TextView collectionTitleText;
    public TextView collectionDateMessageText;

    /**
     * The section name from the last ok DeliveryDates reply, either "Delivery Options" or
     * "Delivery Dates". updateSupplierBasket uses it to decide whether to send an option code or a
     * delivery date. While it is still empty, every basket update sends both as blanks.
     */
    public String currentSection = "";
    /**
     * Created in onCreate because a PaymentSheet registers for an activity result when it is
     * constructed, and it must exist before the fragment is started.
     */
    public PaymentSheet paymentSheet;
    /**
     * Holds the chosen location's getAddress() text, not a numeric id. It is set when locations
     * load, when the collection radio is checked, or from the CollectionLocationsActivity result,
     * and then goes to the server as the delivery address value.
     */
    public String deliveryAddressId;
    /**
     * Collection time sent with the order. The collection radio fills it from the selected
     * location only while it is empty, and a location result that carries both address lines
     * overwrites it.
     */
    public String collectionDateTime;
    /**
     * addressLine1 and addressLine2 are set only from a location result that carries both lines.
     * Once both are non-empty, the collection radio shows them in place of the location's full
     * address.
     */
    public String addressLine1;
    public String addressLine2;
    /**
     * customerConfiguration and stripeReference come from the StripePayment reply.
     * insertIntoCloudOrderAsync sends stripeReference with every order, so it stays null for
     * orders that did not go through the payment sheet.
     */
    public PaymentSheet.CustomerConfiguration customerConfiguration;
    public String stripeReference;

    /**
     * A single picker dialog is created on first use; later calls to showDatePicker initialise the
     * same instance again with new dates.
     */
    public DatePickerDialogFragment dialog;

    /**
     * The standard padding in pixels, read in bindViews. It pads the side of each toggle that its
     * text is aligned to.
     */
    public float paddingPx;

    /**
     * Searched by date in getSelectedDeliveryOptionItem; the entry whose date equals selectedDate
     * supplies the option code and title for basket updates.
     */
    public ArrayList<DeliveryOption> deliveryOptions = new ArrayList<>();

    /**
     * firstDeliveryDate and lastDeliveryDate bound the picker's range. selectedDate holds the
     * picked or current date. All three use sdf's format: a two-digit day, the full month name and
     * a four-digit year, separated by spaces.
     */
    public String firstDeliveryDate;
    public String lastDeliveryDate;
    public String selectedDate;

    /**
     * Every date string parsed, compared or formatted for the picker goes through this pattern.
     * Locale.ENGLISH keeps the month names matching the server's text on devices set to other
     * languages.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
    public SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * Supplier entries from the ListDeliveryAddresses reply. findSelectedSupplierIndex finds the
     * current address in this list, and getSelectedSupplierAddress and getOptionCode read from the
     * entry it finds.
     */
    public ArrayList<SupplierItem> supplierList = new ArrayList<SupplierItem>();
    /**
     * Maps label ids to the views NetUtils.applyLabels may restyle. The keys must match the ids in
     * the label configuration.
     */
    public final HashMap<String, View> viewMap = new HashMap<String, View>();

    /**
     * Paired by index: the field at position i uses the clear button at position i. bindViews puts
     * the single promo field and its button in position 0 before the watcher is attached.
     */
    public final EditText[] promoEditTexts = new EditText[1];
    public final ImageButton[] promoButtons = new ImageButton[1];
    /**
     * The host activity, cast in onAttach; a host that is not a Checkout throws ClassCastException
     * there. Nearly every method reads the user id, progress dialog and shared order values
     * through it.
     */
    public Checkout checkout;
    /**
     * Details of the supplier the host currently points at. bindViews and onActivityCreated read
     * it from the host, and each ok CheckoutSummary reply replaces it.
     */
    public CheckoutDetails checkoutBean;

    public final IntentFilter intentFilter = new IntentFilter();
    /**
     * Days between the first and last offered dates that are not offered. It is rebuilt before
     * each picker is shown, and showDatePicker disables those days. A date-range reply clears it,
     * so no day inside the range is disabled.
     */
    public final ArrayList<String> missingDates = new ArrayList<>();

    /**
     * Only onTextChanged acts; the other two callbacks are required by the interface.
     */
    public final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Finds the promo field whose current text has the same hash code as the changed text,
            // updates that field's clear button, and stops at the first match.
            for (int i = 0; i < promoEditTexts.length; i++) {
                if (s.hashCode() == promoEditTexts[i].getText().hashCode()) {
                    updatePromoClearIcon(promoEditTexts[i], promoButtons[i], s);
                    break;
                }
            }
        }
    };

    /**
     * A public no-argument constructor lets the fragment manager create the fragment again after a
     * configuration change or process restore.
     */
    public CheckoutFragment() {

    }

    /**
     * Stores the host before onCreateView runs, since bindViews reads checkoutBean and the user id
     * through checkout.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        checkout = (Checkout) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sheet is bound to this fragment's lifecycle and reports to paymentSheetCallback.
        // That field's initializer runs during construction, so it is already set here.
        paymentSheet = new PaymentSheet(this, paymentSheetCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot set to false because the fragment manager adds
        // the returned view to the container itself.
        View view = inflater.inflate(R.layout.checkout_fragment, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Handles the menu and search actions while this view exists. It drops the checkout data held
     * by the application, starts MainMenu as the root of a fresh task through NEW_TASK with
     * CLEAR_TASK, and finishes the Checkout activity.
     */
    public final BroadcastReceiver checkoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // With no host stored the broadcast is ignored. Any exception is printed and
                // swallowed so a late broadcast cannot crash the app.
                if (checkout != null) {
                    Intent i = new Intent(getActivity(), MainMenu.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    SwiftCloudApplication.getInstance().setCheckoutData(null);
                    startActivity(i);
                    checkout.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called from onCreateView. It looks up views, sets fonts, registers the receiver and
     * listeners, reads checkoutBean, applies labels and binds the details. Order matters here.
     * bindCheckout runs before the cash toggle is styled and before its listener is attached, so
     * the toggle state set by bindCheckout decides the first styling without triggering a PDQ
     * request. The option texts from checkoutBean are set after the 271 and 272 label overrides,
     * so they replace those labels when non-empty.
     */
    public final void bindViews(View view) {
        productNameText = view.findViewById(R.id.txtProductName);
        supplierAddressLine3Text = view.findViewById(R.id.txtSuppAddressLine3);
        supplierTotalText = view.findViewById(R.id.txtSuppTotal);
        orderSummaryText = view.findViewById(R.id.txtOrderSummary);
        estimatedDeliveryText = view.findViewById(R.id.txtEstimatedDelivery);
        itemsText = view.findViewById(R.id.txtItems);
        itemsValuesText = view.findViewById(R.id.txtItemsValues);
        deliveryText = view.findViewById(R.id.txtDelivery);
        deliveryValuesText = view.findViewById(R.id.txtDeliveryValues);
        orderTotalText = view.findViewById(R.id.txtOrderTotal);
        orderTotalValueText = view.findViewById(R.id.txtOrderTotalValue);
        deliveryAddressText = view.findViewById(R.id.txtDeliveryAddress);
        TextView arrowImageText = view.findViewById(R.id.txtArrow);
        contactNameText = view.findViewById(R.id.txtContactName);
        addressText = view.findViewById(R.id.txtAddress);
        deliveryInstructionsText = view.findViewById(R.id.txtDeliveryInstructions);
        TextView arrowImageTextForDeliveryMessage = view.findViewById(R.id.txtArrow2);
        customerOrderRefText = view.findViewById(R.id.txtCustomerOrderRef);
        instructionsText = view.findViewById(R.id.txtInstructions);
        dateMessageText = view.findViewById(R.id.txtDateMessage);
        vatText = view.findViewById(R.id.txtVat);
        vatValueText = view.findViewById(R.id.txtVatValue);
        submitOrderButton = view.findViewById(R.id.btnSubmitOrderForSupplier);
        productLogo = view.findViewById(R.id.imgProductLogo);
        deliveryAddressLayout = view.findViewById(R.id.relDeliveryAddress);
        deliveryInstructionsLayout = view.findViewById(R.id.relDeliveryInstructions);
        deliveryDateMessageLayout = view.findViewById(R.id.relDeliveryDateMessage);
        collectionDateMessageLayout = view.findViewById(R.id.relCollectionDateMessage);
        scrollView = view.findViewById(R.id.scrollview);
        collectFromStoreToggle = view.findViewById(R.id.tglCollectFromStore);
        collectFromStoreText = view.findViewById(R.id.txtCollectFromStore);
        collectFromStoreLayout = view.findViewById(R.id.relCollectFromStore);
        cashPaymentText = view.findViewById(R.id.txtCashPayment);
        pdqTitleText = view.findViewById(R.id.txtpdqTitle);
        pdqNumberText = view.findViewById(R.id.txtpdqNumber);
        cashPaymentToggle = view.findViewById(R.id.tglCashPayment);
        cashPaymentLayout = view.findViewById(R.id.relCashPayment);
        orderSummaryLayout = view.findViewById(R.id.relOrderSummary);
        orderSummaryTitleLayout = view.findViewById(R.id.llOrderSummarytitle);
        priceContainerLayout = view.findViewById(R.id.rl_priceContainer);
        pdqRefLayout = view.findViewById(R.id.relPDQRef);
        deliveryOptionsGroup = view.findViewById(R.id.rgRadioButtonContainer);
        deliveryRadio = view.findViewById(R.id.rbRadioDelivery);
        collectionRadio = view.findViewById(R.id.rbRadioCollection);
        collectionLocationList = view.findViewById(R.id.lvCollectionLocation);
        collectionLocationLayout = view.findViewById(R.id.relCollectionLocation);
        collectionDetailsValueLayout = view.findViewById(R.id.relCollectionDetailsValue);
        contactNameCollectionDetailsText = view.findViewById(R.id.txtContactNametxtCollectionDetails);
        collectionDetailsTitleText = view.findViewById(R.id.txtCollectionDetailsTitle);
        dividerView = view.findViewById(R.id.view);
        deliveryMessageText = view.findViewById(R.id.txtDeliveryMessageText);
        collectionLocationText = view.findViewById(R.id.txtContactNametxtCollectionLocationDetails);
        collectionLocationDetailsLayout = view.findViewById(R.id.relCollectionLocationDetailsValue);
        productLayout = view.findViewById(R.id.relProduct);
        paySupplierButton = view.findViewById(R.id.btnPaySupplier);
        orText = view.findViewById(R.id.txtOR);
        poAuthButton = view.findViewById(R.id.btnPoAuth);
        saveQuoteButton = view.findViewById(R.id.btnSaveQuote);
        promoCodeLayout = view.findViewById(R.id.llPromoCode);
        RelativeLayout promoCodeContainerLayout = view.findViewById(R.id.relEdtPromoCode);
        promoCodeButton = view.findViewById(R.id.ibtnPromoCode);
        promoCodeEditText = view.findViewById(R.id.edtPromoCode);
        applyPromoButton = view.findViewById(R.id.btnApply);
        offloadRequiredLayout = view.findViewById(R.id.relOffloadRequired);
        liftingChainLayout = view.findViewById(R.id.relLiftingChainRequired);
        offloadToggleImage = view.findViewById(R.id.tglOffloadRequired);
        liftingChainToggleImage = view.findViewById(R.id.tglLiftingChainRequired);
        offloadRequiredText = view.findViewById(R.id.txtOffloadRequired);
        liftingChainRequiredText = view.findViewById(R.id.txtLiftingChainRequired);
        TextView arrowImageTextCollection = view.findViewById(R.id.txtArrowCollection);
        collectionTitleText = view.findViewById(R.id.txtCollectionTitle);
        collectionDateMessageText = view.findViewById(R.id.txtCollectionDateMessage);
        // Each text view and button gets the shared typeface from FontManager; headings and totals
        // use the bold style.
        productNameText.setTypeface(FontManager.getInstance().getTypeface());
        supplierAddressLine3Text.setTypeface(FontManager.getInstance().getTypeface());
        supplierTotalText.setTypeface(FontManager.getInstance().getTypeface());
        orderSummaryText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        estimatedDeliveryText.setTypeface(FontManager.getInstance().getTypeface());
        itemsValuesText.setTypeface(FontManager.getInstance().getTypeface());
        deliveryText.setTypeface(FontManager.getInstance().getTypeface());
        deliveryValuesText.setTypeface(FontManager.getInstance().getTypeface());
        orderTotalText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        orderTotalValueText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        deliveryAddressText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        contactNameText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        addressText.setTypeface(FontManager.getInstance().getTypeface());
        deliveryInstructionsText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        customerOrderRefText.setTypeface(FontManager.getInstance().getTypeface());
        instructionsText.setTypeface(FontManager.getInstance().getTypeface());
        dateMessageText.setTypeface(FontManager.getInstance().getTypeface());
        submitOrderButton.setTypeface(FontManager.getInstance().getTypeface());
        paySupplierButton.setTypeface(FontManager.getInstance().getTypeface());
        vatText.setTypeface(FontManager.getInstance().getTypeface());
        vatValueText.setTypeface(FontManager.getInstance().getTypeface());
        collectFromStoreText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        cashPaymentText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        pdqTitleText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        pdqNumberText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        collectFromStoreToggle.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        cashPaymentToggle.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        contactNameCollectionDetailsText.setTypeface(FontManager.getInstance().getTypeface());
        collectionLocationText.setTypeface(FontManager.getInstance().getTypeface());
        promoCodeEditText.setTypeface(FontManager.getInstance().getTypeface());
        applyPromoButton.setTypeface(FontManager.getInstance().getTypeface());
        offloadRequiredText.setTypeface(FontManager.getInstance().getTypeface());
        liftingChainRequiredText.setTypeface(FontManager.getInstance().getTypeface());
        collectionTitleText.setTypeface(FontManager.getInstance().getTypeface());
        collectionDateMessageText.setTypeface(FontManager.getInstance().getTypeface());
        // The receiver listens for the menu and search navigation actions. It is registered each
        // time the view is bound and unregistered when the view is destroyed.
        intentFilter.addAction("com.swiftcloud.menu");
        intentFilter.addAction("com.swiftcloud.search");
        getActivity().registerReceiver(checkoutReceiver, intentFilter);
        submitOrderButton.setOnClickListener(this);
        deliveryAddressLayout.setOnClickListener(this);
        deliveryInstructionsLayout.setOnClickListener(this);
        deliveryDateMessageLayout.setOnClickListener(this);
        collectionDetailsValueLayout.setOnClickListener(this);
        collectionLocationText.setOnClickListener(this);
        collectionLocationDetailsLayout.setOnClickListener(this);
        paySupplierButton.setOnClickListener(this);
        poAuthButton.setOnClickListener(this);
        saveQuoteButton.setOnClickListener(this);

        // The apply button uses its own listener instead of the fragment's onClick, so its id
        // needs no case in the switch there.
        applyPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyPromoCode();
            }
        });

        offloadToggleImage.setOnClickListener(this);
        liftingChainToggleImage.setOnClickListener(this);

        // Tapping the collection date row asks for the dates offered at selectedAddressId and then
        // opens the picker.
        collectionDateMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCollectionDateOptions();
            }
        });

        // Fills the one-element arrays before the watcher is attached, so the first text change
        // can already find its field and button.
        promoEditTexts[0] = promoCodeEditText;
        promoButtons[0] = promoCodeButton;

        // The location list itself stays hidden; the user picks a location through
        // CollectionLocationsActivity, which is reached from the collection location rows in
        // onClick.
        collectionLocationList.setVisibility(View.GONE);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        promoCodeEditText.addTextChangedListener(textWatcher);

        // Takes the current supplier's details from the host by its supplier index. Everything
        // from here down reads checkoutBean.
        checkoutBean = checkout.getCheckoutDetails(checkout.getSupplierIndex());
        // Key "270" maps to the host's title view, so the label configuration can restyle the
        // activity title as well as this fragment's views.
        viewMap.put("270", checkout.titleText);
        viewMap.put("273", orderSummaryText);
        viewMap.put("274", estimatedDeliveryText);
        viewMap.put("275", itemsText);
        viewMap.put("276", deliveryText);
        viewMap.put("278", orderTotalText);
        viewMap.put("279", deliveryAddressText);
        viewMap.put("280", deliveryInstructionsText);
        viewMap.put("281", customerOrderRefText);
        viewMap.put("282", instructionsText);
        viewMap.put("283", submitOrderButton);


        // With custom labels set to "Y", ids 277, 271 and 272 are applied here by hand, because
        // they are not keys in viewMap. Each takes its custom text when that is non-empty and its
        // default text otherwise. A colour is set only when one is given, and Color.parseColor
        // throws IllegalArgumentException on a value it cannot parse.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCustomLabels()) && SwiftCloudApplication.getInstance().settings.getCustomLabels().equalsIgnoreCase("Y")) {
            if (SwiftCloudApplication.getInstance().getLabelStore().getLabels() != null) {
                for (int i = 0; i < SwiftCloudApplication.getInstance().getLabelStore().getLabels().size(); i++) {
                    if (SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("277")) {
                        if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText())) {
                            vatText.setText(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText());
                        } else {
                            vatText.setText(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText());
                        }

                        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getColor())) {
                            vatText.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getColor()));
                        }
                    }
                    if (SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("271")) {
                        if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText())) {
                            collectionRadio.setText(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText());
                        } else {
                            collectionRadio.setText(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText());
                        }

                        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getColor())) {
                            collectionRadio.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getColor()));
                        }
                    }
                    if (SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("272")) {
                        if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText())) {
                            deliveryRadio.setText(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText());
                        } else {
                            deliveryRadio.setText(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText());
                        }

                        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getColor())) {
                            deliveryRadio.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getColor()));
                        }
                    }
                }
            }
        }


        // The first bind uses isFromCreateView true, so the delivery mode decides which radio
        // starts checked, and mode "C" starts loading collection locations.
        if (checkoutBean != null) {
            checkoutBean.getDeliveryMessage();
            bindCheckout(checkoutBean, true);
        }

        // The server's button text wins when it is non-empty; otherwise the submit button shows
        // the app's own string.
        if (checkoutBean != null && checkoutBean.getSubmitButtonText() != null && !TextUtils.isEmpty(checkoutBean.getSubmitButtonText())) {
            submitOrderButton.setText(checkoutBean.getSubmitButtonText());
        } else {
            submitOrderButton.setText(CheckoutFragment.this.getString(R.string.submit_order_for_supplier));
        }


        // The promo row appears only when the details carry a hint, which becomes the field's
        // placeholder.
        if (checkoutBean.getPromoCodeHint() != null && !TextUtils.isEmpty(checkoutBean.getPromoCodeHint())) {
            promoCodeLayout.setVisibility(View.VISIBLE);
            promoCodeEditText.setHint(checkoutBean.getPromoCodeHint());
        } else {
            promoCodeLayout.setVisibility(View.GONE);
        }

        paddingPx = getResources().getDimension(R.dimen.standard_padding);


        // With no offload text the row is hidden. Otherwise the host's flag drives the image, and
        // the flag is written back as exactly "Y" or "N". For example, an empty flag shows the off
        // image on grey and becomes "N".
        if (TextUtils.isEmpty(checkoutBean.getOffloadRequiredText())) {
            offloadRequiredLayout.setVisibility(View.GONE);
        } else {
            offloadRequiredLayout.setVisibility(View.VISIBLE);
            offloadRequiredText.setText(checkoutBean.getOffloadRequiredText());
            if (!TextUtils.isEmpty(checkout.getOffloadRequired()) && checkout.getOffloadRequired().equalsIgnoreCase("Y")) {
                offloadToggleImage.setImageResource(R.drawable.on_grey);
                offloadToggleImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
                checkout.setOffloadRequired("Y");
            } else {
                offloadToggleImage.setImageResource(R.drawable.off_grey);
                offloadToggleImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                checkout.setOffloadRequired("N");
            }
        }

        // Works the same way as the offload row, for the lifting chain flag.
        if (TextUtils.isEmpty(checkoutBean.getLiftingChainText())) {
            liftingChainLayout.setVisibility(View.GONE);
        } else {
            liftingChainLayout.setVisibility(View.VISIBLE);
            liftingChainRequiredText.setText(checkoutBean.getLiftingChainText());
            if (!TextUtils.isEmpty(checkout.getLiftingChainRequired()) && checkout.getLiftingChainRequired().equalsIgnoreCase("Y")) {
                liftingChainToggleImage.setImageResource(R.drawable.on_grey);
                liftingChainToggleImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
                checkout.setLiftingChainRequired("Y");
            } else {
                liftingChainToggleImage.setImageResource(R.drawable.off_grey);
                liftingChainToggleImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                checkout.setLiftingChainRequired("N");
            }
        }

        // Checked means cash: the text sits on the left in white and the PDQ row is hidden.
        // Unchecked moves the text to the right in dark grey and shows the PDQ row.
        if (cashPaymentToggle.isChecked()) {
            cashPaymentToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            cashPaymentToggle.setPadding((int) paddingPx, 0, 0, 0);
            //Set the toggle button text size
            cashPaymentToggle.setTextSize(getResources().getDimension(R.dimen.togglebutton_text_size));
            cashPaymentToggle.setTextColor(getResources().getColor(R.color.white));
            pdqRefLayout.setVisibility(View.INVISIBLE);
        } else {
            cashPaymentToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            cashPaymentToggle.setPadding(0, 0, (int) paddingPx, 0);
            cashPaymentToggle.setTextSize(getResources().getDimension(R.dimen.togglebutton_text_size));
            cashPaymentToggle.setTextColor(getResources().getColor(R.color.dark_grey));
            pdqRefLayout.setVisibility(View.VISIBLE);
        }

        // Only the unchecked branch loads data. It shows the cached PDQ number, or fetches it when
        // none is held yet, and sets the PDQ title from checkoutBean.
        cashPaymentToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    cashPaymentToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    cashPaymentToggle.setPadding((int) paddingPx, 0, 0, 0);
                    cashPaymentToggle.setTextSize(getResources().getDimension(R.dimen.togglebutton_text_size));
                    cashPaymentToggle.setTextColor(getResources().getColor(R.color.white));
                    pdqRefLayout.setVisibility(View.INVISIBLE);
                } else {
                    cashPaymentToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    cashPaymentToggle.setPadding(0, 0, (int) paddingPx, 0);
                    cashPaymentToggle.setTextSize(getResources().getDimension(R.dimen.togglebutton_text_size));
                    cashPaymentToggle.setTextColor(getResources().getColor(R.color.dark_grey));

                    if (pdqNumber != null && !TextUtils.isEmpty(pdqNumber)) {
                        pdqNumberText.setText(pdqNumber);
                    } else {
                        loadPdqNumberAsync();
                    }
                    pdqTitleText.setText(checkoutBean.getPdqTitle());
                    pdqRefLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        /*======================= Collect From Store ==============================*/

        if (collectFromStoreToggle.isChecked()) {
            collectFromStoreToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            collectFromStoreToggle.setPadding((int) paddingPx, 0, 0, 0);
            collectFromStoreToggle.setTextSize(getResources().getDimension(R.dimen.togglebutton_text_size));
            collectFromStoreToggle.setTextColor(getResources().getColor(R.color.white));
            deliveryAddressText.setVisibility(View.INVISIBLE);
            deliveryAddressLayout.setVisibility(View.INVISIBLE);

        } else {
            collectFromStoreToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            collectFromStoreToggle.setPadding(0, 0, (int) paddingPx, 0);
            collectFromStoreToggle.setTextSize(getResources().getDimension(R.dimen.togglebutton_text_size));
            collectFromStoreToggle.setTextColor(getResources().getColor(R.color.dark_grey));
            deliveryAddressText.setVisibility(View.VISIBLE);
            deliveryAddressLayout.setVisibility(View.VISIBLE);
        }

        // Checked sends the collection purpose string to updateSupplierCollection and hides the
        // delivery address. Unchecked sends null and shows the address. bindCheckout always sets
        // this toggle's row to GONE.
        collectFromStoreToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {

                    collectFromStoreToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    collectFromStoreToggle.setPadding((int) paddingPx, 0, 0, 0);
                    collectFromStoreToggle.setTextSize(getResources().getDimension(R.dimen.togglebutton_text_size));
                    collectFromStoreToggle.setTextColor(getResources().getColor(R.color.white));
                    updateSupplierCollection(checkoutBean.getSupplierId(), CheckoutFragment.this.getString(R.string.collection_from_supplier));
                    deliveryAddressText.setVisibility(View.INVISIBLE);
                    deliveryAddressLayout.setVisibility(View.INVISIBLE);

                } else {

                    collectFromStoreToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    collectFromStoreToggle.setPadding(0, 0, (int) paddingPx, 0);
                    collectFromStoreToggle.setTextSize(getResources().getDimension(R.dimen.togglebutton_text_size));
                    collectFromStoreToggle.setTextColor(getResources().getColor(R.color.dark_grey));
                    updateSupplierCollection(checkoutBean.getSupplierId(), null);
                    deliveryAddressText.setVisibility(View.VISIBLE);
                    deliveryAddressLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // On tablets the radio group gets extra padding at the top and bottom.
        if (getResources().getBoolean(R.bool.isTablet)) {
            //Set the internal padding of the radio group for tablets
            int innerPadding = (int) (getResources().getDimension(R.dimen.textbox_margin_top));
            deliveryOptionsGroup.setPadding(0, innerPadding, 0, innerPadding);
        }

        // Non-empty option texts from the details replace the 271 and 272 label texts set above.
        if (!TextUtils.isEmpty(checkoutBean.getCollectionOptionText())) {
            collectionRadio.setText(checkoutBean.getCollectionOptionText());
        }

        if (!TextUtils.isEmpty(checkoutBean.getDeliveryOptionText())) {
            deliveryRadio.setText(checkoutBean.getDeliveryOptionText());
        }

        // Runs after bindCheckout so the label configuration is applied last to the mapped views.
        // Later binds after a summary refresh do not repeat it.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCustomLabels()) && SwiftCloudApplication.getInstance().settings.getCustomLabels().equalsIgnoreCase("Y")) {
            if (SwiftCloudApplication.getInstance().getLabelStore().getLabels() != null) {
                NetUtils.applyLabels(viewMap, SwiftCloudApplication.getInstance().getLabelStore().getLabels());
            }
        }

        // The save-quote button is shown only when the application's quote flag is "Y".
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getQuoteFlag()) && SwiftCloudApplication.getInstance().settings.getQuoteFlag().equalsIgnoreCase("Y")) {
            saveQuoteButton.setVisibility(View.VISIBLE);
        } else {
            saveQuoteButton.setVisibility(View.GONE);
        }


    }//End of method

    /**
     * Shows progress only when a dialog object exists and is not already showing. It then asks the
     * server for a PDQ number and stores and displays it. On error only the progress closes, so
     * pdqNumber stays null and the next uncheck of the cash toggle tries again.
     */
    public final void loadPdqNumberAsync() {
        try {
            if (checkout.getProgressDialog() != null && !checkout.getProgressDialog().isShowing()) {
                checkout.showProgress();
            }

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "getPdqno"));
            params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
            params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildUserMessage(checkout.getUserId())));


            ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                    params, "getPdqno", new ApiCallback() {

                @Override
                public void onSuccess(String apiCode, Object response, ArrayList<?> list)
                {
                    checkout.hideProgress();

                    PdqResponse pdqResponse = (PdqResponse) response;
                    pdqNumber = pdqResponse.getPdqNumber();
                    pdqNumberText.setText(pdqNumber);

                }

                @Override
                public void onError(String errPoint, Exception ex) {
                    checkout.hideProgress();

                }
            });

            serverRequest.start();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Asks the server for Stripe session data, then opens the payment sheet. The customer id and
     * ephemeral key make the customer configuration, billing details prefill only the country
     * "UK", and delayed payment methods are allowed. The reply's client secret opens the sheet,
     * and the outcome arrives in paymentSheetCallback.
     */
    public final void payWithStripe() {
        try {
            checkout.showProgress();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "StripePayment"));
            params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
            params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));


            ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                    params, "StripePayment", new ApiCallback() {

                @Override
                public void onSuccess(String apiCode, Object response, ArrayList<?> list)
                {
                    checkout.hideProgress();
                    checkout.hideProgress();
                    if (response != null) {

                        StripePaymentResponse stripePaymentResponse = (StripePaymentResponse) response;
                        response.toString();

                        customerConfiguration = new PaymentSheet.CustomerConfiguration(stripePaymentResponse.getCustomerId(), stripePaymentResponse.getEphemeralKey());
                        final PaymentSheet.Address address = new PaymentSheet.Address(null,"UK",null,null,null,null);
                        PaymentSheet.BillingDetails.Builder billingDetailsBuilder = new PaymentSheet.BillingDetails.Builder().address(address);
                        // Stored before the sheet opens, so the order insert that follows a
                        // completed payment carries this reference.
                        stripeReference = stripePaymentResponse.getReference();

                        PaymentSheet.Configuration configuration = new PaymentSheet.Configuration.Builder(stripePaymentResponse.getCustomerId())
                                .customer(customerConfiguration)
                                .allowsDelayedPaymentMethods(true)
                                .defaultBillingDetails(billingDetailsBuilder.build())
                                .build();

                        paymentSheet.presentWithPaymentIntent(stripePaymentResponse.getClientSecret(), configuration);
                    } else {
                        checkout.hideProgress();
                    }
                }

                @Override
                public void onError(String errPoint, Exception ex) {
                    checkout.hideProgress();
                }
            });
            serverRequest.start();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the Adyen payment methods and builds a card configuration and a drop-in
     * configuration from the supplier's client key and environment. It then hands them, with an
     * intent holding the order's PaymentDetails, to PaymentLauncher.startPayment.
     */
    public final void payWithAdyen() {
        try {

            checkout.showProgress();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "GetAdyenPayMethods"));
            params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
            params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));


            ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                    params, "GetAdyenPayMethods", new ApiCallback() {

                @Override
                public void onSuccess(String apiCode, Object response, ArrayList<?> list)
                {
                    checkout.hideProgress();
                    checkout.hideProgress();
                    if (response != null) {
                        response.toString();
                        // The reply object's toString must produce the methods JSON, since Gson
                        // parses that text into a PaymentMethodsApiResponse.
                        Gson gson = new Gson();
                        PaymentMethodsApiResponse paymentMethodsApiResponse = gson.fromJson(
                                response.toString(), PaymentMethodsApiResponse.class);

                        String sizeMessage = "PaymentMethods() size -->" + paymentMethodsApiResponse.getPaymentMethods().size();

                        checkoutBean.getPaymentClientKey();

                        CardConfiguration.Builder cardConfigurationBuilder = new CardConfiguration.Builder(getActivity(),
                                checkoutBean.getPaymentClientKey());
                        cardConfigurationBuilder.setHolderNameRequired(true);
                        // LIVE in the payment environment selects Environment.EUROPE; any other value
                        // selects Environment.TEST, in both builders. A null environment throws.
                        final CardConfiguration cardConfiguration = cardConfigurationBuilder
                                .setEnvironment(checkoutBean.getPaymentEnvironment().equalsIgnoreCase("LIVE") ? Environment.EUROPE : Environment.TEST)
                                .setShopperLocale(Locale.ENGLISH)
                                .build();


                        // Carries the same values the submit button sends with an order: supplier,
                        // customer, the cash flag as "Y" or "N", PDQ number, location id, address,
                        // collection time and a null purpose.
                        PaymentDetails paymentDetails = new PaymentDetails();
                        paymentDetails.setSupplierId(checkoutBean.getSupplierId());
                        paymentDetails.setCustomerId(checkoutBean.getCustomerId());
                        paymentDetails.setCashPayment(cashPaymentToggle.isChecked() ? "Y" : "N");
                        paymentDetails.setPdqNumber(pdqNumber);
                        paymentDetails.setCollectionLocationId(selectedAddressId);
                        paymentDetails.setDeliveryAddressId(deliveryAddressId);
                        paymentDetails.setCollectionDateTime(collectionDateTime);
                        paymentDetails.setCollectionPurpose(null);

                        final Intent intent = new Intent(getActivity(), PaymentSuccess.class);
                        intent.putExtra("insertIntoCloudbean", paymentDetails);

                        // The amount is in pounds sterling, with the value given in minor units.
                        Amount amount = new Amount();
                        amount.setCurrency("GBP");

                        try {
                            // The total is read back from the screen. For example, "£12.34"
                            // becomes "12.34", then 12.34f, then about 1233.9999 after multiplying
                            // by 100, which rounds to 1234. Text that will not parse, such as the
                            // price-display text shown in place of amounts, throws. The exception
                            // is printed, and the amount keeps the value it was created with.
                            String amountText = orderTotalValueText.getText().toString().replace("£", "");
                            float amountValue = Float.valueOf(amountText);
                            amountValue = amountValue * 100;
                            // Rounded to the nearest minor unit.
                            amount.setValue(Math.round(amountValue));
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }

                        // Names SwiftcloudDropInService as the service class the drop-in component
                        // uses, with the same client key as the card configuration.
                        DropInConfiguration.Builder builder = new DropInConfiguration.Builder(getActivity(),
                                SwiftcloudDropInService.class,
                                checkoutBean.getPaymentClientKey());

                        builder.setAmount(amount);
                        DropInConfiguration.Builder environmentBuilder = builder
                                .setEnvironment(checkoutBean.getPaymentEnvironment().equalsIgnoreCase("LIVE") ? Environment.EUROPE : Environment.TEST)
                                .setShopperLocale(Locale.ENGLISH);
                        environmentBuilder.addCardConfiguration(cardConfiguration);


                        DropInConfiguration configuration = environmentBuilder.build();

                        PaymentLauncher.startPayment(getActivity(), paymentMethodsApiResponse, configuration, intent);
                    } else {
                        checkout.hideProgress();
                    }
                }

                @Override
                public void onError(String errPoint, Exception ex) {
                    checkout.hideProgress();
                }
            });
            serverRequest.start();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The sheet created in onCreate reports to paymentSheetCallback, so this interface method is
     * not called by that sheet.
     */
    @Override
    public void onPaymentSheetResult(final PaymentSheetResult paymentSheetResult){
    }
    /**
     * Passed to the PaymentSheet constructor in onCreate.
     */
    public PaymentSheetResultCallback paymentSheetCallback = new PaymentSheetResultCallback() {
        @Override
        public void onPaymentSheetResult(final PaymentSheetResult paymentSheetResult) {
            // Canceled and Failed both end with no order; Failed shows its error. Only Completed
            // inserts the order, with the same arguments the submit button sends.
            if (!(paymentSheetResult instanceof PaymentSheetResult.Canceled)) {
                if (paymentSheetResult instanceof PaymentSheetResult.Failed) {
                    // The title and button text are fixed; the message is the sheet's error
                    // message.
                    new AlertDialogHelper(checkout, "Error", ((PaymentSheetResult.Failed) paymentSheetResult).getError().getMessage(), "Ok", "", "");
                } else if (paymentSheetResult instanceof PaymentSheetResult.Completed) {
                    String addressId = selectedAddressId;
                    insertIntoCloudOrderAsync(checkoutBean.getSupplierId(), checkoutBean.getCustomerId()
                            , cashPaymentToggle.isChecked() ? "Y" : "N", pdqNumber
                            , addressId, deliveryAddressId, collectionDateTime, null);
                }
            }
        }
    };

    /**
     * Shows the delivery address and date rows and hides the collection rows. The divider is made
     * INVISIBLE when price display is "N" and GONE otherwise. Calls made while the view is being
     * created skip setDefaultDelivery; a user switch to delivery runs it, which tells the server
     * and then refreshes the summary. Any exception, including one from a null price display, is
     * printed and ignored.
     */
    public void showDeliveryLayout(final boolean isFromCreateView) {
        try {
            deliveryAddressText.setVisibility(View.VISIBLE);
            deliveryAddressLayout.setVisibility(View.VISIBLE);
            deliveryDateMessageLayout.setVisibility(View.VISIBLE);
            if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay().equalsIgnoreCase("N")) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
            collectionLocationLayout.setVisibility(View.GONE);
            collectionDetailsValueLayout.setVisibility(View.GONE);
            collectionDetailsTitleText.setVisibility(View.GONE);
            if (!isFromCreateView) {
                setDefaultDelivery();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads collection locations and switches the screen to collection. On success it hides the
     * delivery rows, shows the collection rows and calls updateSupplierCollection. That call's
     * summary refresh closes the progress dialog shown here, since loadCheckoutSummaryAsync does
     * not open a second one while this one is showing.
     */
    public void loadCollectionLocations() {
        try {
            checkout.showProgress();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "ListLocationAddress"));
            params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
            params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildUserMessage(checkout.getUserId())));

            ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                    params, "ListLocationAddress", new ApiCallback() {

                @Override
                public void onSuccess(String apiCode, Object response, ArrayList<?> list)
                {
                    if (response != null) {
                        dividerView.setVisibility(View.GONE);


                        deliveryAddressText.setVisibility(View.GONE);
                        deliveryAddressLayout.setVisibility(View.GONE);
                        deliveryDateMessageLayout.setVisibility(View.GONE);

                        // With collection dates enabled, the date row is shown, the items label is
                        // moved below that row, and the title shows the current collection date in
                        // green.
                        if (!TextUtils.isEmpty(checkoutBean.getCollectionDatesEnabled()) && checkoutBean.getCollectionDatesEnabled().equalsIgnoreCase("Y")) {
                            collectionDateMessageLayout.setVisibility(View.VISIBLE);
                            collectionTitleText.setText("Collection Dates");
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemsText.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.view_collection_date);
                            itemsText.setLayoutParams(layoutParams);
                            sdf2.format(new Date());
                            collectionTitleText.setText(Html.fromHtml("Collection Dates &nbsp;&nbsp;" + "<font color=\"#35B44B\">" + checkoutBean.getCollectionDate() + "</font>"));
                        }

                        updateSupplierCollection(checkoutBean.getSupplierId(), CheckoutFragment.this.getString(R.string.collection_from_supplier));
                        collectionDetailsTitleText.setVisibility(View.VISIBLE);
                        collectionLocationLayout.setVisibility(View.VISIBLE);
                        collectionDetailsValueLayout.setVisibility(View.VISIBLE);
                        collectionDetailsTitleText.setText(checkoutBean.getCollectionDetailsTitle());
                        contactNameCollectionDetailsText.setText(checkoutBean.getContactFirstName() + " " + checkoutBean.getContactLastName());
                        // The reply is cast straight to a list of DeliveryAddress and replaces any
                        // earlier locations.
                        deliveryAddresses = (ArrayList<DeliveryAddress>) response;

                        // Picks the last location whose default flag is "Y", or index 0 when none
                        // is "Y". For example, flags "N", "Y", "Y" pick index 2. The list is
                        // expected to be non-empty, because both branches read an entry at the
                        // chosen index.
                        int index = 0;
                        boolean hasDefaultFlagSet = false;
                        for (int i = 0; i < deliveryAddresses.size(); i++) {
                            if (!TextUtils.isEmpty(deliveryAddresses.get(i).getDefaultFlag())) {
                                if (deliveryAddresses.get(i).getDefaultFlag().equalsIgnoreCase("Y")) {
                                    index = i;
                                }
                                hasDefaultFlagSet = true;
                            }
                        }
                        String collectionAddress = null;
                        if (hasDefaultFlagSet) {
                            deliveryAddressId = deliveryAddresses.get(index).getAddress();
                            // The default location is the selected one until the user picks another:
                            // collection dates and the order are asked for by its id.
                            selectedAddressId = deliveryAddresses.get(index).getId();
                            collectionAddress = "<b>" + deliveryAddresses.get(index).getName() + "</b><br><font color=\"#c1c1c1\">" + deliveryAddresses.get(index).getAddress() + "</font>";
                            collectionLocationText.setText(Html.fromHtml(collectionAddress));
                            deliveryAddresses.get(index).setSelected(true);
                        } else {
                            deliveryAddressId = deliveryAddresses.get(0).getAddress();
                            selectedAddressId = deliveryAddresses.get(0).getId();
                            collectionAddress = "<b>" + deliveryAddresses.get(0).getName() + "</b><br><font color=\"#c1c1c1\">" + deliveryAddresses.get(0).getAddress() + "</font>";
                            collectionLocationText.setText(Html.fromHtml(collectionAddress));
                            deliveryAddresses.get(0).setSelected(true);
                        }
                        // A touch on the scroll view lets it intercept touches again. A touch on
                        // the list asks its parent not to intercept, so the list can scroll inside
                        // the scroll view.
                        scrollView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                collectionLocationList.getParent()
                                        .requestDisallowInterceptTouchEvent(false);
                                return false;
                            }
                        });

                        collectionLocationList.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                v.getParent().requestDisallowInterceptTouchEvent(
                                        true);
                                return false;
                            }
                        });

                    } else {
                        checkout.hideProgress();
                    }
                }

                @Override
                public void onError(String errPoint, Exception ex) {
                    checkout.hideProgress();
                }
            });

            serverRequest.start();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes any open progress dialog and opens a new one, fetches the card address, and opens
     * CardAddressActivity with that address and the order's PaymentDetails. The result comes back
     * under request code 101.
     */
    public void openPaymentCardAddress() {
        if (checkout.getProgressDialog() != null && checkout.getProgressDialog().isShowing()) {
            checkout.hideProgress();
        }
        checkout.showProgress();


        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "PaymentCardAddress"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));


        ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                params, "PaymentCardAddress", new ApiCallback() {

            @Override
            public void onSuccess(String apiCode, Object response, ArrayList<?> list)
            {

                checkout.hideProgress();
                if (response != null) {

                    CardAddressResponse cardAddressResponse = (CardAddressResponse) response;
                    if (cardAddressResponse != null) {

                        PaymentDetails paymentDetails = new PaymentDetails();
                        paymentDetails.setSupplierId(checkoutBean.getSupplierId());
                        paymentDetails.setCustomerId(checkoutBean.getCustomerId());
                        paymentDetails.setCashPayment(cashPaymentToggle.isChecked() ? "Y" : "N");
                        paymentDetails.setPdqNumber(pdqNumber);
                        paymentDetails.setCollectionLocationId(selectedAddressId);
                        paymentDetails.setDeliveryAddressId(deliveryAddressId);
                        paymentDetails.setCollectionDateTime(collectionDateTime);
                        paymentDetails.setCollectionPurpose(null);


                        Intent intentToCardAddress = new Intent(getActivity(), CardAddressActivity.class);
                        intentToCardAddress.putExtra("paymentaddress", cardAddressResponse);
                        intentToCardAddress.putExtra("insertintocloud", paymentDetails);
                        startActivityForResult(intentToCardAddress, 101);
                    }
                }
            }

            @Override
            public void onError(String errPoint, Exception ex) {

                checkout.hideProgress();
                new AlertDialogHelper(checkout, "Error", "Something went wrong, Please try again", "Ok", "", "");
            }
        });

        serverRequest.start();

    }

    /**
     * Runs before card payment. An "ok" status moves on to openPaymentCardAddress, "Fail" shows
     * the server's title and message, and any other status only closes progress. Status checks
     * ignore case.
     */
    public void checkPaymentDetails() {
        if (checkout.getProgressDialog() != null && checkout.getProgressDialog().isShowing()) {
            checkout.hideProgress();
        }
        checkout.showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "CheckPaymentDetails1"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));


        ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                params, "CheckPaymentDetails1", new ApiCallback() {

            @Override
            public void onSuccess(String apiCode, Object response, ArrayList<?> list)
            {

                checkout.hideProgress();
                if (response != null) {

                    AccountResponse paymentResponse = (AccountResponse) response;
                    if (paymentResponse.getStatus().equalsIgnoreCase("ok")) {
                        openPaymentCardAddress();
                    } else if (paymentResponse.getStatus().equalsIgnoreCase("Fail")) {
                        checkout.hideProgress();

                        new AlertDialogHelper(checkout, paymentResponse.getTitle(), paymentResponse.getMessage(),
                                CheckoutFragment.this.getString(R.string.button_ok), null, "");
                    }
                }
            }

            @Override
            public void onError(String errPoint, Exception ex) {

                checkout.hideProgress();
                new AlertDialogHelper(checkout, "Error", "Something went wrong, Please try again", "Ok", "", "");
            }
        });

        serverRequest.start();
    }

    /**
     * Sends the host's offload and lifting chain flags with the switch to delivery. On "ok" the
     * progress dialog is left open and loadCheckoutSummaryAsync reuses it. On "Fail" it closes,
     * and a dialog uses the server's text and button labels.
     */
    public void setDefaultDelivery() {
        if (checkout.getProgressDialog() != null && checkout.getProgressDialog().isShowing()) {
            checkout.hideProgress();
        }
        checkout.showProgress();


        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "SetCheckoutDefaultDelivery"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultDeliveryMessage(checkout.getOffloadRequired(), checkout.getLiftingChainRequired())));


        ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                params, "SetCheckoutDefaultDelivery", new ApiCallback() {

            @Override
            public void onSuccess(String apiCode, Object response, ArrayList<?> list)
            {

                if (response != null) {

                    AccountResponse setDefaultDeliveryResponse = (AccountResponse) response;
                    if (setDefaultDeliveryResponse.getStatus().equalsIgnoreCase("ok")) {
                        loadCheckoutSummaryAsync();
                    } else if (setDefaultDeliveryResponse.getStatus().equalsIgnoreCase("Fail")) {
                        checkout.hideProgress();

                        new AlertDialogHelper(checkout, setDefaultDeliveryResponse.getTitle(), setDefaultDeliveryResponse.getMessage(),
                                setDefaultDeliveryResponse.getPositiveButton(), setDefaultDeliveryResponse.getNegativeButton(), "");
                    }
                }
            }

            @Override
            public void onError(String errPoint, Exception ex) {

                checkout.hideProgress();
                new AlertDialogHelper(checkout, "Error", "Something went wrong, Please try again", "Ok", "", "");
            }
        });

        serverRequest.start();
    }

    /**
     * Fetches the full checkout summary and, on an "Ok" status, replaces the host's details list.
     * It then reads the current supplier's entry again and binds it with isFromCreateView false,
     * so the radio buttons and location loading are not reset. Other statuses show the server's
     * message.
     */
    public final void loadCheckoutSummaryAsync() {
        //Show progress bar
        if (!(checkout.getProgressDialog() != null && checkout.getProgressDialog().isShowing())) {
            checkout.showProgress();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "CheckoutSummary"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildCheckoutSummaryMessage()));

        ServerRequestTask task = new ServerRequestTask(checkout, params, "CheckoutSummary", new ApiCallback() {
            @Override
            public void onSuccess(String apiCode, Object response, ArrayList<?> list)
            {

                checkout.hideProgress();

                if (response != null) {
                    CheckoutSummaryResponse checkoutSummaryResponse = (CheckoutSummaryResponse) response;
                    if (checkoutSummaryResponse != null) {
                        if (checkoutSummaryResponse.getStatus().equalsIgnoreCase("Ok")) {
                            ArrayList<CheckoutDetails> checkoutDetailsArr = checkoutSummaryResponse.getCheckoutDetails();

                            checkout.setCheckoutDetailsList(checkoutDetailsArr);
                            checkoutBean = checkout.getCheckoutDetails(checkout.getSupplierIndex());


                            bindCheckout(checkoutBean, false);

                        } else {
                            new AlertDialogHelper(checkout, checkoutSummaryResponse.getTitle(), checkoutSummaryResponse.getMessage(),
                                    checkoutSummaryResponse.getButtonText(), "", "", new ServerCallback() {

                                @Override
                                public void onPositive(String dialog, String result) {

                                }

                                @Override
                                public void onNegative(String dialog, String result) {

                                }
                            });
                        }

                    }
                }

            }

            @Override
            public void onError(String errPoint, Exception ex) {

                checkout.hideProgress();
            }
        });
        task.start();
    }



    /**
     * The clear button is visible only while the field has text. Any error that applyPromoCode set
     * on the field is removed on each change.
     */
    public final void updatePromoClearIcon(final EditText editText,
                                      final ImageButton button, final CharSequence s) {
        if (editText != null && button != null) {
            button.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            editText.setError(null);
        }
    }


    /**
     * Broadcasting "com.swiftcloud.menu" while this view exists reaches this fragment's own
     * receiver, which opens MainMenu and finishes the checkout.
     */
    public final void sendNavigationBroadcast(String action) {
        getActivity().sendBroadcast(new Intent().setAction(action));
    }


    public final int findSelectedSupplierIndex() {
        if (supplierList != null) {
            int index = -1;
            String addressLine1Value = checkoutBean.getAddressLine1();
            String addressLine2Value = checkoutBean.getAddressLine2();
            String addressLine3Value = checkoutBean.getAddressLine3();
            String addressLine4Value = checkoutBean.getAddressLine4();
            String postCodeValue = checkoutBean.getPostCode();
            if (supplierList != null) {
                for (SupplierItem supplierItem : supplierList) {
                    index++;
                    if (supplierItem.getAddressLine1().equalsIgnoreCase(addressLine1Value) &&
                            supplierItem.getAddressLine2().equalsIgnoreCase(addressLine2Value) &&
                            supplierItem.getAddressLine3().equalsIgnoreCase(addressLine3Value) &&
                            supplierItem.getAddressLine4().equalsIgnoreCase(addressLine4Value) &&
                            supplierItem.getPostCode().equalsIgnoreCase(postCodeValue)) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The customer detail of the matching supplier. With no match, the lookup at index -1 throws,
     * the exception is swallowed, and "" is returned. A null detail also gives "".
     */
    public final String getSelectedSupplierAddress() {
        String address = "";
        try {
            if (supplierList != null) {
                SupplierItem selectedSupplierMapItem = supplierList.get(findSelectedSupplierIndex());
                if (selectedSupplierMapItem != null) {
                    if (selectedSupplierMapItem.getCustomerDetail() != null) {
                        address = selectedSupplierMapItem.getCustomerDetail();
                    }
                }
            }
        } catch (Exception e) {
        }

        return address;
    }

    /**
     * Same lookup as getSelectedSupplierAddress; it returns the supplier's option code, or "" when
     * there is no match or no code.
     */
    public final String getOptionCode() {
        String optionCode = "";
        try {
            if (supplierList != null) {
                SupplierItem selectedSupplierMapItem = supplierList.get(findSelectedSupplierIndex());
                if (selectedSupplierMapItem != null) {
                    if (selectedSupplierMapItem.getOptionCode() != null) {
                        optionCode = selectedSupplierMapItem.getOptionCode();
                    }
                }
            }
        } catch (Exception ex) {
        }

        return optionCode;
    }

    /**
     * Asks which delivery choice applies. "Delivery Options" opens DeliveryOptionsFragment with
     * purpose "dateUpdate". "Delivery Dates" opens the date picker, built either from a list of
     * dates or, when the range flag is not "N", from a first-to-last range. Every ok reply also
     * ends with loadDeliveryAddressList, which fills supplierList for later basket updates.
     */
    public final void loadDeliveryDates() {
        checkout.showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "DeliveryDates"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDeliveryDatesMessage(checkoutBean.getCustomerId(), checkoutBean.getSupplierId())));


        ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                params, "DeliveryDates", new ApiCallback() {

            @Override
            public void onSuccess(String apiCode, Object response, ArrayList<?> list)
            {
                // On an "Ok" status, loadDeliveryAddressList shows progress again until its own
                // request ends.
                checkout.hideProgress();
                if (response != null) {
                    try {
                        DeliveryDatesResponse deliveryDatesResponse = (DeliveryDatesResponse) response;
                        if (deliveryDatesResponse.getStatus().equalsIgnoreCase("Ok")) {
                            currentSection = deliveryDatesResponse.getSection();
                            if (deliveryDatesResponse.getSection().equalsIgnoreCase("Delivery Options")) {

                                FragmentTransaction transaction = checkout.getSupportFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                                //fragmentname is DeliveryOptionsFragment
                                DeliveryOptionsFragment dof = new DeliveryOptionsFragment();
                                //setting parameter to bundle
                                Bundle args = new Bundle();
                                args.putString("optionCode", checkoutBean.getOptionCode());
                                args.putString("deliveryDate", checkoutBean.getDeliveryDate());
                                args.putString("purpose", "dateUpdate");
                                args.putSerializable("obj", checkoutBean);
                                dof.setArguments(args);
                                transaction.replace(R.id.frame, dof);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else if (deliveryDatesResponse.getSection().equalsIgnoreCase("Delivery Dates")) {


                                String deliveryDatesSwitch = deliveryDatesResponse.getDateRangeFlag();
                                if (deliveryDatesSwitch.equalsIgnoreCase("N")) {
                                    ArrayList<String> deliveryDatesList = deliveryDatesResponse.getDeliveryDates();
                                    if (deliveryDatesList != null) {
                                        if (deliveryDatesList.size() > 0) {
                                            firstDeliveryDate = deliveryDatesList.get(0);
                                            lastDeliveryDate = deliveryDatesList.get(deliveryDatesList.size() - 1);
                                            selectedDate = checkoutBean.getDeliveryDate();
                                            try {
                                                if (!TextUtils.isEmpty(selectedDate)) {
                                                    // Hyphens are turned into spaces so the stored date
                                                    // parses with sdf's space-separated pattern.
                                                    selectedDate = selectedDate.replace("-", " ");
                                                }
                                            } catch (Throwable ex) {
                                                ex.printStackTrace();
                                            }
                                            missingDates.clear();
                                            Date fdDate = sdf.parse(firstDeliveryDate);
                                            Date ldDate = sdf.parse(lastDeliveryDate);
                                            Date tempDate = fdDate;
                                            String strTempDate = sdf.format(tempDate);

                                            // Walk the range day by day and collect the dates that are not offered
                                            while (!strTempDate.equalsIgnoreCase(lastDeliveryDate) && tempDate.before(ldDate)) {
                                                // Adds 24 hours at each step and stops once the
                                                // formatted day equals the last date. The first date
                                                // is never checked. For example, offered days 1, 3
                                                // and 4 give missing day 2, and the walk ends at day
                                                // 4.
                                                tempDate = new Date(tempDate.getTime() + (1000 * 60 * 60 * 24));
                                                strTempDate = sdf.format(tempDate);
                                                if (!deliveryDatesList.contains(strTempDate)) {
                                                    missingDates.add(strTempDate);
                                                }
                                            }//End of while

                                            for (int i = 0; i < missingDates.size(); i++) {
                                                String strDate = "Missing Date-->" + missingDates.get(i);
                                            }

                                            // The picker opens on the current delivery date when
                                            // there is one, otherwise on the first offered date.
                                            if (!TextUtils.isEmpty(selectedDate)) {
                                                showDatePicker(firstDeliveryDate, lastDeliveryDate, selectedDate);
                                            } else {
                                                showDatePicker(firstDeliveryDate, lastDeliveryDate, firstDeliveryDate);
                                            }

                                        }
                                    }
                                } else {
                                    // A range reply uses only its first and last entries, so every
                                    // day in between can be picked. The initial day comes from
                                    // selectedDate as earlier picks left it, not read again from
                                    // checkoutBean.
                                    ArrayList<String> deliveryDatesList = deliveryDatesResponse.getDateRange();
                                    if (deliveryDatesList != null) {
                                        missingDates.clear();
                                        firstDeliveryDate = deliveryDatesList.get(0);
                                        lastDeliveryDate = deliveryDatesList.get(deliveryDatesList.size() - 1);
                                        if (!TextUtils.isEmpty(selectedDate)) {
                                            showDatePicker(firstDeliveryDate, lastDeliveryDate, selectedDate);
                                        } else {
                                            showDatePicker(firstDeliveryDate, lastDeliveryDate, firstDeliveryDate);

                                        }
                                    }
                                }
                            }
                            loadDeliveryAddressList();
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errPoint, Exception ex) {
                checkout.hideProgress();
            }
        });
        serverRequest.start();
    }

    /**
     * Clears the promo field when given the promo clear button; the watcher then hides the button.
     */
    public void click(View v) {
        if (v.getId() == R.id.ibtnPromoCode) {
            promoCodeEditText.setText("");
        }
    }

    /**
     * Returns the last option whose date equals selectedDate, ignoring case. With no options, an
     * empty selectedDate or no match it returns a new blank DeliveryOption; it returns null if an
     * exception occurs.
     */
    public final DeliveryOption getSelectedDeliveryOptionItem() {
        DeliveryOption deliveryOption = new DeliveryOption();
        try {
            if (deliveryOptions != null && !org.apache.http.util.TextUtils.isEmpty(selectedDate)) {
                for (int i = 0; i < deliveryOptions.size(); i++) {
                    if (deliveryOptions.get(i).getDate().equalsIgnoreCase(selectedDate)) {
                        deliveryOption = deliveryOptions.get(i);
                    }
                }
            }
            return deliveryOption;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Sends the whole basket state for this supplier to UpdateSupplierBasket. Address, contact and
     * reference values come from checkoutBean, and the flags and discount code from the host. On
     * "Ok" the reply's contact and address values are copied to the host, the picked date or
     * option code is recorded, and the summary is reloaded. On "Fail" a dialog shows the server's
     * text.
     */
    public final void updateSupplierBasket() {
        String addressLine1Val = checkoutBean.getAddressLine1();
        checkoutBean.getCustomerMessage();
        String addressLine2Val = checkoutBean.getAddressLine2();
        String addressLine3Val = checkoutBean.getAddressLine3();
        String addressLine4Val = checkoutBean.getAddressLine4();
        String postCodeVal = checkoutBean.getPostCode();
        String instructionsVal = checkoutBean.getInstructions();
        String customerOrderRefVal = checkoutBean.getCustomerOrderRef();
        String contactFirstName = checkoutBean.getContactFirstName();
        String contactLastName = checkoutBean.getContactLastName();
        String messageVal = checkoutBean.getCustomerMessage();
        String contactPhone = checkoutBean.getContactPhone();

        // The supplier's customer detail is sent only when the current address matches an entry in
        // supplierList; otherwise it is "".
        String customerDetails = findSelectedSupplierIndex() != -1 ? getSelectedSupplierAddress() : "";
        String optionCodeVal = getOptionCode();

        String dateSelected;
        // The separate date value is sent only when collection dates are enabled and a date is
        // set. For example, with dates disabled and section "Delivery Dates", only deliveryDate
        // carries selectedDate.
        if (!TextUtils.isEmpty(checkoutBean.getCollectionDatesEnabled()) && checkoutBean.getCollectionDatesEnabled().equalsIgnoreCase("Y")
                && !TextUtils.isEmpty(selectedDate)) {
            dateSelected = selectedDate;
        } else {
            dateSelected = "";
        }
        String optionCode;
        String optionTitle;
        String deliveryDate;
        // "Delivery Options" sends the matching option's code and title with a blank delivery
        // date. "Delivery Dates" with a picked date sends that date as the delivery date. Every
        // other case sends all three as blanks.
        if (currentSection.equalsIgnoreCase("Delivery Options")) {
            if (deliveryAddresses != null) {
                optionCode = getSelectedDeliveryOptionItem().getCode();
                optionTitle = getSelectedDeliveryOptionItem().getTitle();
                dateSelected = !TextUtils.isEmpty(selectedDate) ? selectedDate : dateSelected;
                deliveryDate = "";
            } else {
                optionCode = "";
                deliveryDate = "";
                optionTitle = "";
            }
        } else if (currentSection.equalsIgnoreCase("Delivery Dates") && !TextUtils.isEmpty(selectedDate)) {
            deliveryDate = selectedDate;
            optionCode = "";
            optionTitle = "";
        } else {
            optionCode = "";
            deliveryDate = "";
            optionTitle = "";
        }

        // A flag whose row is shown but which was never set goes to the server as "N" rather than
        // empty.
        if (!TextUtils.isEmpty(checkoutBean.getOffloadRequiredText())) {
            if (TextUtils.isEmpty(checkout.getOffloadRequired())) {
                checkout.setOffloadRequired("N");
            }
        }

        if (!TextUtils.isEmpty(checkoutBean.getLiftingChainText())) {
            if (TextUtils.isEmpty(checkout.getLiftingChainRequired())) {
                checkout.setLiftingChainRequired("N");
            }
        }
        checkout.showProgress();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "UpdateSupplierBasket"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildUpdateBasketMessage(checkoutBean.getSupplierId(),
                addressLine1Val, addressLine2Val, addressLine3Val, addressLine4Val, postCodeVal, instructionsVal, customerOrderRefVal
                , optionCode, deliveryDate, contactFirstName,
                contactLastName, messageVal, customerDetails, contactPhone, optionCodeVal
                , optionTitle, null, null, null, checkout.getOffloadRequired()
                , checkout.getLiftingChainRequired(), checkout.getDiscountCode(), dateSelected)));

        ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                params, "UpdateSupplierBasket", new ApiCallback() {

            @Override
            public void onSuccess(String apiCode, Object response, ArrayList<?> list)
            {
                checkout.hideProgress();
                CheckoutDetails updateSupplierBasketResponse;
                if (response != null) {
                    updateSupplierBasketResponse = (CheckoutDetails) response;
                    if (updateSupplierBasketResponse != null) {
                        if (updateSupplierBasketResponse.getStatus().equalsIgnoreCase("Ok")) {


                            // The summary is built from checkoutBean, which still holds the values
                            // from the previous summary, not from this reply.
                            checkout.setSupplierAddress(buildAddressSummary());
                            checkout.setCustomerOrderRef(updateSupplierBasketResponse.getCustomerOrderRef());
                            checkout.setInstructions(updateSupplierBasketResponse.getInstructions());
                            checkout.setContactFirstName(updateSupplierBasketResponse.getContactFirstName());
                            checkout.setContactLastName(updateSupplierBasketResponse.getContactLastName());
                            checkout.setCustomerMessage(updateSupplierBasketResponse.getCustomerMessage());
                            checkout.setAddressLine1(updateSupplierBasketResponse.getAddressLine1());
                            checkout.setAddressLine2(updateSupplierBasketResponse.getAddressLine2());
                            checkout.setAddressLine3(updateSupplierBasketResponse.getAddressLine3());
                            checkout.setAddressLine4(updateSupplierBasketResponse.getAddressLine4());
                            checkout.setPostCode(updateSupplierBasketResponse.getPostCode());
                            checkout.setContactPhone(updateSupplierBasketResponse.getContactPhone());
                            checkout.setHighlightAddress(updateSupplierBasketResponse.getHighlightAddress());

                            // Only one of the two values is recorded on the host, chosen by the
                            // section from the last DeliveryDates reply.
                            if (currentSection.equalsIgnoreCase("Delivery Dates")) {
                                checkout.setDeliveryDate(selectedDate);
                            } else if (currentSection.equalsIgnoreCase("Delivery Options")) {
                                checkout.setDeliveryOptionCode(getSelectedDeliveryOptionItem().getCode());
                            }
                            loadCheckoutSummaryAsync();
                        } else if (updateSupplierBasketResponse.getStatus().equalsIgnoreCase("Fail")) {

                            new AlertDialogHelper(checkout, updateSupplierBasketResponse.getTitle(), updateSupplierBasketResponse.getMessage(),
                                    updateSupplierBasketResponse.getPositiveButton(), updateSupplierBasketResponse.getNegativeButton(), "",
                                    new ServerCallback() {

                                        @Override
                                        public void onPositive(String dialog, String result) {

                                        }

                                        @Override
                                        public void onNegative(String dialog, String result) {

                                        }
                                    });
                        }
                    }
                }
            }

            @Override
            public void onError(String errPoint, Exception ex) {
                checkout.hideProgress();
            }
        });

        serverRequest.start();
    }

    /**
     * Tells the server whether this supplier's order is collected. A purpose string means
     * collection and null means delivery, and the host's offload and lifting chain flags go along.
     * No progress is opened here. The reply triggers a summary reload, which binds the delivery
     * message again from the fresh details.
     */
    public final void updateSupplierCollection(String supplierId, String collectionPurpose) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "UpdateSupplierCollection"));
            params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
            params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildSupplierCollectionMessage(supplierId,
                    checkout.getUserId(), collectionPurpose, checkout.getOffloadRequired(), checkout.getLiftingChainRequired())));

            ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                    params, "UpdateSupplierCollection", new ApiCallback() {

                @Override
                public void onSuccess(String apiCode, Object response, ArrayList<?> list)
                {
                    AccountResponse collectionResponse = (AccountResponse) response;
                    loadCheckoutSummaryAsync();
                    // The reply's delivery message is shown at once, and the row is hidden when
                    // the message is empty.
                    if (collectionResponse.getDeliveryMessage() != null && !TextUtils.isEmpty(collectionResponse.getDeliveryMessage())) {
                        checkoutBean.setDeliveryMessage(collectionResponse.getDeliveryMessage());
                        deliveryMessageText.setVisibility(View.VISIBLE);
                        deliveryMessageText.setText(collectionResponse.getDeliveryMessage());
                    } else {
                        deliveryMessageText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String errPoint, Exception ex) {
                    checkout.hideProgress();
                }
            });

            serverRequest.start();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public final String buildAddressSummary() {
        String description = checkoutBean.getAddressLine1();
        String addrLine2 = checkoutBean.getAddressLine2();
        String addrLine3 = checkoutBean.getAddressLine3();
        String addrLine4 = checkoutBean.getAddressLine4();

        if (!addrLine2.equalsIgnoreCase("")) {
            description += ("," + addrLine2);
        }

        if (!addrLine3.equalsIgnoreCase("")) {
            description += ("," + addrLine3);
        }

        if (!addrLine4.equalsIgnoreCase("")) {
            description += ("," + addrLine4);
        }
        return description;
    }

    /**
     * monthOfYear is zero-based, as Calendar expects, so 0 is January. The picked day is formatted
     * with sdf and sent straight to the server through updateSupplierBasket.
     */
    @Override
    public void onDateSet(DatePickerDialogFragment datePickerDialog,
                          int year, int monthOfYear, int dayOfMonth) {

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            Date date = calendar.getTime();
            selectedDate = sdf.format(date);
            updateSupplierBasket();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the list argument of the reply, not the response object, as supplierList. Progress
     * closes either way.
     */
    public final void loadDeliveryAddressList() {
        checkout.showProgress();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "ListDeliveryAddresses"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDeliveryAddressesMessage(checkoutBean.getCustomerId(), checkoutBean.getSupplierId())));


        ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                params, "ListDeliveryAddresses", new ApiCallback() {

            @Override
            public void onSuccess(String apiCode, Object response, ArrayList<?> list)
            {
                checkout.hideProgress();
                supplierList = (ArrayList<SupplierItem>) list;
            }

            @Override
            public void onError(String errPoint, Exception ex) {
                checkout.hideProgress();
            }
        });

        serverRequest.start();
    }

    /**
     * Fetches the collection dates offered at selectedAddressId and opens the picker over them,
     * disabling the days in between that are not offered. An empty list shows an error dialog
     * instead. The date picked then goes through onDateSet to updateSupplierBasket. This request
     * opens no progress dialog of its own and uses the application's user id.
     */
    public final void loadCollectionDateOptions() {
        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "ListCollectionDates"));
            params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
            params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildCollectionDatesMessage(selectedAddressId)));


            ServerRequestTask serverRequest = new ServerRequestTask(getActivity(),
                    params, "ListCollectionDates", new ApiCallback() {

                @Override
                public void onSuccess(String apiCode, Object response, ArrayList<?> list)
                {
                    checkout.hideProgress();
                    if (response != null) {

                        ArrayList<CollectionDate> collectionDates = (ArrayList<CollectionDate>) response;
                        if (collectionDates != null) {
                            if (collectionDates.size() > 0) {
                                String StrChk = "" + collectionDates.size();
                                ArrayList<String> deliveryDates = new ArrayList<String>();

                                firstDeliveryDate = collectionDates.get(0).getDate();
                                lastDeliveryDate = collectionDates.get(collectionDates.size() - 1).getDate();
                                // The picker starts from the current collection date, which
                                // overwrites any delivery date held in selectedDate.
                                selectedDate = checkoutBean.getCollectionDate();
                                try {

                                    if (!TextUtils.isEmpty(selectedDate)) {
                                        selectedDate = selectedDate.replace("-", " ");
                                    }

                                    for (int i = 0; i < collectionDates.size(); i++) {
                                        deliveryDates.add(collectionDates.get(i).getDate());
                                    }

                                    missingDates.clear();
                                    Date fdDate = sdf.parse(firstDeliveryDate);
                                    Date ldDate = sdf.parse(lastDeliveryDate);
                                    Date tempDate = fdDate;
                                    String strTempDate = sdf.format(tempDate);

                                    // Walk the range day by day and collect the dates that are not offered
                                    while (!strTempDate.equalsIgnoreCase(lastDeliveryDate) && tempDate.before(ldDate)) {
                                        tempDate = new Date(tempDate.getTime() + (1000 * 60 * 60 * 24));
                                        strTempDate = sdf.format(tempDate);
                                        if (!deliveryDates.contains(strTempDate)) {
                                            missingDates.add(strTempDate);
                                        }
                                    }

                                    for (int i = 0; i < missingDates.size(); i++) {
                                        String strDate = "Missing Date-->" + missingDates.get(i);
                                    }

                                    if (!TextUtils.isEmpty(selectedDate)) {
                                        showDatePicker(firstDeliveryDate, lastDeliveryDate, selectedDate);
                                    } else {
                                        showDatePicker(firstDeliveryDate, lastDeliveryDate, firstDeliveryDate);
                                    }


                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                }


                            } else {
                                new AlertDialogHelper(getActivity(), getString(R.string.error_title),
                                        getString(R.string.error_message), CheckoutFragment.this.getString(R.string.button_ok), "", "", new ServerCallback() {

                                    @Override
                                    public void onPositive(String dialog, String result) {

                                    }

                                    @Override
                                    public void onNegative(String dialog, String result) {

                                    }
                                });

                            }
                        }
                    }
                }

                @Override
                public void onError(String errPoint, Exception ex) {
                    checkout.hideProgress();
                }
            });

            serverRequest.start();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the picker limited to the first and last dates, starting on the selected date. If the
     * selected text is empty or contains "Date", it starts on the first date instead. Nothing is
     * shown when either bound is empty, and a parse error is printed with no picker shown. The
     * dialog is shown through the activity's framework FragmentManager.
     */
    public void showDatePicker(String firstDeliveryDate, String lastDeliveryDate, String selectedDateString) {
        try {
            if (!org.apache.http.util.TextUtils.isEmpty(firstDeliveryDate)
                    && !org.apache.http.util.TextUtils.isEmpty(lastDeliveryDate)) {
                int dayOfMonth;
                int monthOfYear;
                int year;
                Date fdDate = sdf.parse(firstDeliveryDate);
                Date ldDate = sdf.parse(lastDeliveryDate);

                if (!TextUtils.isEmpty(selectedDateString) && !selectedDateString.contains("Date")) {
                    Date selectedDate = sdf.parse(selectedDateString);
                    Calendar presentCal = Calendar.getInstance();
                    presentCal.setTime(selectedDate);
                    dayOfMonth = presentCal.get(Calendar.DAY_OF_MONTH);
                    monthOfYear = presentCal.get(Calendar.MONTH);
                    year = presentCal.get(Calendar.YEAR);
                } else {
                    Calendar presentCal = Calendar.getInstance();
                    presentCal.setTime(fdDate);
                    dayOfMonth = presentCal.get(Calendar.DAY_OF_MONTH);
                    monthOfYear = presentCal.get(Calendar.MONTH);
                    year = presentCal.get(Calendar.YEAR);
                }

                String color = SwiftCloudApplication.getInstance().settings.getAccentColor();

                if (dialog == null) {
                    dialog = DatePickerDialogFragment.newInstance(this, year, monthOfYear, dayOfMonth);
                } else {
                    dialog.initialize(this, year, monthOfYear, dayOfMonth);
                }
                dialog.setThemeDark(false);
                Calendar dateRangeEnd = Calendar.getInstance();
                dateRangeEnd.setTime(ldDate);
                dialog.setMaxDate(dateRangeEnd);
                Calendar dateRangeStart = Calendar.getInstance();
                dateRangeStart.setTime(fdDate);
                dialog.setMinDate(dateRangeStart);
                dialog.setAccentColor(color);
                // Each missing date becomes a Calendar entry, so the picker greys out exactly
                // those days.
                Calendar daysArray[] = new Calendar[missingDates.size()];
                for (int i = 0; i < missingDates.size(); i++) {
                    Date missingDate = sdf.parse(missingDates.get(i));
                    Calendar missingDateCal = Calendar.getInstance();
                    missingDateCal.setTime(missingDate);
                    daysArray[i] = missingDateCal;
                }

                dialog.setDisabledDays(daysArray);
                dialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the screen from one supplier's details and attaches the delivery and collection radio
     * listeners again on each call. Only calls from view creation set which radio is checked and
     * may start loading locations; refresh calls keep the user's current choice. A null argument
     * returns at once, but the cash, button and radio parts also read the checkoutBean field.
     */
    public final void bindCheckout(CheckoutDetails checkoutDetails, boolean isFromCreateView) {
        if (checkoutDetails == null) {
            return;
        }
        productNameText.setText(checkoutDetails.getProductName());
        supplierAddressLine3Text.setText(checkoutDetails.getSupplierAddress());

        contactNameText.setText(checkoutDetails.getContactFirstName());
        addressText.setText(checkoutDetails.getAddress());


        customerOrderRefText.setText("Customer Order Ref " + checkoutDetails.getCustomerOrderRef());


        deliveryAddressText.setText(checkoutDetails.getDeliveryAddressTitle());


        deliveryInstructionsText.setText(checkoutDetails.getDeliveryInstructionsTitle());


        String optionCode = checkoutDetails.getOptionCode();


        if (!TextUtils.isEmpty(checkoutDetails.getShowProduct()) && checkoutDetails.getShowProduct().equalsIgnoreCase("N")) {
            productLayout.setVisibility(View.GONE);
        } else {
            productLayout.setVisibility(View.VISIBLE);
        }


        // Price display "Y" shows the real amounts. "N" hides the price container and shows the
        // divider. Any other value is shown as text in place of every amount. getPriceDisplay must
        // not return null here.
        if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay().equalsIgnoreCase("Y")) {
            orderSummaryText.setVisibility(View.VISIBLE);
            pdqRefLayout.setVisibility(View.VISIBLE);
            orderSummaryLayout.setVisibility(View.VISIBLE);
            orderSummaryTitleLayout.setVisibility(View.VISIBLE);
            priceContainerLayout.setVisibility(View.VISIBLE);
            orderSummaryText.setText(checkoutDetails.getOrderSummaryTitle());
            supplierTotalText.setText(checkoutDetails.getTotal());
            itemsValuesText.setText(checkoutDetails.getItemsValue());
            deliveryValuesText.setText(checkoutDetails.getDeliveryValue());
            orderTotalValueText.setText(checkoutDetails.getTotal());
            dividerView.setVisibility(View.GONE);

            // The VAT row is shown when a value exists. The hide-VAT check near the end runs
            // later, so "Y" there hides it again.
            if (checkoutDetails.getVatValue() != null && !checkoutDetails.getVatValue().equalsIgnoreCase("")) {
                vatText.setVisibility(View.VISIBLE);
                vatText.setText(checkoutDetails.getVatLabel());
                vatValueText.setText(checkoutDetails.getVatValue());

            }
            if (checkoutDetails.getDeliveryValue() != null && !checkoutDetails.getDeliveryValue().equalsIgnoreCase("")) {
                deliveryText.setVisibility(View.VISIBLE);
                deliveryText.setText(checkoutDetails.getDeliveryLabel());
                deliveryValuesText.setText(checkoutDetails.getDeliveryValue());
            }
        } else if (SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay().equalsIgnoreCase("N")) {
            orderSummaryText.setVisibility(View.VISIBLE);
            pdqRefLayout.setVisibility(View.VISIBLE);
            orderSummaryLayout.setVisibility(View.VISIBLE);
            priceContainerLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            orderSummaryText.setVisibility(View.VISIBLE);
            pdqRefLayout.setVisibility(View.VISIBLE);
            orderSummaryLayout.setVisibility(View.VISIBLE);
            orderSummaryTitleLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.INVISIBLE);
            orderSummaryText.setText(checkoutDetails.getOrderSummaryTitle());
            String price = SwiftCloudApplication.getInstance().getUserSession().getPriceDisplay();
            supplierTotalText.setText(price);
            itemsValuesText.setText(price);
            deliveryValuesText.setText(price);
            orderTotalValueText.setText(price);
            if (checkoutDetails.getVatValue() != null && !checkoutDetails.getVatValue().equalsIgnoreCase("")) {
                vatText.setVisibility(View.VISIBLE);
                vatText.setText(checkoutDetails.getVatLabel());
                vatValueText.setText(price);
            }
            if (checkoutDetails.getDeliveryValue() != null && !checkoutDetails.getDeliveryValue().equalsIgnoreCase("")) {
                deliveryText.setVisibility(View.VISIBLE);
                deliveryText.setText(checkoutDetails.getDeliveryLabel());
                deliveryValuesText.setText(price);
            }
        }
        if (checkoutDetails.getDateMessage() != null && !checkoutDetails.getDateMessage().equalsIgnoreCase("")) {
            dateMessageText.setVisibility(View.VISIBLE);
            dateMessageText.setText(checkoutDetails.getDateMessage());
        } else {
            dateMessageText.setVisibility(View.GONE);
        }

        // A missing show-instructions value counts as showing the instructions; only "N" hides
        // them.
        if (checkoutDetails.getShowInstructions() != null) {
            if (checkoutDetails.getShowInstructions().equalsIgnoreCase("N")) {
                instructionsText.setVisibility(View.GONE);
            } else {
                instructionsText.setVisibility(View.VISIBLE);
                instructionsText.setText("Instructions " + " " + checkoutDetails.getInstructions());
            }
        } else {
            instructionsText.setVisibility(View.VISIBLE);
            instructionsText.setText("Instructions " + " " + checkoutDetails.getInstructions());
        }
        String deliveryLabel;
        if (!TextUtils.isEmpty(checkoutDetails.getDeliveryTitle())) {
            deliveryLabel = checkoutDetails.getDeliveryTitle();
        } else {
            deliveryLabel = "Delivery";
        }
        // Delivery type "O" shows an option code in green. When these details carry none, the
        // host's current entry is used instead, and with neither the line keeps its old text.
        // Every other type shows the delivery date.
        if (checkoutDetails.getDeliveryType().equalsIgnoreCase("O")) {
            if (TextUtils.isEmpty(checkoutDetails.getOptionCode())) {
                if (checkout.getCheckoutDetails(checkout.getSupplierIndex()) != null
                        && !TextUtils.isEmpty(checkout.getCheckoutDetails(checkout.getSupplierIndex()).getOptionCode())) {
                    estimatedDeliveryText.setText(Html.fromHtml(deliveryLabel + "&nbsp;&nbsp;" + "<font color=\"#35B44B\">" + checkout.getCheckoutDetails(checkout.getSupplierIndex()).getOptionCode() + "</font>" + "<font color=\"#c1c1c1\">" + "  " + "</font>"));
                }
            } else {
                estimatedDeliveryText.setText(Html.fromHtml(deliveryLabel + "&nbsp;&nbsp;" + "<font color=\"#35B44B\">" + checkoutDetails.getOptionCode() + "</font>" + "<font color=\"#c1c1c1\">" + "  " + "</font>"));
            }
        } else {
            estimatedDeliveryText.setText(Html.fromHtml(deliveryLabel + "&nbsp;&nbsp;" + "<font color=\"#35B44B\">" + checkoutDetails.getDeliveryDate() + "</font>" + "<font color=\"#c1c1c1\">" + "  " + "</font>"));
        }


        // Highlights the address row with the server's colour, or with yellow when none is given.
        // If applying the given colour throws, the row falls back to yellow.
        if (checkoutDetails.getHighlightAddress().equalsIgnoreCase("Y")) {
            try {
                if (checkoutDetails.getHighlightColor() != null && !TextUtils.isEmpty(checkoutDetails.getHighlightColor())) {
                    NetUtils.applyHighlight(deliveryAddressLayout, checkoutDetails.getHighlightColor(), "#000000");

                } else {
                    NetUtils.applyHighlight(deliveryAddressLayout, "#FFFF00", "#000000");

                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                NetUtils.applyHighlight(deliveryAddressLayout, "#FFFF00", "#000000");
            }
        }
        if (checkoutDetails.getHideDeliveryInstructions().equalsIgnoreCase("Y")) {
            deliveryInstructionsText.setVisibility(View.GONE);
            deliveryInstructionsLayout.setVisibility(View.GONE);
        } else {
            deliveryInstructionsText.setVisibility(View.VISIBLE);
            deliveryInstructionsLayout.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(checkoutDetails.getImageUrl(), productLogo,
                SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoadingListener());

        if (!checkoutDetails.getCollectAllowed().equalsIgnoreCase("Y")) {
            checkoutDetails.getPayOnDeliveryAllowed().equalsIgnoreCase("Y");
        }

        // The collect-from-store row is hidden on every bind.
        collectFromStoreLayout.setVisibility(View.GONE);

        // With cash payment enabled and collection or pay on delivery set to "Y", the row is
        // shown. If cash text is also present, that text is set, the toggle is checked when no
        // default is given, and any cached PDQ number is shown. With cash enabled and either value
        // "N", only the row is shown. For example, enabled with both values "X" hides it.
        if (checkoutBean.getCashPaymentEnabled() != null && checkoutBean.getCashPaymentEnabled().equalsIgnoreCase("Y") &&
                (checkoutDetails.getCollectAllowed().equalsIgnoreCase("Y") || checkoutDetails.getPayOnDeliveryAllowed().equalsIgnoreCase("Y"))) {
            cashPaymentLayout.setVisibility(View.VISIBLE);
            if (checkoutBean.getCashPaymentEnabled() != null && checkoutBean.getCashPaymentEnabled().equalsIgnoreCase("Y") && checkoutBean.getCashPaymentText() != null && !TextUtils.isEmpty(checkoutBean.getCashPaymentText())) {
                cashPaymentText.setText(checkoutBean.getCashPaymentText());
                if ((checkoutBean.getCashPaymentDefault() == null) || (checkoutBean.getCashPaymentDefault() != null && TextUtils.isEmpty(checkoutBean.getCashPaymentDefault()))) {
                    cashPaymentToggle.setChecked(true);
                }
                if (pdqNumber != null && !TextUtils.isEmpty(pdqNumber)) {
                    pdqNumberText.setText(pdqNumber);
                }
            }
        } else if (checkoutBean.getCashPaymentEnabled() != null && checkoutBean.getCashPaymentEnabled().equalsIgnoreCase("Y") &&
                (checkoutDetails.getCollectAllowed().equalsIgnoreCase("N") || checkoutDetails.getPayOnDeliveryAllowed().equalsIgnoreCase("N"))) {
            cashPaymentLayout.setVisibility(View.VISIBLE);
        } else {
            if (checkoutBean.getCashPaymentEnabled() != null && checkoutBean.getCashPaymentEnabled().equalsIgnoreCase("N") && !checkoutDetails.getCollectAllowed().equalsIgnoreCase("Y")) {
                checkoutDetails.getPayOnDeliveryAllowed().equalsIgnoreCase("Y");
            }
            cashPaymentLayout.setVisibility(View.GONE);
        }

        // A default of "N" with a PDQ title unchecks cash. On later binds, when this changes the
        // state, the toggle listener fetches the PDQ number if none is cached.
        if (checkoutBean.getCashPaymentDefault() != null && checkoutBean.getCashPaymentDefault().equalsIgnoreCase("N") && checkoutBean.getPdqTitle() != null && !TextUtils.isEmpty(checkoutBean.getPdqTitle())) {
            pdqTitleText.setText(checkoutBean.getPdqTitle());
            cashPaymentToggle.setChecked(false);
        }

        // A required PO authorisation replaces submit, pay and the "or" text with the
        // authorisation button. Otherwise submit is hidden only when submitAllowed is exactly "N"
        // (ignoring case), so null shows it, and pay is shown only for "Y".
        if (checkoutBean.getPoAuthRequired() != null && checkoutBean.getPoAuthRequired().equalsIgnoreCase("Y")) {
            submitOrderButton.setVisibility(View.GONE);
            paySupplierButton.setVisibility(View.GONE);
            orText.setVisibility(View.GONE);
            poAuthButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(checkoutBean.getPoAuthButtonText())) {
                poAuthButton.setText(checkoutBean.getPoAuthButtonText());
            }
        } else {
            poAuthButton.setVisibility(View.GONE);
            if ((checkoutBean.getSubmitAllowed() != null && checkoutBean.getSubmitAllowed().equalsIgnoreCase("Y")) ||
                    (checkoutBean.getSubmitAllowed() == null || !checkoutBean.getSubmitAllowed().equalsIgnoreCase("N"))) {
                submitOrderButton.setVisibility(View.VISIBLE);
            } else {
                submitOrderButton.setVisibility(View.GONE);
            }

            if (checkoutBean.getPayAllowed() != null && checkoutBean.getPayAllowed().equalsIgnoreCase("Y")) {
                paySupplierButton.setVisibility(View.VISIBLE);
            } else {
                paySupplierButton.setVisibility(View.GONE);
            }

            // "or" sits between pay and another action. On the first bind the save-quote button
            // still has its layout visibility, since bindViews sets it only after this call.
            if (paySupplierButton.getVisibility() == View.VISIBLE && (submitOrderButton.getVisibility() == View.VISIBLE || saveQuoteButton.getVisibility() == View.VISIBLE)) {
                orText.setVisibility(View.VISIBLE);
            } else {
                orText.setVisibility(View.GONE);
            }

        }
        // Mode "D" checks delivery and hides collection. "C" checks collection, hides delivery,
        // sets a 10-pixel left margin and loads locations. "B" shows both with delivery checked.
        // These run before this call attaches its radio listeners, so they do not call
        // setDefaultDelivery. An empty mode hides the whole radio group.
        if (isFromCreateView) {
            if (checkoutBean.getDeliveryMode() != null && !TextUtils.isEmpty(checkoutBean.getDeliveryMode())) {
                if (checkoutBean.getDeliveryMode().equalsIgnoreCase("D")) {
                    deliveryRadio.setVisibility(View.VISIBLE);
                    deliveryRadio.setChecked(true);
                    collectionRadio.setChecked(false);
                    collectionRadio.setVisibility(View.INVISIBLE);
                    showDeliveryLayout(true);
                } else if (checkoutBean.getDeliveryMode().equalsIgnoreCase("C")) {
                    collectionRadio.setChecked(true);
                    collectionRadio.setVisibility(View.VISIBLE);
                    deliveryRadio.setVisibility(View.GONE);
                    deliveryRadio.setChecked(false);
                    LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) collectionRadio.getLayoutParams();
                    params.setMargins(10, 0, 0, 0);
                    collectionRadio.setLayoutParams(params);
                    if (isFromCreateView) {
                        loadCollectionLocations();
                    }
                } else if (checkoutBean.getDeliveryMode().equalsIgnoreCase("B")) {
                    collectionRadio.setChecked(false);
                    collectionRadio.setVisibility(View.VISIBLE);
                    deliveryRadio.setVisibility(View.VISIBLE);
                    if (isFromCreateView) {
                        deliveryRadio.setChecked(true);
                        showDeliveryLayout(true);
                    }
                }
            } else {
                deliveryOptionsGroup.setVisibility(View.INVISIBLE);
            }
        }

        // A user switch to delivery calls showDeliveryLayout with false, which posts the default
        // delivery to the server and reloads the summary.
        deliveryRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (deliveryRadio.isChecked()) {
                    showDeliveryLayout(false);
                }
            }
        });


        // With locations already loaded, collection is shown from the cached list and the server
        // is told at once. Otherwise loadCollectionLocations fetches the list and does the same.
        collectionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (collectionRadio.isChecked()) {
                    if (deliveryAddresses != null && deliveryAddresses.size() > 0) {
                        dividerView.setVisibility(View.GONE);


                        deliveryAddressText.setVisibility(View.GONE);
                        deliveryAddressLayout.setVisibility(View.GONE);
                        deliveryDateMessageLayout.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(checkoutBean.getCollectionDatesEnabled()) && checkoutBean.getCollectionDatesEnabled().equalsIgnoreCase("Y")) {
                            collectionDateMessageLayout.setVisibility(View.VISIBLE);
                            collectionTitleText.setText("Collection Dates");
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemsText.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.view_collection_date);
                            itemsText.setLayoutParams(layoutParams);
                            sdf2.format(new Date());
                            collectionTitleText.setText(Html.fromHtml("Collection Dates &nbsp;&nbsp;" + "<font color=\"#35B44B\">" + checkoutBean.getCollectionDate() + "</font>"));
                        }

                        updateSupplierCollection(checkoutBean.getSupplierId(), CheckoutFragment.this.getString(R.string.collection_from_supplier));
                        collectionDetailsTitleText.setVisibility(View.VISIBLE);
                        collectionLocationLayout.setVisibility(View.VISIBLE);
                        collectionDetailsValueLayout.setVisibility(View.VISIBLE);
                        collectionDetailsTitleText.setText(checkoutBean.getCollectionDetailsTitle());
                        contactNameCollectionDetailsText.setText(checkoutBean.getContactFirstName() + " " + checkoutBean.getContactLastName());
                        // Uses the selected location. It fills collectionDateTime only when that
                        // is empty, and shows addressLine1 and addressLine2 when both are set;
                        // otherwise it shows the full address and takes deliveryAddressId from it.
                        for (int i = 0; i < deliveryAddresses.size(); i++) {
                            if (deliveryAddresses.get(i).isSelected()) {
                                String address = null;
                                String dateTimeMessage = "collectionDateTime-->" + collectionDateTime;
                                if (TextUtils.isEmpty(collectionDateTime)) {
                                    collectionDateTime = deliveryAddresses.get(i).getCollectionDateTime();
                                }
                                if (addressLine1 == null || TextUtils.isEmpty(addressLine1) || addressLine2 == null || TextUtils.isEmpty(addressLine2)) {
                                    deliveryAddressId = deliveryAddresses.get(i).getAddress();
                                    address = "<b>" + deliveryAddresses.get(i).getName() + "</b><br><font color=\"#c1c1c1\">" + deliveryAddresses.get(i).getAddress() + "</font>";
                                } else {
                                    address = "<b>" + deliveryAddresses.get(i).getName() + "</b><br><font color=\"#c1c1c1\">" + addressLine1 + " " + addressLine2 + "</font>";

                                }
                                collectionLocationText.setText(Html.fromHtml(address));
                            }
                        }

                    } else {
                        loadCollectionLocations();
                    }
                }
            }
        });

        if (checkoutBean.getDeliveryMessage() != null && !TextUtils.isEmpty(checkoutBean.getDeliveryMessage())) {
            deliveryMessageText.setVisibility(View.VISIBLE);
            deliveryMessageText.setText(checkoutBean.getDeliveryMessage());
        } else {
            deliveryMessageText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(checkoutDetails.getHideVat()) && checkoutDetails.getHideVat().equalsIgnoreCase("Y")) {
            vatText.setVisibility(View.GONE);
            vatValueText.setVisibility(View.GONE);

        }

        // The collection date row is shown only when collection dates are enabled and delivery is
        // not the checked option.
        if (!TextUtils.isEmpty(checkoutBean.getCollectionDatesEnabled()) && checkoutBean.getCollectionDatesEnabled().equalsIgnoreCase("Y") && !deliveryRadio.isChecked()) {
            collectionDateMessageLayout.setVisibility(View.VISIBLE);
            collectionTitleText.setText("Collection Dates");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemsText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.view_collection_date);
            itemsText.setLayoutParams(layoutParams);
            sdf2.format(new Date());
            collectionTitleText.setText(Html.fromHtml("Collection Dates &nbsp;&nbsp;" + "<font color=\"#35B44B\">" + checkoutBean.getCollectionDate() + "</font>"));
        } else {
            collectionDateMessageLayout.setVisibility(View.GONE);
        }
    }

    public void setSelectedAddressId(String selectedAddressId) {
        this.selectedAddressId = selectedAddressId;
    }

    /**
     * Request code 100 returns the location picked in CollectionLocationsActivity. 101 returns
     * from CardAddressActivity and finishes the activity on RESULT_OK or result 3. 105 returns
     * from OrderApproval and passes RESULT_OK on to the host before finishing it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                DeliveryAddress deliveryAddress = (DeliveryAddress) data.getSerializableExtra("CheckOutAddress");
                String collectionAddress = null;
                // If either address line is missing, only deliveryAddressId changes. When both are
                // present they are stored along with the location's collection time. Either way
                // the full address is displayed.
                if (deliveryAddress.getAddressLine1() == null || TextUtils.isEmpty(deliveryAddress.getAddressLine1()) || deliveryAddress.getAddressLine2() == null || TextUtils.isEmpty(deliveryAddress.getAddressLine2())) {
                    deliveryAddressId = deliveryAddress.getAddress();
                    collectionAddress = "<b>" + deliveryAddress.getName() + "</b><br><font color=\"#c1c1c1\">" + deliveryAddress.getAddress() + "</font>";
                } else {
                    addressLine1 = deliveryAddress.getAddressLine1();
                    addressLine2 = deliveryAddress.getAddressLine2();
                    collectionDateTime = deliveryAddress.getCollectionDateTime();
                    collectionAddress = "<b>" + deliveryAddress.getName() + "</b><br><font color=\"#c1c1c1\">" + deliveryAddress.getAddress() + "</font>";
                }
                collectionLocationText.setText(Html.fromHtml(collectionAddress));


                selectedAddressId = deliveryAddress.getId();
                setSelectedAddressId(deliveryAddress.getId());
                // Marks the picked id as the only selected entry, ignoring case, and copies any
                // stored address lines into it, so the collection radio later shows the same
                // choice.
                for (int i = 0; i < deliveryAddresses.size(); i++) {
                    if (deliveryAddresses.get(i).getId().equalsIgnoreCase(deliveryAddress.getId())) {
                        deliveryAddresses.get(i).setSelected(true);

                        if (addressLine1 != null && !TextUtils.isEmpty(addressLine1)) {
                            deliveryAddresses.get(i).setAddressLine1(addressLine1);
                        }
                        if (addressLine2 != null && !TextUtils.isEmpty(addressLine2)) {
                            deliveryAddresses.get(i).setAddressLine2(addressLine2);
                        }
                        continue;
                    }
                    deliveryAddresses.get(i).setSelected(false);
                }

            }

        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            } else if (resultCode == 3) {
                getActivity().finish();
            }
        } else if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

        }

    }

    /**
     * An empty field shows an error on the field. Otherwise the code goes to ApplyDiscountCode. On
     * "ok" the field's text at reply time is stored on the host and sent through
     * updateSupplierBasket, so text cleared during the wait stores nothing. Any other status shows
     * the server's message.
     */
    public void applyPromoCode() {
        try {
            if (!TextUtils.isEmpty(promoCodeEditText.getText().toString())) {
                final String promoVal = promoCodeEditText.getText().toString();
                NetUtils.hideKeyboard(checkout);
                checkout.showProgress();

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("p_module", "ApplyDiscountCode"));
                params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
                params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDiscountCodeMessage(promoVal)));


                ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                        params, "ApplyDiscountCode", new ApiCallback() {

                    @Override
                    public void onSuccess(String apiCode, Object response, ArrayList<?> list)
                    {

                        checkout.hideProgress();
                        if (response != null) {

                            AccountResponse accountResponse = (AccountResponse) response;
                            if (accountResponse.getStatus().equalsIgnoreCase("ok")) {

                                if (!TextUtils.isEmpty(promoCodeEditText.getText().toString())) {
                                    checkout.setDiscountCode(promoCodeEditText.getText().toString());
                                    updateSupplierBasket();
                                }
                            } else {
                                new AlertDialogHelper(checkout, accountResponse.getTitle(), accountResponse.getMessage(),
                                        "Ok", null, null);

                            }
                        } else {
                            checkout.hideProgress();
                        }
                    }

                    @Override
                    public void onError(String errPoint, Exception ex) {
                        checkout.hideProgress();
                    }
                });
                serverRequest.start();
            } else {
                promoCodeEditText.setError(CheckoutFragment.this.getString(R.string.enter_promocode));
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Routes the clicks registered in bindViews. Submit, pay, PO authorisation and save-quote
        // start the order flows, and the address, instruction and date rows open their editors.
        switch (v.getId()) {
            case R.id.btnSubmitOrderForSupplier:
                // Submit stays disabled after a click. InsertOrderCallback enables it again only
                // when the insert fails or the server refuses the order.
                submitOrderButton.setEnabled(false);
                String addressId = selectedAddressId;
                insertIntoCloudOrderAsync(checkoutBean.getSupplierId(), checkoutBean.getCustomerId()
                        , cashPaymentToggle.isChecked() ? "Y" : "N", pdqNumber
                        , addressId, deliveryAddressId, collectionDateTime, null);
                break;
            case R.id.btnPaySupplier:
                // Provider "ADYEN" or "STRIPE", in any case, opens that provider's flow. Any other
                // value, including empty, goes through the card-details check.
                if (!TextUtils.isEmpty(checkoutBean.getPaymentProvider()) && checkoutBean.getPaymentProvider().equalsIgnoreCase("ADYEN")) {
                    payWithAdyen();
                    return;
                } else if (!TextUtils.isEmpty(checkoutBean.getPaymentProvider()) && checkoutBean.getPaymentProvider().equalsIgnoreCase("STRIPE")) {
                    payWithStripe();
                    return;
                }
                checkPaymentDetails();
                return;

            case R.id.btnPoAuth:
                // The approval screen gets the details and the supplier index; an OK result under
                // code 105 finishes the checkout.
                Intent intent = new Intent(getActivity(), OrderApproval.class);
                intent.putExtra("checkoutbean", checkoutBean);
                intent.putExtra("supplierindex", checkout.getSupplierIndex());
                startActivityForResult(intent, 105);
                return;


            case R.id.relCollectionLocationDetailsValue:
            case R.id.txtContactNametxtCollectionLocationDetails:
                // Opens the location picker with the supplier details and the cached locations;
                // the choice returns under request code 100.
                Intent intentToCollectionLocations = new Intent(getActivity(), CollectionLocationsActivity.class);
                intentToCollectionLocations.putExtra("SupplierDetail", checkoutBean);
                intentToCollectionLocations.putExtra("DeliveryAddress", deliveryAddresses);
                startActivityForResult(intentToCollectionLocations, 100);
                return;
            case R.id.relDeliveryAddress:
                FragmentTransaction transaction = checkout.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                //fragmentname is DeliveryOptionsFragment
                DeliveryOptionsFragment dof = new DeliveryOptionsFragment();
                //setting parameter to bundle
                Bundle args = new Bundle();
                args.putString("optionCode", checkoutBean.getOptionCode());
                args.putString("deliveryDate", checkoutBean.getDeliveryDate());
                args.putString("purpose", "addressUpdate");
                args.putSerializable("obj", checkoutBean);
                dof.setArguments(args);
                transaction.replace(R.id.frame, dof);
                transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            case R.id.relDeliveryInstructions:
                FragmentTransaction transaction1 = checkout.getSupportFragmentManager().beginTransaction();
                transaction1.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                Fragment fragment = new DeliveryOptionsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("optionCode", checkoutBean.getOptionCode());
                bundle.putString("deliveryDate", checkoutBean.getDeliveryDate());
                bundle.putString("purpose", "instructionsUpdate");
                bundle.putSerializable("obj", checkoutBean);
                // Instructions opened while collection is the visible, checked option tell the
                // editor so with fromCollection "Y".
                if (collectionRadio.getVisibility() == View.VISIBLE && collectionRadio.isChecked()) {
                    bundle.putString("fromCollection", "Y");
                }
                fragment.setArguments(bundle);

                transaction1.replace(R.id.frame, fragment, "updateFragment");
                transaction1.addToBackStack(null);
                transaction1.commit();
                return;
            case R.id.relDeliveryDateMessage:
                loadDeliveryDates();
                return;
            case R.id.relCollectionDetailsValue:
                FragmentTransaction transaction2 = checkout.getSupportFragmentManager().beginTransaction();
                transaction2.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                //fragmentname is DeliveryOptionsFragment
                DeliveryOptionsFragment dof1 = new DeliveryOptionsFragment();
                //setting parameter to bundle
                Bundle args1 = new Bundle();
                args1.putString("optionCode", checkoutBean.getOptionCode());
                args1.putString("deliveryDate", checkoutBean.getDeliveryDate());
                args1.putString("purpose", "addressUpdate");
                args1.putString("fromCollection", "Y");
                args1.putSerializable("obj", checkoutBean);
                dof1.setArguments(args1);
                transaction2.replace(R.id.frame, dof1);
                transaction2.setCustomAnimations(R.anim.right_in, R.anim.left_out);
                transaction2.addToBackStack(null);
                transaction2.commit();
                return;
            // Flips the offload flag on both checkoutBean and the host between "Y" and "N". If the
            // lifting chain flag was never set it becomes "N". The basket is then posted, so the
            // summary reflects the change.
            case R.id.tglOffloadRequired:
                if (!TextUtils.isEmpty(checkout.getOffloadRequired()) && checkout.getOffloadRequired().equalsIgnoreCase("Y")) {
                    offloadToggleImage.setImageResource(R.drawable.off_grey);
                    offloadToggleImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                    checkoutBean.setOffloadRequired("N");
                    checkout.setOffloadRequired("N");
                } else {
                    offloadToggleImage.setImageResource(R.drawable.on_grey);
                    offloadToggleImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
                    checkoutBean.setOffloadRequired("Y");
                    checkout.setOffloadRequired("Y");
                }

                if (TextUtils.isEmpty(checkout.getLiftingChainRequired())) {
                    liftingChainToggleImage.setImageResource(R.drawable.off_grey);
                    liftingChainToggleImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                    checkoutBean.setLiftingChainRequired("N");
                    checkout.setLiftingChainRequired("N");
                }

                updateSupplierBasket();
                return;
            // Same steps as the offload toggle, for the lifting chain flag, defaulting an unset
            // offload flag to "N".
            case R.id.tglLiftingChainRequired:

                if (!TextUtils.isEmpty(checkout.getLiftingChainRequired()) && checkout.getLiftingChainRequired().equalsIgnoreCase("Y")) {
                    liftingChainToggleImage.setImageResource(R.drawable.off_grey);
                    liftingChainToggleImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                    checkoutBean.setLiftingChainRequired("N");
                    checkout.setLiftingChainRequired("N");
                } else {
                    liftingChainToggleImage.setImageResource(R.drawable.on_grey);
                    liftingChainToggleImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
                    checkoutBean.setLiftingChainRequired("Y");
                    checkout.setLiftingChainRequired("Y");
                }

                if (TextUtils.isEmpty(checkout.getOffloadRequired())) {
                    offloadToggleImage.setImageResource(R.drawable.off_grey);
                    offloadToggleImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                    checkoutBean.setOffloadRequired("N");
                    checkout.setOffloadRequired("N");
                }

                updateSupplierBasket();
                return;
            case R.id.btnNextSupplier:
                // Moves the host to its next supplier and shows a new fragment for it, which reads
                // that supplier's details in bindViews.
                checkout.showNextSupplier();
                FragmentTransaction transaction10 = checkout.getSupportFragmentManager().beginTransaction();
                transaction10.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, 0);

                CheckoutFragment checkoutFragment = new CheckoutFragment();
                transaction10.replace(R.id.frame, checkoutFragment);
                transaction10.addToBackStack(null);
                transaction10.commit();
                return;

            case R.id.btnSaveQuote:
                createQuote();
                return;


        }
    }


    /**
     * Inserts the order on the server with stripeReference added. That value is null unless the
     * payment sheet flow set it. The reply goes to InsertOrderCallback.
     */
    public final void insertIntoCloudOrderAsync(String supplierId, String customerId, String cashPaymentVal
            , String pdqNumberVal, String collectionLocationId, String deliveryAddressVal, String collectionDateTimeVal
            , String collectionPurpose) {

        checkout.showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "InsertIntoCloudOrder"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getUserId()));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildInsertOrderMessage(supplierId, customerId, cashPaymentVal
                , pdqNumberVal, collectionLocationId, deliveryAddressVal, collectionDateTimeVal
                , collectionPurpose, stripeReference, null, null)));


        ServerRequestTask task = new ServerRequestTask(checkout, params, "InsertIntoCloudOrder"
                , new InsertOrderCallback(this, collectionLocationId, deliveryAddressVal, collectionDateTimeVal));
        task.start();
    }

    /**
     * Saves the basket as a quote. The reply's message is shown in a dialog tagged "CreateQuote"
     * with this fragment as callback, so its OK button reaches onPositive.
     */
    public void createQuote() {
        try {

            checkout.showProgress();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "CreateQuote"));
            params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
            params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));


            ServerRequestTask serverRequest = new ServerRequestTask(checkout,
                    params, "CreateQuote", new ApiCallback() {

                @Override
                public void onSuccess(String apiCode, Object response, ArrayList<?> list)
                {
                    checkout.hideProgress();
                    if (response != null) {

                        AccountResponse createQuoteResponse = (AccountResponse) response;
                        new AlertDialogHelper(checkout, getString(R.string.app_name),
                                createQuoteResponse.getMessage(), getString(R.string.button_ok), "", "CreateQuote", CheckoutFragment.this);
                    }
                }

                @Override
                public void onError(String errPoint, Exception ex) {
                    checkout.hideProgress();
                }
            });

            serverRequest.start();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPositive(String dialog, String result) {
        // After a quote is saved, the menu broadcast reaches checkoutReceiver, which opens
        // MainMenu; the back press then leaves this screen.
        if (dialog.equalsIgnoreCase("CreateQuote")) {
            sendNavigationBroadcast("com.swiftcloud.menu");
            getActivity().onBackPressed();
        }
    }

    /**
     * Receives the insert result; both outcomes close the progress dialog. An order not placed
     * enables submit again, and a refusal shows the server's message.
     */
    public class InsertOrderCallback implements ApiCallback {

        InsertOrderCallback(CheckoutFragment checkOutFragment, String collectionLocationId,
                            String deliveryAddressVal, String collectionDateTimeVal) {

        }

        @Override
        public void onSuccess(String apiCode, Object response, ArrayList<?> list)
        {
            // An "ok" status only closes progress, so submit stays disabled. A null response does
            // nothing more.
            checkout.hideProgress();
            if (response != null && !((AccountResponse) response).getStatus().equalsIgnoreCase("ok")) {
                submitOrderButton.setEnabled(true);
                new AlertDialogHelper(checkout, ((AccountResponse) response).getTitle(), ((AccountResponse) response).getMessage(),
                        CheckoutFragment.this.getString(R.string.button_ok), null, "");
            }
        }

        @Override
        public void onError(String errPoint, Exception ex) {
            checkout.hideProgress();
            submitOrderButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the current details again and binds a second time only when a progress dialog
        // exists and is not showing, so a request still in flight blocks this bind.
        checkoutBean = checkout.getCheckoutDetails(checkout.getSupplierIndex());
        if (checkout.getProgressDialog() != null && !checkout.getProgressDialog().isShowing()) {
            bindCheckout(checkoutBean, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in bindViews; each bound view registers the receiver once and
        // unregisters it here.
        getActivity().unregisterReceiver(checkoutReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the host to clear its reference to this fragment.
        checkout.clearCheckoutFragment();
    }
}
