/*
 * Shows the user's order templates: a spinner lists the templates fetched from the server, and a
 * list shows the chosen template's items, which can be filtered, deleted, requantified or added to
 * the basket. Each request built here is a ServerRequestTask that carries a module name, the user
 * id and a message. Its reply arrives in onSuccess, keyed by the same module name, and often
 * starts the next request; for example, a delete reloads both the details and the template list.
 * Confirmation dialogs report back through onPositive with an action string. initViews must run
 * before anything else, because it binds the views, the progress dialog and the activity field. A
 * shared progress dialog and the pendingDelete flag decide which reply in a chain dismisses that
 * dialog.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountResponse;
import unnamed.AlertDialogHelper;
import unnamed.ApiCallback;
import unnamed.BackgroundSyncTask;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.RequestMessageBuilder;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.TemplateDetailAdapter;
import unnamed.TemplateDetailItem;
import unnamed.TemplateItem;
import unnamed.TemplateSpinnerAdapter;

/**
 * Serves as its own handler for server replies (onSuccess and onError), dialog buttons (onPositive
 * and onNegative) and spinner selection, so every asynchronous result comes back to this one
 * instance.
 */
public class ReorderTemplates extends Activity implements ApiCallback,ServerCallback,AdapterView.OnItemSelectedListener
{
    public TextView orderTemplatesText,basketText,noShoppingListText;
    public Spinner templateSpinner;
    public ImageView backImage,bottomLineImage;
    public ListView templateList;
    public RelativeLayout dropdownLayout,homeLayout,basketCountLayout,headerLayout,searchLayout,shoppingListSearchLayout;
    /**
     * templateName holds the template picked for deletion and is read by deleteTemplate.
     * sortColumn and sortDirection are sent as they stand by loadSellingUnits.
     */
    public String userId,templateName,pendingTemplateName,sortColumn,sortDirection;
    public EditText searchEdit;
    public ImageButton searchClearButton;
    public TemplateSpinnerAdapter templateAdapter;
    public TemplateDetailAdapter detailAdapter;
    public Button addToBasketButton,deleteButton;
    public Activity activity;
    /**
     * selectedIds holds the ids last read from the detail adapter by click. categoryNames comes
     * from the launching intent and is passed to every template request.
     */
    public ArrayList<String> selectedIds,categoryNames;
    public LoadingDialog progressDialog;
    /**
     * While true, the next DisplayTemplateDetails reply clears the flag and leaves the progress
     * dialog showing, so a delete's chained reloads keep one dialog open.
     */
    public boolean pendingDelete = false;
    public IntentFilter intentFilter = new IntentFilter();
    public HashMap<String,View> viewsById = new HashMap<String,View>();
    /**
     * Index of the detail row that receives selling units when the ListSellingUnits reply arrives.
     * It must be below the adapter's item count, or that reply is ignored.
     */
    public int selectedIndex;
    /**
     * Ids sent by the latest basket add. On success, the rows with these ids have their quantity
     * reset to "1".
     */
    public ArrayList<String> pendingBasketIds = new ArrayList<String>();

    /**
     * Default dialog texts. initViews may replace them with label-store texts when custom labels
     * are enabled.
     */
    public String deleteDialogTitle = "Are You Sure?";
    public String addToBasketLabel = "Add To basket";
    public String deleteMessage = "You are about to delete this favourite";
    public String basketMessage = "As you have not selected any items then all items will be added";
    public String okLabel = "Ok";
    public String cancelLabel = "Cancel";

    /**
     * Finishes this screen when the "com.swiftcloud.menu" broadcast arrives. It is registered in
     * initViews, so it only listens once the views are bound.
     */
    public BroadcastReceiver menuReceiver = new BroadcastReceiver()
    {
    	@Override
    	public void onReceive(Context context, Intent intent)
        {
        	try
        	{
        		// activity is null until initViews runs, so this check skips finish() before then.
        		if(getActivity(ReorderTemplates.this) != null)
        		{
        			getActivity(ReorderTemplates.this).finish();
        		}
			}
        	catch(Exception e)
        	{
				e.printStackTrace();
			}
        }
    };

    /**
     * These static accessors read fields of the given instance. The anonymous listeners below
     * reach the outer fields through them.
     */
    public static TemplateDetailAdapter getDetailAdapter(ReorderTemplates templates)
    {
		return templates.detailAdapter;
	}
    public static ImageButton getSearchClearButton(ReorderTemplates templates)
    {
		return templates.searchClearButton;
	}
    public static Button getAddToBasketButton(ReorderTemplates templates)
    {
		return templates.addToBasketButton;
	}
    public static Button getDeleteButton(ReorderTemplates templates)
    {
		return templates.deleteButton;
	}
    public static RelativeLayout getDropdownLayout(ReorderTemplates templates)
    {
		return templates.dropdownLayout;
	}
    public static Activity getActivity(ReorderTemplates templates)
    {
		return templates.activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Hide the title bar and keep the screen on
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Keeps the screen on for as long as this window is shown.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.reorder_template);

		// The views are bound only when NetUtils allows the screen to proceed. Otherwise the view
		// fields stay null, and the later guards on activity skip their work.
		if(NetUtils.canProceed(this)){
		    initViews();
	    }
	}
	@Override
	public void onResume()
	{
		super.onResume();

		// If initViews did not run, dropdownLayout is null, and the resulting exception is caught
		// below. A new listener is added on every resume, and each one removes itself after its
		// first layout pass.
		try
		{
	        //Resize Dimensions using view tree observer
			//setting sizes on this layout listener to ensure sizes have been calculated
	        dropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
	        {
	            @Override
	            public void onGlobalLayout()
	            {
	            	// The shared button height from the application is applied to both buttons
	            	// after layout, so the layout params already exist when they are changed.
	            	int height = SwiftCloudApplication.getInstance().getButtonHeight();

	            	LinearLayout.LayoutParams buttonLayout = (LinearLayout.LayoutParams)addToBasketButton.getLayoutParams();
	                buttonLayout.height = height;
	                addToBasketButton.setLayoutParams(buttonLayout);
	                addToBasketButton.setPadding(0,-10,0,0);

	                buttonLayout = (LinearLayout.LayoutParams)deleteButton.getLayoutParams();
	                buttonLayout.height = height;
	                deleteButton.setLayoutParams(buttonLayout);

	                //Removes this listener
	                ReorderTemplates.getDropdownLayout(ReorderTemplates.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            }
	        });
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// The badge is bound only once initViews has run.
		if(activity != null)
			updateBasketBadge();
	}
	public final void initViews()
    {
		// Set first because the receiver, onResume and click all treat a non-null activity as the
		// sign that the views are bound.
		activity = this;
		progressDialog = new LoadingDialog(activity);

		userId = SwiftCloudApplication.getInstance().getUserId();
        // The filter gains the menu action here and is registered right away. onDestroy
        // unregisters it.
        intentFilter.addAction("com.swiftcloud.menu");
	    registerReceiver(menuReceiver, intentFilter);

		orderTemplatesText = (TextView)findViewById(R.id.txtOrderTemplates);
		basketText = (TextView)findViewById(R.id.txtBasket);
		noShoppingListText = (TextView)findViewById(R.id.txtNoShoppingList);
		templateSpinner = (Spinner)findViewById(R.id.spnTemplates);
		backImage = (ImageView)findViewById(R.id.imgBack);
		bottomLineImage = (ImageView)findViewById(R.id.imgBottomLine);
		templateList = (ListView)findViewById(R.id.lstTemplates);
		dropdownLayout = (RelativeLayout)findViewById(R.id.relDropdown);
		homeLayout = (RelativeLayout)findViewById(R.id.relHome);
	    basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);
	    headerLayout = (RelativeLayout)findViewById(R.id.relHeader);
	    searchLayout = (RelativeLayout)findViewById(R.id.relSearch);
	    shoppingListSearchLayout = (RelativeLayout)findViewById(R.id.relShoppingListSearch);
		searchEdit = (EditText)findViewById(R.id.edtShoppingListSearch);
		searchClearButton = (ImageButton)findViewById(R.id.ibtnShoppingListSearch);
		deleteButton = (Button)findViewById(R.id.btnDelete);
		addToBasketButton = (Button)findViewById(R.id.btnAddToBasket);

		orderTemplatesText.setTypeface(FontManager.getInstance().getTypeface());
		basketText.setTypeface(FontManager.getInstance().getTypeface());
		deleteButton.setTypeface(FontManager.getInstance().getTypeface());
		addToBasketButton.setTypeface(FontManager.getInstance().getTypeface());
		noShoppingListText.setTypeface(FontManager.getInstance().getTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
		addToBasketButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
		templateSpinner.setOnItemSelectedListener(this);
		// getStringArrayListExtra returns null when the extra is absent, and that null is passed
		// unchanged to the request builders.
		categoryNames = getIntent().getStringArrayListExtra("categoryNameList");

		// Keys are label ids handed to NetUtils.applyLabels to retitle these views.
		viewsById.put("530", orderTemplatesText);
		viewsById.put("532", noShoppingListText);
		viewsById.put("533", deleteButton);
		viewsById.put("534", addToBasketButton);

		// Starts the request chain. The DisplayTemplateList reply fills the spinner, and the
		// spinner's selection then loads that template's details.
		loadTemplateList(categoryNames);
		resizeLayout(homeLayout);
	    // Each of these three header areas is made a square of the icon size.
	    resizeLayout(basketCountLayout);
	    resizeLayout(searchLayout);

	    // A BackgroundSyncTask runs on its own thread each time initViews runs.
	    new Thread(new BackgroundSyncTask(activity)).start();

	    // Each edit re-filters the detail rows by the full text. The clear button shows only while
	    // there is text: "ab" shows it, and "" hides it.
	    searchEdit.addTextChangedListener(new TextWatcher()
		{
	        @Override
	        public void afterTextChanged(Editable s)
	        {
	        	if(getDetailAdapter(ReorderTemplates.this) != null)
	        	{
	        		ReorderTemplates.getDetailAdapter(ReorderTemplates.this).filter(s.toString());
	        	}

	        	if(s.toString().length() == 0)
	        	{
	        		getSearchClearButton(ReorderTemplates.this).setVisibility(View.GONE);
	        		return;
	        	}
	        	getSearchClearButton(ReorderTemplates.this).setVisibility(View.VISIBLE);
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count){}
	    });

	    // Custom labels apply only when the setting equals "Y" in any letter case and the label
	    // store holds a list. Otherwise the dialog strings keep their defaults.
	    if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCustomLabels()) && SwiftCloudApplication.getInstance().settings.getCustomLabels().equalsIgnoreCase(("Y")) && SwiftCloudApplication.getInstance().getLabelStore().getLabels() != null)
    	{
    		NetUtils.applyLabels(viewsById,SwiftCloudApplication.getInstance().getLabelStore().getLabels());
    		//Apply custom dialog labels
    		for(int i=0;i<SwiftCloudApplication.getInstance().getLabelStore().getLabels().size();i++)
    		{
    			if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("1028"))
    			{
    				deleteDialogTitle = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText()) ? SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText():SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
    			}
    			else if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("1037"))
    			{
    				deleteMessage = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText()) ? SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText():SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
    			}
    			else if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("665"))
    			{
    				addToBasketLabel = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText()) ? SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText():SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
    			}
    			else if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("1038"))
    			{
    				basketMessage = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText()) ? SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText():SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
    			}
    			else if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("623"))
    			{
    				okLabel = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText()) ? SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText():SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
    			}
    			else if(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getId().equalsIgnoreCase("624"))
    			{
    				cancelLabel = TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText()) ? SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getDefaultText():SwiftCloudApplication.getInstance().getLabelStore().getLabels().get(i).getCustomText();
    			}
    		}
    	}
    }
	/**
	 * Shows the cached basket count on the badge. A null count or "0" hides the badge, so "3"
	 * shows "3" and "0" shows nothing.
	 */
	public final void updateBasketBadge()
    {
		String count = SwiftCloudApplication.getInstance().getBasketCount();
		if(count == null || count.equalsIgnoreCase("0"))
		{
			basketText.setVisibility(View.GONE);
			return;
		}
		basketText.setVisibility(View.VISIBLE);
		basketText.setText(count);

		try 
		{ 
			// The badge colour is applied only when one is set. A background that is not a
			// GradientDrawable, or a colour string parseColor rejects, throws, and the Throwable
			// catch below absorbs it so the count still shows.
			if(SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor))
			{
				GradientDrawable bgShape = (GradientDrawable) basketText.getBackground();
				bgShape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
			}
        }
        catch (Throwable t)
		{
	        t.printStackTrace();
	    }
    }
    /**
     * Opening search shows the back arrow, the search field and the underline, hides the title,
     * and focuses the field.
     */
    public final void openSearch()
	{
    	backImage.setVisibility(View.VISIBLE);
    	shoppingListSearchLayout.setVisibility(View.VISIBLE);
    	bottomLineImage.setVisibility(View.VISIBLE);

    	searchLayout.setVisibility(View.INVISIBLE);
    	orderTemplatesText.setVisibility(View.GONE);

    	searchEdit.requestFocus();
	}
    /**
     * Reverses openSearch. Clearing the text fires the watcher, which re-filters with "" and hides
     * the clear button.
     */
    public final void closeSearch()
	{
    	backImage.setVisibility(View.INVISIBLE);
    	shoppingListSearchLayout.setVisibility(View.INVISIBLE);
    	bottomLineImage.setVisibility(View.INVISIBLE);

    	searchLayout.setVisibility(View.VISIBLE);
    	searchEdit.setText("");
    	orderTemplatesText.setVisibility(View.VISIBLE);

    	NetUtils.hideKeyboard(activity);
	}
    /**
     * The back arrow's visibility is the only record of whether search is open, because openSearch
     * and closeSearch are the only methods here that switch it.
     */
    public final boolean isSearchOpen()
	{
    	return backImage.getVisibility() == View.VISIBLE;
	}
    /**
     * Handles taps by view id.
     */
    public void click(View v)
    {
    	// The views are bound only once initViews has run.
    	if(activity == null)
    		return;
    	switch(v.getId())
        {
        	case R.id.btnDelete:
        		if(detailAdapter != null)
        		{
	        		// With a selection, one DeleteFromTemplate request is sent per id under a
	        		// single progress dialog. For example, three ids send three requests, and each
	        		// success reloads the details and the template list.
	        		selectedIds = detailAdapter.getSelectedIds();
	        		if(selectedIds != null && selectedIds.size() > 0)
	        		{
	        			showProgress();
	            		for(int i=0;i<selectedIds.size();i++)
	                    {
	            			deleteTemplateItem(selectedIds.get(i));
	                    }	
	            		// Set after the requests start, so the first details reply a delete
	            		// triggers keeps the dialog open.
	            		pendingDelete = true;
	        		}
	        		else
	        		{
	        			// The action string must match the "TEMPLATE DELETE" branch in onPositive,
	        			// which deletes every item.
	        			new AlertDialogHelper(activity,deleteDialogTitle,deleteMessage,okLabel,cancelLabel,"TEMPLATE DELETE");
	        		}
        		}
        	break;
        	case R.id.btnAddToBasket:
        		if(detailAdapter != null)
        		{
        			// The button is disabled for the duration of this tap. addToBasket re-enables
        			// it as it sends, and the no-selection path re-enables it once the dialog is
        			// made.
        			addToBasketButton.setEnabled(false);

        			selectedIds = detailAdapter.getSelectedIds();
	        		if(selectedIds != null && selectedIds.size() > 0)
	                {
	        			addToBasket(selectedIds);
	                }
	                else
	                {
	                	// With nothing selected, confirming adds every item through the "BASKET"
	                	// branch of onPositive.
	                	new AlertDialogHelper(activity, addToBasketLabel, basketMessage, okLabel, cancelLabel, "BASKET");
	                	addToBasketButton.setEnabled(true);
	                }	
        		}      		
        	break;
        	case R.id.relHome:
        		// The home area first closes an open search. Only when search is closed does it
        		// leave the screen.
        		if(isSearchOpen())
            	{
            		closeSearch();
            	}
        		else
        		{
        			onBackPressed();
        		}
        	break;
        	case R.id.relDropdown:
        		if(templateSpinner != null)
        		{
        			// Tapping the dropdown area opens the spinner as if the spinner itself were
        			// tapped.
        			templateSpinner.performClick();
        		}
        	break;
        	case R.id.btnDeleteTemplate:
        		// The whole template shown is deleted once confirmed.
        		if(templateSpinner.getSelectedItem() != null)
        		{
        			// The selected template's name is stored for deleteTemplate before the
        			// confirmation is shown.
        			templateName = ((TemplateItem) templateSpinner.getSelectedItem()).getTemplateName();
        			showDeleteConfirm();
        		}
        	break;
        	case R.id.relBasketCount:
        		// The basket flag is cleared before the Basket screen opens.
        		SwiftCloudApplication.getInstance().setBasketFlag(false);
				//Open Basket
				startActivity(new Intent(activity,Basket.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
        	break;
        	case R.id.ibtnShoppingListSearch:
        		NetUtils.log("shopping list image button");
	        	// Clearing the field fires the watcher, which restores the full list and hides
	        	// this button.
	        	searchEdit.setText("");
        	break;
        	case R.id.relSearch:
        		if(!isSearchOpen())
        		{
        			openSearch();
        		}
        	break;
        }
    }
	/**
	 * Loads the details of the template at the chosen position. A position past the end of the
	 * adapter's list is ignored; for example, position 2 with two templates does nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if(templateAdapter != null)
		{
    		//Load Template Details
    		ArrayList<TemplateItem> templates = templateAdapter.getTemplates();
    		if(templates != null && templates.size() > position)
    		{
    			loadTemplateDetails(templates.get(position).getTemplateName(),categoryNames);
    		}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent){}
	/**
	 * Shows progress and asks for the user's template list. The DisplayTemplateList reply fills
	 * the spinner.
	 */
	public final void loadTemplateList(ArrayList<String> categoryNameList)
	{
		showProgress();

		List<NameValuePair> values = new ArrayList<NameValuePair>();
	    values.add(new BasicNameValuePair("p_module", "DisplayTemplateList"));
	    values.add(new BasicNameValuePair("p_usr_id",userId));
	    values.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildTemplateList(categoryNameList)));
		new ServerRequestTask(activity,values,"DisplayTemplateList").start();
	}
	/**
	 * Shows progress and asks for one template's items, limited by the given categories. The
	 * DisplayTemplateDetails reply rebuilds the detail list.
	 */
	public final void loadTemplateDetails(String name,ArrayList<String> categories)
	{
		showProgress();

		List<NameValuePair> values = new ArrayList<NameValuePair>();
	    values.add(new BasicNameValuePair("p_module", "DisplayTemplateDetails"));
	    values.add(new BasicNameValuePair("p_usr_id",userId));
	    values.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildTemplateDetails(name,categories)));
		new ServerRequestTask(activity,values,"DisplayTemplateDetails").start();
	}
	/**
	 * Branches on the module name of the finished request. additionalData carries the parsed list
	 * for the list, details and units replies, and response carries the status object for the
	 * quantity, basket and count replies.
	 */
	@Override
	public void onSuccess(String module, Object response, ArrayList<?> additionalData)
    {
    	if(module.equals("DisplayTemplateList"))
        {
    		// The dialog stays up for a non-empty list, because the spinner selecting a row leads
    		// to a details load whose reply dismisses it. An empty list hides the dialog and shows
    		// the no-templates text instead.
    		if(additionalData != null)
    		{
    			//Show dropdown
    			templateAdapter = new TemplateSpinnerAdapter(activity,R.layout.custom_row_spinner,(ArrayList<TemplateItem>) additionalData);
        		templateSpinner.setAdapter(templateAdapter);

        		if(additionalData.size() == 0)
		    	{
		    		hideProgress();
		    		noShoppingListText.setVisibility(View.VISIBLE);
					return;
		    	}

				noShoppingListText.setVisibility(View.GONE);
    		}
    		else
    		{
    			// A null list only dismisses the dialog and leaves the spinner unchanged.
    			hideProgress();
    		}
        }
        else if(module.equals("DisplayTemplateDetails"))
        {
        	// The first details reply after a delete only clears the flag. Any other details reply
        	// dismisses the dialog.
        	if(pendingDelete)
        	{
        		pendingDelete = false;
        	}
        	else
        	{
        		hideProgress();
        	}
        	
        	if(additionalData != null)
    		{
        		// A row whose unit list shows keeps it showing, with its units, across a reload.
        		if(detailAdapter != null)
        			for(TemplateDetailItem item : (ArrayList<TemplateDetailItem>)additionalData)
        				for(TemplateDetailItem shown : detailAdapter.getItems())
        					if(shown.isUnitsVisible() && shown.getItemId().equals(item.getItemId()))
        					{
        						item.setUnitsVisible(true);
        						item.setSellingUnits(shown.getSellingUnits());
        					}
        		// A fresh adapter replaces the old one, so row selections not copied above are
        		// lost.
        		detailAdapter = new TemplateDetailAdapter(activity,(ArrayList<TemplateDetailItem>)additionalData);
        		templateList.setAdapter(detailAdapter);        		
    		}
        }
        else if(module.equals("DeleteFromTemplate"))
        {
        	// Each successful delete reloads the selected template's details and then the template
        	// list, setting pendingDelete in between so the details reply leaves the dialog to the
        	// later replies.
        	if(templateSpinner != null && templateSpinner.getSelectedItem() != null)
        	{
	        	//Refresh
	        	TemplateItem item = (TemplateItem) templateSpinner.getSelectedItem();
	        	if(item != null)
	        	{
	        		loadTemplateDetails(item.getTemplateName(),categoryNames);

	        		pendingDelete = true;
	        		loadTemplateList(categoryNames);
	        	}
        	}
        }
        else if(module.equals("UpdateTemplateQty"))
        {
        	// A refused quantity shows the server's own title, message and button.
        	AccountResponse quantityResponse = (AccountResponse)response;
        	// A null response counts as accepted. Any status other than "Ok" in any letter case
        	// shows the server's dialog, and the details are reloaded either way.
        	boolean refused = quantityResponse != null && !quantityResponse.getStatus().equalsIgnoreCase("Ok");
        	if(refused)
        	{
        		new AlertDialogHelper(activity,quantityResponse.getTitle(),quantityResponse.getMessage(),quantityResponse.getPositiveButton(),quantityResponse.getNegativeButton(),"");
        	}
        	// The rows show the quantity, unit and price the server kept.
        	loadTemplateDetails(((TemplateItem) templateSpinner.getSelectedItem()).getTemplateName(),categoryNames);
        }
        else if(module.equals("ListSellingUnits"))
        {
        	// The units reply marks the row at selectedIndex as loaded and visible and gives it
        	// the returned units. If selectedIndex is 3, the list needs at least 4 items.
        	hideProgress();
        	
        	if(detailAdapter != null)
    		{
        		//Update Array List
        		ArrayList<TemplateDetailItem> arr = detailAdapter.getItems();
        		if(arr != null && arr.size() > selectedIndex)
        		{
        			arr.get(selectedIndex).setUnitsLoaded(true);
        			arr.get(selectedIndex).setUnitsVisible(true);
        			arr.get(selectedIndex).setSellingUnits((ArrayList) additionalData);
        			detailAdapter.notifyDataSetChanged();
        		}
    		}
        }
        else if(module.equals("TemplateBasketAdd"))
        {
        	// A null response only dismisses the dialog.
        	hideProgress();

        	if(response != null)
        	{
        		AccountResponse accountResponse = (AccountResponse)response;
        		if(accountResponse.getStatus().equalsIgnoreCase("Ok"))
        		{
        			// When the redirect setting is "Y", this screen closes and the Basket opens.
        			// Otherwise the badge count is refreshed and the rows are reset in place.
        			if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getRedirectToBasketFlag()) && SwiftCloudApplication.getInstance().settings.getRedirectToBasketFlag().equalsIgnoreCase("Y"))
    				{
    					//Open Basket
    					finish();
    					startActivity(new Intent(activity,Basket.class));
    					overridePendingTransition(R.anim.right_in, R.anim.left_out);
    				}
    				else
    				{
    					loadBasketCount();

    					// Every row is deselected, and rows whose ids were in the add have their
    					// quantity reset to "1".
    					for(int i=0;i<detailAdapter.getCount();i++)
    					{
    						((TemplateDetailItem) detailAdapter.getItem(i)).setSelected(false);

    						if(!pendingBasketIds.isEmpty() && pendingBasketIds.contains(((TemplateDetailItem) detailAdapter.getItem(i)).getItemId()))
					    	{
    							((TemplateDetailItem) detailAdapter.getItem(i)).setQuantity("1");
					    	}
    					}
    					detailAdapter.notifyDataSetChanged();

    					// Cleared here and again as each add starts, so ids of an earlier add
    					// that failed are not matched on a later success.
    					pendingBasketIds.clear();

    					// The sent rows then show the server's price for that quantity.
    					loadTemplateDetails(((TemplateItem) templateSpinner.getSelectedItem()).getTemplateName(),categoryNames);
    				}
        		}
        		else
        		{
        			// A refused add shows the server's title, message and buttons with an empty
        			// action, so onPositive matches none of its branches.
        			new AlertDialogHelper(activity,accountResponse.getTitle(),accountResponse.getMessage(),accountResponse.getPositiveButton(),accountResponse.getNegativeButton(),"",null);
        		}
        	}
        }
        else if(module.equals("GetBasketCount"))
        {
        	// The new count is stored only when the status is "Ok". The badge is redrawn from the
        	// stored count either way, so a failed reply leaves the previous count showing.
        	hideProgress();
        	//Update Basket Badge
        	if(response != null)
        	{
        		AccountResponse basketResponse = (AccountResponse)response;
        		if(basketResponse.getStatus() != null && basketResponse.getStatus().equalsIgnoreCase("Ok"))
        		{
        			SwiftCloudApplication.getInstance().setBasketCount(basketResponse.getBasketCount());
        		}
        	}
        	updateBasketBadge();
        }
    }
    /**
     * Cancelling any dialog takes no action.
     */
    @Override
	public void onNegative(String action, String button)
	{
	}
	/**
	 * Runs the action named by the confirmed dialog. "DELETE" and "BASKET" must match exactly,
	 * while "TEMPLATE DELETE" is compared ignoring case.
	 */
	@Override
	public void onPositive(String action, String button)
	{
		if(action.equals("DELETE"))
		{
			deleteTemplate();
		}
		else if(action.equals("BASKET"))
		{
			// Confirming with nothing selected sends every item id in the detail list in one add.
			if(detailAdapter != null)
    		{
				ArrayList<String> ids = detailAdapter.getAllIds();
				addToBasket(ids);
    		}
		}
		else if(action.equalsIgnoreCase(("TEMPLATE DELETE")))
		{
			// Sends one delete per item of the shown template under one dialog, then sets
			// pendingDelete, as the selected-items path in click does.
			ArrayList<String> itemIdsToDelete = detailAdapter.getAllIds();
			if(itemIdsToDelete != null && itemIdsToDelete.size() > 0)
            {
				showProgress();
        		for(int i=0;i<itemIdsToDelete.size();i++)
                {
        			deleteTemplateItem(itemIdsToDelete.get(i));
                }
        		pendingDelete = true;
            }
		}
	}
	@Override
	public void onError(String error,Exception e)
	{
		// A request failure dismisses the progress dialog (the request task shows the error) and
		// ends a pending delete, so the next details response hides the dialog again.
		hideProgress();
		pendingDelete = false;
	}
	/**
	 * Leaving the screen uses the slide-back transition, the reverse of the one used to open the
	 * Basket.
	 */
	@Override
	public void onBackPressed()
    {
    	super.onBackPressed();
	    overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try
		{
				// If the receiver was never registered, unregisterReceiver throws, and the
				// Throwable catch below absorbs it.
				if(menuReceiver != null)
				unregisterReceiver(menuReceiver);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Makes the given layout a square of the application's icon size; for example, an icon size of
	 * 48 gives 48 by 48.
	 */
	public final void resizeLayout(RelativeLayout viewToResize)
	{
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewToResize.getLayoutParams();
    	params.height = SwiftCloudApplication.getInstance().getIconSize();
        params.width = SwiftCloudApplication.getInstance().getIconSize();
        viewToResize.setLayoutParams(params);
    }
	/**
	 * Sends one DeleteFromTemplate request built from templateName, under a progress dialog. Its
	 * success reply runs the same reload chain as an item delete.
	 */
	public final void deleteTemplate()
	{
		showProgress();

		List<NameValuePair> values = new ArrayList<NameValuePair>();
	    values.add(new BasicNameValuePair("p_module", "DeleteFromTemplate"));
	    values.add(new BasicNameValuePair("p_usr_id",userId));
	    values.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildDeleteFromTemplate(templateName)));
		new ServerRequestTask(activity,values,"DeleteFromTemplate").start();
	}
	/**
	 * Both progress helpers check the dialog's state first, so repeated calls in a chain never
	 * show it twice or dismiss a hidden one.
	 */
	public final void showProgress()
	{
		if(progressDialog != null && !progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}
	public final void hideProgress()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	/**
	 * Shows no progress of its own. The callers show the dialog once before their loops.
	 */
	public final void deleteTemplateItem(String itemId)
	{
		List<NameValuePair> values = new ArrayList<NameValuePair>();
	    values.add(new BasicNameValuePair("p_module", "DeleteFromTemplate"));
	    values.add(new BasicNameValuePair("p_usr_id",userId));
	    values.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildDeleteFromTemplate(itemId)));
		new ServerRequestTask(activity,values,"DeleteFromTemplate").start();
	}
	/**
	 * Sends the item's new quantity and unit. The reply reloads the template, so the rows show the
	 * values the server kept.
	 */
	public void updateTemplateQty(String itemId,String quantity,String unitCode)
	{
		showProgress();

		List<NameValuePair> values = new ArrayList<NameValuePair>();
	    values.add(new BasicNameValuePair("p_module", "UpdateTemplateQty"));
	    values.add(new BasicNameValuePair("p_usr_id",userId));
	    values.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildUpdateTemplateQty(itemId,quantity,unitCode)));
		new ServerRequestTask(activity,values,"UpdateTemplateQty").start();
	}
	/**
	 * Shows progress and asks for selling units. The reply fills the row at selectedIndex.
	 */
	public void loadSellingUnits()
	{
		showProgress();

		List<NameValuePair> values = new ArrayList<NameValuePair>();
	    values.add(new BasicNameValuePair("p_module", "ListSellingUnits"));
	    values.add(new BasicNameValuePair("p_usr_id",userId));
	    values.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildSellingUnits(sortColumn,sortDirection)));
		new ServerRequestTask(activity,values,"ListSellingUnits").start();
	}
	/**
	 * Uses the user id from the application rather than the userId field. No dialog is shown here,
	 * but its reply still calls hideProgress.
	 */
	public void loadBasketCount()
	{
		List<NameValuePair> values = new ArrayList<NameValuePair>();
	    values.add(new BasicNameValuePair("p_module", "GetBasketCount"));
	    values.add(new BasicNameValuePair("p_usr_id",SwiftCloudApplication.getInstance().getUserId()));
	    values.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildBasketCount()));
		new ServerRequestTask(activity,values,"GetBasketCount").start();
	}
	public final void addToBasket(ArrayList<String> itemIds)
	{
		// A quantity field left focused sends its typed quantity as it loses focus, ahead of the add.
		templateList.clearFocus();
		showProgress();
		// The ids are replaced rather than added to, so only the latest add's rows get their
		// quantity reset on success.
		pendingBasketIds.clear();
		pendingBasketIds.addAll(itemIds);

		addToBasketButton.setEnabled(true);

		List<NameValuePair> values = new ArrayList<NameValuePair>();
	    values.add(new BasicNameValuePair("p_module", "TemplateBasketAdd"));
	    values.add(new BasicNameValuePair("p_usr_id",userId));
	    values.add(new BasicNameValuePair("p_msg",RequestMessageBuilder.buildTemplateBasketAdd(itemIds)));
		new ServerRequestTask(activity,values,"TemplateBasketAdd").start();
	}
	/**
	 * Wraps one id in a list and sends it through the same add path as a multi-row selection.
	 */
	public void addSingleToBasket(String itemId)
	{
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(itemId);
		addToBasket(ids);
	}
	/**
	 * templateName must already name the chosen template, as the btnDeleteTemplate branch of click
	 * sets it, because deleteTemplate sends that field.
	 */
	public void showDeleteConfirm()
	{
		// Confirming runs deleteTemplate through the "DELETE" branch of onPositive.
		new AlertDialogHelper(activity,deleteDialogTitle,deleteMessage,okLabel,cancelLabel,"DELETE");
	}
}
