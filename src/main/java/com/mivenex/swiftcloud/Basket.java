/*
 * Shows the user's server-side basket as an expandable list of supplier groups and runs the basket
 * actions from it: deleting lines, saving lines to templates, changing selling units, picking MB
 * codes, creating a quote and starting checkout. Each action sends a module request through
 * ServerRequestTask, and most replies come back to onSuccess, which branches on the request type
 * and may chain another request. The most common follow-up is recalculate, whose CloudFinalize
 * reply rebuilds the groups, totals and adapter. Fields such as basketId, selectedItems,
 * pendingDeleteType, autoOrder and overrideMode carry a user's choice across the asynchronous
 * request to the reply that completes it. Broadcast actions link this screen with the menu and
 * search screens, so a broadcast from one of them closes it.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountResponse;
import unnamed.AlertDialogHelper;
import unnamed.ApiCallback;
import unnamed.BasketAdapter;
import unnamed.BasketLine;
import unnamed.BasketResponse;
import unnamed.EditBasketResponse;
import unnamed.FontManager;
import unnamed.ItemsDialog;
import unnamed.LoadingDialog;
import unnamed.MbSelectionItem;
import unnamed.NetUtils;
import unnamed.OptionsDialog;
import unnamed.OrderGroup;
import unnamed.ProductItem;
import unnamed.RequestMessageBuilder;
import unnamed.SelectedItem;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.TemplatesDialog;

/**
 * Implements ApiCallback for request replies and ServerCallback for dialog answers; onSuccess
 * dispatches on the request type string and onPositive on the dialog tag string.
 */
public class Basket extends Activity implements ApiCallback, ServerCallback {

    /**
     * Set just before a delete confirmation is shown and read when a DeleteItemBasket reply
     * arrives: ALL closes the screen, while ONE and MULTIPLE refresh the basket.
     */
    public enum DeleteType {
        TYPE_DELETE_ALL,TYPE_DELETE_ONE,TYPE_DELETE_MULTIPLE
    }

    /**
     * Assigned only in initViews, so null means the screen was never set up because there was no
     * network at creation; click and onResume return early on it, and the receiver then skips
     * finish.
     */
    public Activity activity;
    public TextView basketText,deleteText,templateText,orderText,noDataText, saveQuoteText;
    public ImageView backImage,bottomLineImage;
    public EditText basketSearchEdit;
    public ImageButton basketSearchButton;
    public RelativeLayout headerLayout,homeLayout,searchLayout,basketSearchLayout;
    public ExpandableListView ordersList;
    public BasketAdapter adapter;
    public ArrayList<OrderGroup> groups;
    public LoadingDialog progressDialog;

    /**
     * Parallel arrays of length one: index zero pairs the basket search field with its clear
     * button, and the search watcher looks them up together.
     */
    public EditText[] searchEdits = new EditText[1];
    public ImageButton[] searchButtons = new ImageButton[1];

    /**
     * Sent as the third value of UpdateMBSelection, next to the code and selection value of the
     * item the user picked.
     */
    public String mbSelection = "";
    /**
     * Compared, ignoring case, with each code in a ListMBCodes reply to preselect the matching
     * entry in the picker.
     */
    public String currentMbCode = "";
    /**
     * The basket line that deleteBasketItem and editBasket act on. deleteSelected sets it for a
     * single selection, and onPositive sets it to "-1" before clearing the whole basket.
     */
    public String basketId = "";
    public String userId;

    /**
     * Set through setUnitCode and setUnitGroup before listSellingUnits, which sends both.
     */
    public String unitCode = "";
    public String unitGroup = "";
    /**
     * Used by insertIntoBasket only when overrideMode is 1, for the quantity, or 2, for the price.
     */
    public String alternateQty = "";
    public String alternatePrice = "";
    /**
     * Taken from an InsertIntoCloudOrder reply. onPositive checks whether it contains
     * "OrderSubmitted" to decide whether a confirmed dialog leaves the screen.
     */
    public String orderStatus = "";

    /**
     * Decides how a ListSellingUnits reply is used: when false it starts editBasket(false); when
     * true it attaches the units to the selected line in the list.
     */
    public boolean fromSearch = false;
    public DeleteType pendingDeleteType;
    /**
     * The lines that the next confirmed delete or template insert works on. deleteSelected or
     * openTemplates fills it, and dialog dismiss listeners and onPositive read it later.
     */
    public ArrayList<SelectedItem> selectedItems;

    /**
     * 0 keeps the product's own quantity and price when the line is reinserted, 1 swaps in
     * alternateQty and 2 swaps in alternatePrice.
     */
    public int overrideMode = 0;
    /**
     * Mirrors the argument of the last editBasket call. In the EditBasket reply it chooses between
     * reinserting the line and opening the Order screen.
     */
    public boolean autoOrder = false;
    public EditBasketResponse editResponse;
    public IntentFilter actionFilter = new IntentFilter();

    /**
     * When true, onBackPressed broadcasts the menu action instead of the basket action; only the
     * home button, pressed outside search mode, sets it.
     */
    public boolean returnToMenu = false;
    /**
     * When true, the receiver plays the left-in, right-out transition after finishing the screen.
     */
    public boolean animateBack = false;

    /**
     * Maps config item ids to the views whose text those items may replace.
     */
    public HashMap<String, View> viewsById= new HashMap<String,View>();
    /**
     * Default dialog texts. initViews may replace each of them from the account's config items
     * when checkout config is enabled.
     */
    public String confirmTitle = "Are You Sure?", addToListTitle = "Add To List", 
            addAllWarning = "As you have not selected any items then all items will be added",
                    deleteItemMessage = "Are you sure you wish to delete this item?",
                    deleteItemsMessage = "Are you sure you wish to delete these items?",
                    clearBasketMessage = "Do you want to delete all items in the basket?",
                    okText = "Ok", cancelText = "Cancel";
    /**
     * Each dialog field is non-null only while that dialog is open, which blocks a second copy.
     * Its dismiss listener resets it to null so the dialog can open again later.
     */
    public ItemsDialog itemsDialog;
    public TemplatesDialog templatesDialog;
    public OptionsDialog optionsDialog;

    /**
     * Registered in initViews for the menu, search and basket actions. Its first branch targets
     * the basket action: it clears the selected basket and starts MainMenu on a fresh task. After
     * that, any received action finishes this screen once initViews has run.
     */
    public BroadcastReceiver basketReceiver  = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent)
            {
                try
                {
                    if(intent.getAction() == "com.swiftcloud.basket")
                    {
                        Intent menuIntent = new Intent(Basket.this,MainMenu.class);
                        menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                                Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Clearing the selected basket before MainMenu starts means the menu opens
                        // with no basket chosen.
                        SwiftCloudApplication.getInstance().setSelectedBasket(null);
                        startActivity(menuIntent);
                    }
                    // This finish is not limited to one action, so a menu or search broadcast sent
                    // from another screen also closes this basket.
                    if(activity != null)
                    {
                        activity.finish();
                        if(animateBack)
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.basket);
        // Without a network the views are never bound, the receiver is never registered and no
        // requests are sent. The guards on the activity field keep the screen inert.
        if(NetUtils.isNetworkAvailable(Basket.this))
            initViews();
    }

    public final void initViews()
    {
        // Setting this field marks the screen as ready, which click and onResume check.
        activity = this;
        progressDialog = new LoadingDialog(activity);

        userId = SwiftCloudApplication.getInstance().getUserId();

        actionFilter.addAction("com.swiftcloud.menu");
        actionFilter.addAction("com.swiftcloud.search");
        actionFilter.addAction("com.swiftcloud.basket");

        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(basketReceiver, actionFilter);

        basketText = (TextView)this.findViewById(R.id.txtBasket);
        deleteText = (TextView)this.findViewById(R.id.txtDelete);
        templateText = (TextView)this.findViewById(R.id.txtTemplate);
        orderText = (TextView)this.findViewById(R.id.txtOrder);
        ordersList = (ExpandableListView)this.findViewById(R.id.listOrders);
        noDataText = (TextView)this.findViewById(R.id.txtNoDataFound);
        homeLayout = (RelativeLayout)this.findViewById(R.id.relHome);
        searchLayout = (RelativeLayout)this.findViewById(R.id.relSearch);
        headerLayout = (RelativeLayout)this.findViewById(R.id.relHeader);
        basketSearchLayout = (RelativeLayout)this.findViewById(R.id.relBasketSearch);
        basketSearchEdit = (EditText)this.findViewById(R.id.edtBasketSearch);
        backImage = (ImageView)this.findViewById(R.id.imgBack);
        bottomLineImage = (ImageView)this.findViewById(R.id.imgBottomLine);
        basketSearchButton = (ImageButton)this.findViewById(R.id.ibtnBasketSearch);
        saveQuoteText = (TextView) this.findViewById(R.id.txtSaveQuote);

        basketText.setTypeface(FontManager.getInstance().getTypeface());
        deleteText.setTypeface(FontManager.getInstance().getTypeface());
        templateText.setTypeface(FontManager.getInstance().getTypeface());
        orderText.setTypeface(FontManager.getInstance().getTypeface());
        noDataText.setTypeface(FontManager.getInstance().getTypeface());
        basketSearchEdit.setTypeface(FontManager.getInstance().getTypeface());
        saveQuoteText.setTypeface(FontManager.getInstance().getTypeface());

        // Both colours come from settings strings; parseColor throws on a malformed string, which
        // would stop initViews at this point.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        orderText.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().settings.getAccentColor()));

        // Taken from resources first, so a config item with id "1028" can still override it below.
        confirmTitle = getString(R.string.are_you_sure);

        // These keys are passed with the config items to NetUtils.applyLabels below.
        viewsById.put("254", basketText);
        viewsById.put("251", deleteText);
        viewsById.put("252", templateText);
        viewsById.put("253", orderText);
        viewsById.put("628", noDataText);
        viewsById.put("1042",basketSearchEdit);
        searchEdits[0] = basketSearchEdit;
        searchButtons[0] = basketSearchButton;

        // On each change the watcher filters the adapter and shows or hides the clear button.
        basketSearchEdit.addTextChangedListener(searchWatcher);

        // The home and search hit areas become squares with the configured icon size as their
        // side.
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) homeLayout.getLayoutParams();
        headerParams.height = SwiftCloudApplication.getInstance().getIconSize();
        headerParams.width = SwiftCloudApplication.getInstance().getIconSize();
        homeLayout.setLayoutParams(headerParams);

        headerParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        headerParams.height = SwiftCloudApplication.getInstance().getIconSize();
        headerParams.width = SwiftCloudApplication.getInstance().getIconSize();
        searchLayout.setLayoutParams(headerParams);


        // The three action labels share the configured row height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) deleteText.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getRowHeight();
        deleteText.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) templateText.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getRowHeight();
        templateText.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) orderText.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getRowHeight();
        orderText.setLayoutParams(layoutParams);

        // Labels are customised only when the checkout config flag is present and equals "Y",
        // ignoring case. Otherwise the resource and field defaults stay, and a null config item
        // list is skipped as well.
        if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.isCheckoutConfigEnabled()) == false) {

            if (SwiftCloudApplication.getInstance().settings.isCheckoutConfigEnabled().equalsIgnoreCase("Y")) {
                if (SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems() != null) {
                    NetUtils.applyLabels(viewsById,SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems());

                    // For each id handled below, a non-empty custom text wins over the default
                    // text. For example, an item "1029" with empty custom text sets
                    // clearBasketMessage to that item's default text. Ids not handled here are
                    // left to applyLabels.
                    for(int counter=0;counter < SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().size();counter ++){

                        if(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getId().equalsIgnoreCase("1028")){

                            confirmTitle = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText())? SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getDefaultText(): SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText();

                        }else if(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getId().equalsIgnoreCase("1029")){

                            clearBasketMessage = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText())? SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getDefaultText(): SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText();

                        }else if(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getId().equalsIgnoreCase("1035")){

                            deleteItemMessage = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText())? SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getDefaultText(): SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText();

                        }else if(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getId().equalsIgnoreCase("1036")){

                            deleteItemsMessage = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText())? SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getDefaultText(): SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText();

                        }else if(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getId().equalsIgnoreCase("1030")){

                            addToListTitle = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText())? SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getDefaultText(): SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText();

                        }else if(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getId().equalsIgnoreCase("1031")){

                            addAllWarning = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText())? SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getDefaultText(): SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText();

                        }else if(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getId().equalsIgnoreCase("623")){

                            okText = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText())? SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getDefaultText(): SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText();

                        }else if(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getId().equalsIgnoreCase("624")){

                            cancelText = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText())? SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getDefaultText(): SwiftCloudApplication.getInstance().getAccountDetails().getConfigItems().get(counter).getCustomText();

                        }
                    }
                }
            }
        }

        // Check if quotes are enabled
        if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getQuoteFlag()) == false) {

            // Only "Y", in any case, shows the save quote label. An empty, null or other flag
            // hides it.
            if (SwiftCloudApplication.getInstance().settings.getQuoteFlag().equalsIgnoreCase("Y")) {
                saveQuoteText.setVisibility(View.VISIBLE);
            } else {
                saveQuoteText.setVisibility(View.GONE);
            }
        } else {
            saveQuoteText.setVisibility(View.GONE);
        }

        saveQuoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createQuote();
            }
        });

        // The subscription configuration reply only closes the progress dialog. The basket itself
        // loads through recalculate in onResume, which runs after onCreate.
        loadSubscriptions();
    }

    /**
     * Shared click handler for the header and action views; the id of the clicked view selects the
     * action.
     */
    public void click(View v)
    {
        // The views are bound only once initViews has run.
        if(activity == null)
            return;
        switch(v.getId())
        {
            case R.id.relSearch:
                // The search icon only opens search mode; closing it goes through the home button.
                if(!isSearchVisible())
                {
                    showSearch();
                }
                break;
            case R.id.relHome:
                // The first press of home leaves search mode. A press outside search goes back
                // with returnToMenu set, so onBackPressed broadcasts the menu action.
                if(isSearchVisible())
                {
                    showHome();
                }
                else
                {
                    returnToMenu = true;
                    onBackPressed();
                }
                break;
            case R.id.ibtnBasketSearch:
                // Clearing the text runs the watcher, which removes the filter and hides this
                // button.
                basketSearchEdit.setText("");
                break;
            case R.id.txtTemplate:
                openTemplates();
                break;
            case R.id.txtOrder:

                // With direct checkout set to "Y", the server pre-check runs first. With any other
                // value, or no flag, the order goes straight to continueCheckout.
                if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getDirectCheckoutFlag()) == false) {

                    if (SwiftCloudApplication.getInstance().settings.getDirectCheckoutFlag().equalsIgnoreCase("Y")) {
                        // Call checkout
                        checkout();
                    }else{
                        continueCheckout();
                    }
                }else{
                    continueCheckout();
                }
                break;
            case R.id.txtDelete:
                deleteSelected();
                break;
        }
    }

	/**
	 * Asks the server to turn the basket into a quote. The reply reaches onSuccess as
	 * "CreateQuote". That branch's dialog passes this activity as callback, so confirming it
	 * reaches onPositive, which broadcasts the menu action and goes back.
	 */
	public void createQuote()
	{
		try
		{
			showProgress();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "CreateQuote"));
            params.add(new BasicNameValuePair("p_usr_id", userId ));
            params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildBasicMessage() ));

            ServerRequestTask task = new ServerRequestTask(activity, params, "CreateQuote");
            task.start();
		
		}
		catch (Throwable ex)
		{
			// Any throwable from building or starting the request is printed and not rethrown.
			ex.printStackTrace();
		}
	}

    public String getMbCode()
    {
        return currentMbCode;
    }

    public void setBasketId(String id)
    {
        basketId = id;
    }

    /**
     * The back arrow's visibility is the only record of search mode, so showSearch and showHome
     * must change it together with the other header views.
     */
    public final boolean isSearchVisible()
    {
        return (backImage.getVisibility() == View.VISIBLE);
    }

    /**
     * Search mode hides the search icon and the title and shows the search field with focus.
     */
    public final void showSearch()
    {
        backImage.setVisibility(View.VISIBLE);
        basketSearchLayout.setVisibility(View.VISIBLE);
        bottomLineImage.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        basketText.setVisibility(View.GONE);
        basketSearchEdit.requestFocus();
    }

    /**
     * Leaving search clears the query, which resets the filter through the watcher, and hides the
     * keyboard.
     */
    public final void showHome()
    {
        backImage.setVisibility(View.GONE);
        basketSearchLayout.setVisibility(View.INVISIBLE);
        bottomLineImage.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        basketText.setVisibility(View.VISIBLE);
        basketSearchEdit.setText("");
        NetUtils.hideKeyboard(activity);
    }

    public void setMbSelection(String mbSelection)
    {
        this.mbSelection = mbSelection;
    }

    public void setFromSearch(boolean fromSearch)
    {
        this.fromSearch = fromSearch;
    }

    /**
     * Also makes all three labels visible again, whatever visibility they had before.
     */
    public final void enableButtons()
    {
        deleteText.setEnabled(true);
        templateText.setEnabled(true);
        orderText.setEnabled(true);
        deleteText.setVisibility(View.VISIBLE);
        templateText.setVisibility(View.VISIBLE);
        orderText.setVisibility(View.VISIBLE);
    }

    /**
     * Reads groups, so it must run after groups is assigned. Delete stays enabled while any group
     * exists, so lines that failed the stock check can still be removed. With an empty basket all
     * three actions are disabled.
     */
    public final void disableButtons()
    {
        templateText.setEnabled(false);
        orderText.setEnabled(false);
        if(groups.isEmpty())
            deleteText.setEnabled(false);
    }

    public final void showItemsDialog()
    {
        // Ignores the call while an items dialog is already open.
        if(itemsDialog == null)
        {
            itemsDialog = new ItemsDialog(activity);
            itemsDialog.show();
            itemsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A non-empty selected value becomes the category of each selected line before
                    // the lines are inserted into that template. An empty value inserts nothing.
                    if(itemsDialog != null && itemsDialog.selectedValue.length() > 0)
                    {
                        for(SelectedItem item : selectedItems)
                        {
                            item.setCategory(itemsDialog.selectedValue);
                        }
                        insertIntoTemplate(selectedItems);
                    }
                    itemsDialog = null;
                }
            });
        }
    }

    /**
     * Option 1 picks an existing category through the items dialog. Option 2 fetches the template
     * list, which opens TemplatesDialog in onSuccess. Other values do nothing.
     */
    public final void showOptionsDialog()
    {
        // Ignores the call while an options dialog is already open.
        if(optionsDialog == null)
        {
            optionsDialog = new OptionsDialog(activity);
            optionsDialog.show();
            optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(optionsDialog != null)
                    {
                        if(optionsDialog.selectedOption == 1)
                        {
                            showItemsDialog();
                        }
                        else if(optionsDialog.selectedOption == 2)
                        {
                            refreshTemplates();
                        }
                    }
                    // Cleared after the choice is read, so the next openTemplates can show the
                    // dialog again.
                    optionsDialog = null;
                }
            });
        }
    }

    public final void refreshTemplates()
    {
        loadTemplates();
    }

    /**
     * The reply, tagged DisplayTemplateList, opens TemplatesDialog from onSuccess.
     */
    public final void loadTemplates()
    {
        showProgress();
        progressDialog.setMessage("Loading....");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "DisplayTemplateList"));
        params.add(new BasicNameValuePair("p_usr_id", userId));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildTemplateListMessage(null)));

        ServerRequestTask task = new ServerRequestTask(activity, params, "DisplayTemplateList");
        task.start();
    }

    public final void openTemplates()
    {
        // The adapter exists only after the first CloudFinalize reply, so this does nothing before
        // the basket has loaded.
        if(adapter == null)
            return;

        selectedItems = new ArrayList<SelectedItem>();
        // With a selection, only the selected lines go to the options dialog. Without one, each
        // selectable line is used and the TEMPLATE warning appears first; its positive answer
        // opens the options dialog from onPositive.
        if(adapter.hasSelection())
        {
            selectedItems = adapter.getSelection();
            showOptionsDialog();
        }
        else
        {
            selectedItems = adapter.getAllSelectables();
            new AlertDialogHelper(activity, addToListTitle, addAllWarning, okText, cancelText, "TEMPLATE");
        }
    }

    /**
     * Opens the Order screen for one product, passing the basket line id and the product's fields
     * as extras. The discount code and percent are sent as empty strings.
     */
    public final void openOrder(ProductItem item)
    {
        autoOrder = false;
        boolean invokeExtra = false;

        // shouldCallListExtra is true only when the product has at least one option.
        if(item.getOptions() != null && item.getOptions().size() > 0)
            invokeExtra = true;

        // A relative URL such as "/img/p.png" gets the base URL prepended. A URL that starts with
        // "http" is passed unchanged.
        startActivity(new Intent(activity, Order.class)
                .putExtra("basketID", basketId)
                .putExtra("campID", item.getCampaignId())
                .putExtra("suppName", item.getSupplierName())
                .putExtra("pName", item.getProductName())
                .putExtra("url", item.getUrl().startsWith("http") ? item.getUrl() : SwiftCloudApplication.getInstance().getBaseUrl() + item.getUrl())
                .putExtra("sku", item.getSku())
                .putExtra("sID", item.getSupplierId())
                .putExtra("bPrice", item.getBasePrice())
                .putExtra("bUnit", item.getBaseUnit())
                .putExtra("company", item.getCompany())
                .putExtra("stock",item.getStock())
                .putExtra("accRef",item.getAccountRef())
                .putExtra("dCode","")
                .putExtra("dPercent","")
                .putExtra("countextra",item.getCountExtra())
                .putExtra("countpreplus",item.getCountPreplus())
                .putExtra("overrideprice",item.getOverridePrice())
                .putStringArrayListExtra("options", item.getOptions())
                .putExtra("shouldCallListExtra", invokeExtra));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Reinserts the first product of the last EditBasket reply, as used after a selling-unit
     * change. Nothing is sent when editResponse is null or has no products.
     */
    public final void insertIntoBasket()
    {
        if(editResponse != null)
        {
            ArrayList<ProductItem> products = editResponse.getProducts();
            if(products.size() > 0)
            {
                String productCode = products.get(0).getProductCode();
                // Example: overrideMode 1 with alternateQty "5", on a product of quantity "2",
                // sends "5" together with the product's own price. overrideMode 2 swaps the price
                // instead, and 0 keeps both.
                String qty = overrideMode == 1 ? alternateQty : products.get(0).getQuantity();
                String price = overrideMode == 2 ? alternatePrice : products.get(0).getPrice();
                String sellingUnit = products.get(0).getSellingUnit();
                String accountRef = products.get(0).getAccountRef();
                String supplierRef = products.get(0).getSupplierRef();
                String supplierId = products.get(0).getSupplierId();
                String priceLevel = products.get(0).getPriceLevel();
                String discountCode = products.get(0).getDiscountCode();
                String discountPercent = products.get(0).getDiscountPercent();
                String subscription = products.get(0).getSubscription();
                String minQty = products.get(0).getMinQty();
                String maxQty = products.get(0).getMaxQty();
                String step = products.get(0).getStep();
                String packSize = products.get(0).getPackSize();
                String deliveryCode = products.get(0).getDeliveryCode();
                String sku = products.get(0).getSku();
                String productName = products.get(0).getProductName();
                String campaignId = products.get(0).getCampaignId();
                String supplierName = products.get(0).getSupplierName();
                String special = products.get(0).getSpecial();
                String templateFlag = products.get(0).getTemplateFlag();
                String sortOrder = products.get(0).getSortOrder();
                String basketGroup = products.get(0).getBasketGroup();
                String extraLine = products.get(0).getExtraLine();
                String note = products.get(0).getNote();
                String reference = products.get(0).getReference();
                ArrayList<String> extraItems = new ArrayList<String>();
                ArrayList<String> selectedOptions = products.get(0).getSelectedOptions();

                // The InsertIntoBasket reply either closes this dialog or hands it on to
                // recalculate, which closes it when the refresh arrives.
                showProgress();
                progressDialog.setMessage("Recalculating....");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("p_module", "InsertIntoBasket"));
                params.add(new BasicNameValuePair("p_usr_id", userId ));
                // The empty strings and nulls fill fixed positions of buildInsertBasketMessage
                // that this path leaves blank.
                params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildInsertBasketMessage(activity, true, productCode, qty, sellingUnit, price, accountRef, supplierRef,
                        supplierId, priceLevel, discountCode, discountPercent, subscription,minQty,maxQty,step,packSize,deliveryCode,sku,productName,"",
                        campaignId,supplierName,special,templateFlag,"","","","",sortOrder,basketGroup,extraLine,"","","",note,reference,"",null,null,null,
                        selectedOptions)));

                ServerRequestTask task = new ServerRequestTask(activity, params, "InsertIntoBasket");
                task.start();
            }
        }
    }

    /**
     * Runs the server pre-check and moves on to continueCheckout only on an "ok" status.
     */
    public final void checkout()
    {
        showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "PreCcheckCheckout"));
        params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId() ));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildBasicMessage() ));

        ServerRequestTask task = new ServerRequestTask(activity, params, "PreCcheckCheckout", new ApiCallback() {
            @Override
            public void onSuccess(String requestType, Object item, ArrayList<?> items) {
                dismissProgress();

                // A null reply only closes the progress dialog.
                if(item != null)
                {
                    AccountResponse response = (AccountResponse) item;

                    // With "ok" and a message, the message is shown and checkout continues when
                    // the user confirms. With "ok" and no message it continues at once. Any other
                    // status shows the server's title and message and stops.
                    if(TextUtils.isEmpty(response.getStatus()) == false && response.getStatus().equalsIgnoreCase("ok")){
                        if(TextUtils.isEmpty(response.getMessage()) == false) {
                            new AlertDialogHelper(activity, response.getTitle(), response.getMessage(), Basket.this.getString(R.string.button_ok), null, "PreCcheckCheckout", new ServerCallback() {
                                @Override
                                public void onPositive(String tag, String button) {

                                    continueCheckout();
                                }

                                @Override
                                public void onNegative(String tag, String button) {

                                }
                            });
                        }else{
                            continueCheckout();
                        }
                    }else{
                        new AlertDialogHelper(activity, response.getTitle(), response.getMessage(), Basket.this.getString(R.string.button_ok),null, "PreCcheckCheckout", null);
                    }
                }
            }

            @Override
            public void onError(String requestType, Exception error) {
                dismissProgress();
            }
        });
        task.start();
    }

    /**
     * Chains two requests before opening Checkout: first the default delivery is set, then the
     * basket is finalized, and only then does Checkout start for result 1001. The progress dialog
     * stays up across the chain and closes at the end or at the first failure.
     */
    public final void continueCheckout()
    {
        showProgress();

        // Built before the requests so the nested callback can start it.
        final Intent orderIntent = new Intent(activity, Checkout.class);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "SetCheckoutDefaultDelivery"));
        params.add(new BasicNameValuePair("p_usr_id", userId ));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildBasicMessage() ));

        ServerRequestTask task = new ServerRequestTask(activity, params, "SetCheckoutDefaultDelivery", new ApiCallback() {
            @Override
            public void onSuccess(String requestType, Object item, ArrayList<?> items) {


                if(item != null)
                {
                    AccountResponse response = (AccountResponse)item;

                    // A status other than "ok" shows the server's title, message and button
                    // labels, and the chain stops there.
                    if(response.getStatus().equalsIgnoreCase("ok"))
                    {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("p_module", "CloudFinalize"));
                        params.add(new BasicNameValuePair("p_usr_id", userId ));
                        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildFinalizeMessage() ));

                        ServerRequestTask task = new ServerRequestTask(activity, params, "CloudFinalize", new ApiCallback() {
                            @Override
                            public void onSuccess(String requestType, Object item, ArrayList<?> items) {
                                dismissProgress();
                                // Request code 1001 is matched in onActivityResult, where
                                // RESULT_OK sends the menu action.
                                startActivityForResult(orderIntent, 1001);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }

                            @Override
                            public void onError(String requestType, Exception error) {
                                dismissProgress();
                            }
                        });
                        task.start();
                    }
                    else
                    {
                        dismissProgress();
                        new AlertDialogHelper(activity, response.getTitle(), response.getMessage(), response.getPositiveButton(), response.getNegativeButton(), "");
                    }
                }
                else
                {
                    // A null reply gets the same generic error dialog as a request error.
                    dismissProgress();
                    new AlertDialogHelper(activity, "Error", "Something went wrong, Please try again", "Ok", "","");
                }
            }

            @Override
            public void onError(String requestType, Exception error) {
                dismissProgress();
                new AlertDialogHelper(activity, "Error", "Something went wrong, Please try again", "Ok", "","");
            }
        });
        task.start();
    }

    /**
     * Saves the given lines under the category already set on each one. The InsertIntoTemplate
     * reply falls to the last branch of onSuccess, which closes the progress dialog.
     */
    public final void insertIntoTemplate(ArrayList<SelectedItem> selectedItems)
    {
        showProgress();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "InsertIntoTemplate"));
        params.add(new BasicNameValuePair("p_usr_id", userId ));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildTemplateInsertMessage(selectedItems)));

        ServerRequestTask task = new ServerRequestTask(activity, params, "InsertIntoTemplate");
        task.start();
    }

    /**
     * Returns true at the first line whose stock status is "Exceeded Fail", ignoring case. An
     * empty list gives false.
     */
    public boolean hasStockFailure(ArrayList<BasketLine> items)
    {
        for(BasketLine line : items)
        {
            if(line.getStockStatus().equalsIgnoreCase("Exceeded Fail"))
                return true;
        }
        return false;
    }

    /**
     * Requests the subscriptions configuration.
     */
    public void loadSubscriptions()
    {
       showProgress();
        progressDialog.setMessage("Loading....");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "DisplaySubscriptionsConf"));
        params.add(new BasicNameValuePair("p_usr_id", userId ));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildBasicMessage() ));

        ServerRequestTask task = new ServerRequestTask(activity, params, "DisplaySubscriptionsConf");
        task.start();
    }

    /**
     * The reply opens a single-choice list of codes from onSuccess, with currentMbCode preselected
     * when it matches.
     */
    public void listMbCodes(String mbCode)
    {
        showProgress();
        progressDialog.setMessage("Loading....");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "ListMBCodes"));
        params.add(new BasicNameValuePair("p_usr_id", userId ));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildListMbCodesMessage(mbCode)));

        ServerRequestTask task = new ServerRequestTask(activity, params, "ListMBCodes");
        task.start();
    }

    /**
     * Sends the picked item's code and selection value together with the stored mbSelection. The
     * reply is handled under UpdateMBSelection.
     */
    public void updateMbSelection(MbSelectionItem item)
    {
        showProgress();
        progressDialog.setMessage("Loading....");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "UpdateMBSelection"));
        params.add(new BasicNameValuePair("p_usr_id", userId));
        params.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildMbSelectionMessage(item.getCode(), item.getSelectionValue(), mbSelection)));

        ServerRequestTask task = new ServerRequestTask(activity, params, "UpdateMBSelection");
        task.start();
    }

    /**
     * Sends unitCode and unitGroup, which the caller must set first through the setters.
     */
    public void listSellingUnits()
    {
        showProgress();
        progressDialog.setMessage("Recalculating....");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "ListSellingUnits"));
        params.add(new BasicNameValuePair("p_usr_id", userId ));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildSellingUnitsMessage(unitCode, unitGroup)));

        ServerRequestTask task = new ServerRequestTask(activity, params, "ListSellingUnits");
        task.start();
    }

    /**
     * The CloudFinalize response rebuilds all groups and totals in onSuccess.
     */
    public final void recalculate()
    {
        showProgress();
        progressDialog.setMessage("Recalculating....");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "CloudFinalize"));
        params.add(new BasicNameValuePair("p_usr_id", userId));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildFinalizeMessage()));

        ServerRequestTask task = new ServerRequestTask(activity, params, "CloudFinalize");
        task.start();
    }

    /**
     * Sends the id held in basketId. It is the single selected line for DELETE FROM BASKET and
     * "-1" for CLEAR BASKET.
     */
    public final void deleteBasketItem()
    {
        showProgress();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "DeleteItemBasket"));
        params.add(new BasicNameValuePair("p_usr_id", userId ));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDeleteMessage(basketId)));

        ServerRequestTask task = new ServerRequestTask(activity, params, "DeleteItemBasket");
        task.start();
    }

    /**
     * Same request for an explicit line id. Each call produces its own DeleteItemBasket reply, so
     * deleting several lines brings several replies.
     */
    public final void deleteItem(String lineBasketId)
    {
        showProgress();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "DeleteItemBasket"));
        params.add(new BasicNameValuePair("p_usr_id", userId ));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDeleteMessage(lineBasketId)));

        ServerRequestTask task = new ServerRequestTask(activity, params, "DeleteItemBasket");
        task.start();
    }

    /**
     * Chooses between deleting part of the basket and clearing all of it.
     */
    public final void deleteSelected()
    {
        if(adapter == null)
            return;

        selectedItems = new ArrayList<SelectedItem>();
        if(adapter.hasSelection())
        {
            selectedItems = adapter.getSelection();

            // total is groups.size() times getItemsPerGroup(). For example, 2 groups with
            // getItemsPerGroup() returning 3 give 6, and a selection of 6 counts as the whole
            // basket.
            int total = 0;

            for(int i=0;i<groups.size();i++)
            {
                total += adapter.getItemsPerGroup();
            }

            // A selection of exactly that size, like no selection at all, falls through to
            // clearing the basket.
            if(selectedItems.size() != total)
            {
                // basketId matters only for a single delete; multiple deletes read their ids from
                // selectedItems.
                if(selectedItems.size() == 1)
                    basketId = selectedItems.get(0).getBasketId();
                confirmDelete(selectedItems.size());
                return;
            }
        }

        // delete all items from basket
        selectedItems = adapter.getAllSelectables();
        confirmClearBasket();
    }

    public void confirmDelete(int totalSelected)
    {
        // The delete type is stored before the dialog opens, so the DeleteItemBasket reply knows
        // whether to refresh or to close.
        if(totalSelected == 1)
        {
            pendingDeleteType = DeleteType.TYPE_DELETE_ONE;
            new AlertDialogHelper(activity, confirmTitle, deleteItemMessage, okText, cancelText, "DELETE FROM BASKET");
        }
        else
        {
            pendingDeleteType = DeleteType.TYPE_DELETE_MULTIPLE;
            new AlertDialogHelper(activity, confirmTitle, deleteItemsMessage, okText, cancelText, "DELETE MULTIPLE");
        }
    }

    public final void confirmClearBasket()
    {
        pendingDeleteType = DeleteType.TYPE_DELETE_ALL;
        new AlertDialogHelper(activity, confirmTitle, clearBasketMessage, okText, cancelText, "CLEAR BASKET");
    }

    /**
     * Confirmation dialogs report back here with the tag given to AlertDialogHelper. "CLEAR BASKET"
     * (after basketId is set to "-1") and "DELETE FROM BASKET" both fall through to deleteBasketItem.
     * The other tags are handled inside the branch.
     */
    @Override
    public void onPositive(String tag, String button) {
        if(tag.equalsIgnoreCase("CLEAR BASKET"))
        {
            basketId = "-1";
        }
        else if(!tag.equalsIgnoreCase("DELETE FROM BASKET"))
        {
            // Each selected line gets its own delete request, and one recalculate follows. With
            // MULTIPLE pending, each delete reply also triggers recalculate, so the list refreshes
            // several times.
            if(tag.equalsIgnoreCase("DELETE MULTIPLE"))
            {
                showProgress();
                for(int i=0;i<selectedItems.size();i++)
                {
                    deleteItem(selectedItems.get(i).getBasketId());
                }
                recalculate();
                return;
            }
            if(tag.equalsIgnoreCase("TEMPLATE"))
            {
                showOptionsDialog();
                return;
            }

            // Unless the order was submitted, BASKET DELETE deletes the selected lines,
            // CreateQuote goes on to leave for the menu, and any other tag stops here. Once
            // orderStatus contains "OrderSubmitted", any tag that reaches this point leaves for
            // the menu.
            if(!orderStatus.contains("OrderSubmitted")) {
                if (tag.equalsIgnoreCase("BASKET DELETE")) {
                    if (selectedItems != null) {
                        for (int i = 0; i < selectedItems.size(); i++) {
                            deleteItem(selectedItems.get(i).getBasketId());
                            // ALL is set once the last delete request has been started, so a
                            // DeleteItemBasket reply handled from then on closes the screen
                            // through onBackPressed.
                            if (i == selectedItems.size() - 1) {
                                pendingDeleteType = DeleteType.TYPE_DELETE_ALL;
                            }
                        }

                    }
                    return;
                }else if(!tag.equalsIgnoreCase("CreateQuote")){
                    return;
                }
            }
            // Other screens receive the menu action before this one goes back.
            sendBroadcastAction("com.swiftcloud.menu");
            onBackPressed();
            return;
        }

        deleteBasketItem();
    }

    @Override
    public void onNegative(String tag, String button) {

    }

    /**
     * Dispatches each reply on its request type. A branch that starts another request leaves the
     * progress dialog open for that request's reply to close.
     */
    @Override
    public void onSuccess(String requestType, Object item, ArrayList<?> items) {

        if(requestType.equals("CloudFinalize"))
        {
            if(item != null)
            {
                // Starts from an empty list, so a basket with no lines ends with no groups and
                // with its actions disabled.
                groups = new ArrayList<OrderGroup>();
                BasketResponse response = (BasketResponse) item;
                if(response.getLines().size()>0)
                {
                    ArrayList<BasketLine> lines = response.getLines();
                    ArrayList<OrderGroup> tempGroups = new ArrayList<OrderGroup>();
                    // One candidate group is built per line. The HashSet then drops duplicates by
                    // OrderGroup's own equality, and because a HashSet has no fixed order, the
                    // group order may change between refreshes.
                    for(BasketLine line : lines)
                    {
                        OrderGroup tempGroup = new OrderGroup();
                        tempGroup.setSupplierId(line.getSupplierId());
                        tempGroup.setSupplierName(line.getSupplierName());
                        tempGroup.setCompanyName(line.getCompanyName());
                        tempGroup.setProductName(line.getProductName());
                        tempGroup.setSku(line.getSku());
                        tempGroup.setVariant(line.getVariant());
                        tempGroup.setCompanyCode(line.getCompanyCode());
                        tempGroup.setUnitCode(line.getUnitCode());
                        tempGroup.setUnitGroup(line.getUnitGroup());
                        tempGroups.add(tempGroup);
                    }

                    HashSet uniqueGroups = new HashSet();
                    uniqueGroups.addAll(tempGroups);
                    groups = new ArrayList<OrderGroup>(uniqueGroups);
                    for(OrderGroup group : groups)
                    {
                        ArrayList<BasketLine> groupItems = group.getLines();

                        // Each group collects the lines whose supplier id and company code both
                        // match its own, ignoring case.
                        for(BasketLine line : lines)
                        {
                            if(group.getSupplierId().equalsIgnoreCase(line.getSupplierId()) && group.getCompanyCode().equalsIgnoreCase(line.getCompanyCode()))
                            {
                                if(groupItems == null)
                                    groupItems = new ArrayList<BasketLine>();
                                groupItems.add(line);
                            }
                        }
                        group.setLines(groupItems);
                    }

                    for(OrderGroup group : groups)
                    {
                        ArrayList<BasketLine> tempLines = group.getLines();
                        // A group's total is the sum of its parsable line prices. For example,
                        // line prices "12.50" and "7.5" give formatPrice(20.0). A price that fails
                        // to parse is left out of the total and gets no new formatted price.
                        double total = 0.0;
                        for(BasketLine line : tempLines)
                        {
                            try
                            {
                                total += Double.parseDouble(line.getLinePrice());
                                line.setFormattedPrice(NetUtils.formatPrice(Double.parseDouble(line.getLinePrice())));
                            } catch(Exception e) {

                                e.printStackTrace();
                            }
                        }
                        group.setTotal(NetUtils.formatPrice(total));
                    }
                    // On a stock failure the server's message is shown when present and a fixed
                    // one otherwise. Template and order are then disabled, and delete stays
                    // available.
                    if(!hasStockFailure(lines))
                    {
                        enableButtons();
                    }
                    else
                    {
                        String message = !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : "One or more of your items have exceeded stock levels. Please correct before you continue.";
                        new AlertDialogHelper(activity,"Stock Check Fail", message, "Ok","","");
                        disableButtons();
                    }
                }
                else
                {
                    disableButtons();
                }

                // The adapter is created on the first refresh, with noDataText as the empty view.
                // Later refreshes only swap in the new groups.
                if(adapter == null)
                {
                    adapter = new BasketAdapter(activity, groups, ordersList, SwiftCloudApplication.getInstance().getBaseUrl());
                    ordersList.setEmptyView(noDataText);
                    ordersList.setAdapter(adapter);
                }
                else
                {
                    adapter.setGroups(groups);
                }
                // A basket with a single group opens expanded.
                if(groups.size() == 1)
                    ordersList.expandGroup(0);
            }
            // Closes the progress dialog for this branch even when the reply item is null.
            dismissProgress();
        }
        else if(requestType.equals("InsertIntoCloudOrder"))
        {
            // Stores the order status that onPositive reads later, then shows the server's dialog
            // with this request type as its tag.
            if( item != null){
                AccountResponse response = (AccountResponse)item;
                orderStatus = response.getOrderStatus();
                new AlertDialogHelper(activity, response.getTitle(), response.getMessage(), response.getPositiveButton(), response.getNegativeButton(), requestType);
            }
        }
        else if(requestType.equals("DeleteItemBasket"))
        {
            dismissProgress();
            // The type chosen before the confirmation decides what happens next: ALL goes back,
            // ONE and MULTIPLE refresh, and a null type does nothing more.
            if(pendingDeleteType == DeleteType.TYPE_DELETE_ALL)
            {
                onBackPressed();
            }
            else if(pendingDeleteType == DeleteType.TYPE_DELETE_ONE || pendingDeleteType == DeleteType.TYPE_DELETE_MULTIPLE)
            {
                recalculate();
            }

            return;
        }
		 else if(requestType.equals("CreateQuote"))
        {
            dismissProgress();
            // The quote dialog takes this activity as callback, so its positive button reaches
            // onPositive with the tag CreateQuote.
            if(item != null)
            {
                AccountResponse response = (AccountResponse)item;
                new AlertDialogHelper(activity, getString(R.string.app_name), response.getMessage(),getString(R.string.button_ok),"",requestType,this);
            }
            return;
        }
        else if(requestType.equals("EditBasket"))
        {
            // With autoOrder false, which is the selling-units path through editBasket(false), the
            // line is reinserted with any quantity or price override. With autoOrder true, the
            // first product is opened on the Order screen instead, which alone gets the line.
            if(items != null && items.size() > 0)
            {
                editResponse = (EditBasketResponse)items.get(0);

                if(editResponse == null)
                    return;

                if(!autoOrder)
                {
                    insertIntoBasket();
                }
                else
                {
                    // Stored on the application singleton before the Order screen opens for the
                    // first product.
                    SwiftCloudApplication.getInstance().setEditResponse(editResponse);
                    openOrder(editResponse.getProducts().get(0));
                    dismissProgress();
                }
            }
        }
        else if(requestType.equals("ListMBCodes"))
        {
            dismissProgress();
            if(item != null)
            {
                final ArrayList<MbSelectionItem> mbItems = (ArrayList<MbSelectionItem>) item;
                if(mbItems.size() > 0)
                {
                    // Display names fill the list, and index stays 0 unless a code matches
                    // currentMbCode, ignoring case. For example, a current code "b" among codes
                    // "a", "b" and "c" preselects index 1.
                    String[] codes = new String[mbItems.size()];
                    int index=0;

                    for(int i=0;i<mbItems.size();i++)
                    {
                        codes[i] = mbItems.get(i).getDisplayName();
                        if(getMbCode() != null && !TextUtils.isEmpty(getMbCode())
                                && getMbCode().equalsIgnoreCase(mbItems.get(i).getCode()))
                            index = i;
                    }

                    new AlertDialog.Builder(this)
                            .setSingleChoiceItems(codes, index, null)
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // The checked position is read from the dialog's list when OK
                                    // is pressed, so the user's latest choice is sent.
                                    ListView lw = ((AlertDialog)dialog).getListView();
                                    int position = lw.getCheckedItemPosition();
                                    updateMbSelection(mbItems.get(position));
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                }
            }
        }
        else if(requestType.equals("UpdateMBSelection"))
        {
            dismissProgress();
            if(item != null)
            {
                AccountResponse response = (AccountResponse)item;
                // Only an OK status refreshes the basket. Any other shows the server's message.
                if(response.getStatus().equalsIgnoreCase("OK"))
                {
                    recalculate();
                }
                else
                {
                    new AlertDialogHelper(activity, response.getTitle(), response.getMessage(), getString(R.string.button_ok), null, requestType, null);
                }
            }
        }
        else if(requestType.equals("InsertIntoBasket"))
        {
            // A null reply shows a generic error and stops without refreshing.
            if(item == null)
            {
                dismissProgress();
                new AlertDialogHelper(activity, "Error", "Something went wrong, Please try again.", "Ok", "", "");
                return;
            }

            AccountResponse response = (AccountResponse)item;
            // OK refreshes the basket, which dismisses progress when it answers. Any other status
            // shows the server's own title, message and button labels.
            if(response.getStatus().equalsIgnoreCase("OK"))
            {
                recalculate();
            }
            else
            {
                dismissProgress();
                new AlertDialogHelper(activity, response.getTitle(), response.getMessage(), response.getPositiveButton(), response.getNegativeButton(), requestType);
            }
        }
        else if(requestType.equals("ListSellingUnits"))
        {
            // Outside search, the units reply goes on to edit the basket line. editBasket(false)
            // keeps the progress dialog open through EditBasket, InsertIntoBasket and the final
            // recalculate.
            if(!fromSearch)
            {
                editBasket(false);
                return;
            }

            if(items != null && adapter != null)
            {
                // The positions come from the adapter and must still point at the line that asked
                // for the units; this local groups list is the adapter's, not the field.
                int groupIndex = adapter.getSelectedGroupPosition();
                int childIndex = adapter.getSelectedChildPosition();

                ArrayList<OrderGroup> groups = (ArrayList<OrderGroup>)adapter.getGroups();
                // The line receives its units and is marked as loaded and showing them, and the
                // list then redraws.
                groups.get(groupIndex).getLines().get(childIndex).setSellingUnits((ArrayList)items);
                groups.get(groupIndex).getLines().get(childIndex).setUnitsLoaded(true);
                groups.get(groupIndex).getLines().get(childIndex).setUnitsVisible(true);
                adapter.notifyDataSetChanged();
            }
            dismissProgress();
        }
        else if(!requestType.equals("InsertIntoTemplate"))
        {
            // Template inserts skip this branch and reach the last else, which only closes the
            // progress dialog. A request type handled by no branch here leaves the progress dialog
            // as it is.
            if(requestType.equals("DisplayTemplateList"))
            {
                dismissProgress();

                // Opens the picker only when the reply has items and no picker is open. A
                // non-empty chosen template name becomes each selected line's category before the
                // lines are inserted.
                if(items != null && templatesDialog == null)
                {
                    templatesDialog = new TemplatesDialog(activity, (ArrayList)items);
                    templatesDialog.show();
                    templatesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(templatesDialog != null && templatesDialog.selectedTemplate.length() > 0)
                            {
                                for(SelectedItem item : selectedItems)
                                {
                                    item.setCategory(templatesDialog.selectedTemplate);
                                }
                                insertIntoTemplate(selectedItems);
                            }
                            templatesDialog = null;
                        }
                    });
                }
            }
            else if(requestType.equals("DisplaySubscriptionsConf"))
            {
                dismissProgress();
            }
        }
        else
        {
            dismissProgress();
        }
    }

    /**
     * A failed request only closes the progress dialog; no message is shown.
     */
    @Override
    public void onError(String requestType, Exception error) {
        dismissProgress();
    }

    /**
     * With showDialog true, the reply opens the Order screen with the Loading label. With false,
     * it reinserts the line with any override, under the Recalculating label.
     */
    public void editBasket(boolean showDialog)
    {
        autoOrder = showDialog;
        showProgress();
        if(showDialog)
            progressDialog.setMessage("Loading....");
        else
            progressDialog.setMessage("Recalculating....");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "EditBasket"));
        params.add(new BasicNameValuePair("p_usr_id", userId));
        params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildEditBasketMessage(basketId)));

        ServerRequestTask task = new ServerRequestTask(activity, params, "EditBasket");
        task.start();
    }

    /**
     * Both helpers do nothing before initViews creates the dialog, and a repeated call does
     * nothing either.
     */
    public final void showProgress()
    {
        if(progressDialog != null && progressDialog.isShowing() == false)
        {
            progressDialog.show();
        }
    }

    public final void dismissProgress()
    {
        if(progressDialog != null && progressDialog.isShowing() == true)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * insertIntoBasket reads 1 as a quantity override and 2 as a price override.
     */
    public void setOverrideMode(int overrideMode)
    {
        this.overrideMode = overrideMode;
    }

    public void setAlternateQty(String alternateQty)
    {
        this.alternateQty = alternateQty;
    }

    public void setAlternatePrice(String alternatePrice)
    {
        this.alternatePrice = alternatePrice;
    }

    public void setCurrentMbCode(String mbCode)
    {
        this.currentMbCode = mbCode;
    }

    public void setUnitCode(String code)
    {
        unitCode = code;
    }

    public void setUnitGroup(String group)
    {
        unitGroup = group;
    }

   /**
    * Sends an implicit broadcast with only the action set. This activity's own receiver listens
    * for the same three actions.
    */
   public final void sendBroadcastAction(String actionCode)
    {
        Intent intent = new Intent();
        intent.setAction(actionCode);
        sendBroadcast(intent);
    }

    /**
     * The isFinishing guard keeps a call made after the screen is already finishing from
     * broadcasting again. After going back, it sends the menu action when returnToMenu is set and
     * the basket action otherwise.
     */
    @Override
    public void onBackPressed() {
        if(isFinishing())
            return;

        super.onBackPressed();
        sendBroadcastAction(returnToMenu ? "com.swiftcloud.menu" : "com.swiftcloud.basket");
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when initViews never registered the receiver, for example
        // without a network at creation, and the catch absorbs that.
        try{
            if(basketReceiver != null)
                unregisterReceiver(basketReceiver);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from Checkout, started with request code 1001 in continueCheckout,
        // sends the menu action.
        if(requestCode == 1001 && resultCode == RESULT_OK)
        {
            sendBroadcastAction("com.swiftcloud.menu");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first start and the return from Order or Checkout,
        // so the list always reflects the server's basket, once initViews has set the screen up.
        if(activity != null)
            recalculate();
    }

    /**
     * Shows the clear button only while the text is non-empty, and removes any error shown on the
     * field.
     */
    public final void updateClearButton(EditText edt, ImageButton btn, CharSequence cs){
        if(edt != null && btn != null){
            btn.setVisibility(cs.length() > 0 ? View.VISIBLE : View.GONE);
            edt.setError(null);
        }
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Filters the list by the trimmed text of the basket search field.
            if(adapter != null)
            {
                String text =  basketSearchEdit.getText().toString().trim();
                adapter.filter(text);
            }

            // Picks the field whose current text has the same hash code as the changed text, then
            // updates that field's clear button.
            for(int counter = 0; counter < searchEdits.length; counter++){
                if(charSequence.hashCode() == searchEdits[counter].getText().hashCode()){
                    updateClearButton(searchEdits[counter], searchButtons[counter], charSequence);
                    break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
