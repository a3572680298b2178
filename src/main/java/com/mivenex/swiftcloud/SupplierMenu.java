/*
 * Runs the trading-status menu for suppliers. It themes the header, buttons and divider lines from
 * application settings, then loads the user's companies and, for the selected company, the
 * supplier counts shown as badges on each menu row. On resume, loadUserCompanies sends
 * ListUserCompanies; its onSuccess branch fills the company spinner and calls
 * loadYouMayKnowSuppliers, whose SuppliersYouMayKnow result fills the badges and campaignId.
 * Picking another company stores its id in the application and repeats the counts request. Row
 * taps open the matching list screen, and a com.swiftcloud.menu broadcast closes the screen.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountDetails;
import unnamed.BackgroundSyncTask;
import unnamed.CompanyAdapter;
import unnamed.Company;
import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.SupplierSummary;
import unnamed.FontManager;

/**
 * Acts as the result callback for its own server requests and as the spinner's selection listener.
 * All view and state fields are filled by initViews, so they stay null when the network check in
 * onCreate fails.
 */
public class SupplierMenu extends Activity implements ApiCallback,
        AdapterView.OnItemSelectedListener,ServerCallback {

    /**
     * The count fields are badges where empty text means zero, as set in onSuccess and read back
     * by click.
     */
    public TextView suppliersTitle, searchSuppliersLabel, inviteKeyLabel, youMayKnowLabel,
            activeSuppliersLabel, pendingSuppliersLabel, suspendedSuppliersLabel,
            onStopSuppliersLabel,rejectedRequestLabel, activeCount, pendingCount,
            suspendedCount, onStopCount, rejectedCount,youMayKnowCount, basketCount;

    /**
     * Shown by both load methods and dismissed when the counts arrive or when a request fails.
     */
    public LoadingDialog progressDialog;

    public Activity activity;
    public GradientDrawable drawable;
    public SwiftCloudApplication app;
    /**
     * Read once in initViews; only a non-null value lets onResume start loading.
     */
    public AccountDetails session;
    public RelativeLayout  homeButtonLayout,  basketLayout,headerLayout,
            dropdownLayout, searchLayout, inviteKeyLayout;
    public ImageView line1, line2, line3, line4, line5, line6,line7,line8;
    public ImageView searchIcon, inviteKeyIcon, youMayKnowIcon,activeIcon,pendingIcon,suspendedIcon,
                      onStopIcon,rejectedIcon;
    public Spinner companySpinner;
    /**
     * Sent as p_usr_id with every request this screen makes.
     */
    public String userId;
    /**
     * Taken from the session on each resume, then replaced by the campaign id in the counts
     * response; click passes it to list screens as campID.
     */
    public String campaignId;


    public CompanyAdapter companyAdapter;


    /**
     * Holds only com.swiftcloud.menu, the action on which menuReceiver finishes this screen.
     */
    public IntentFilter menuFilter = new IntentFilter("com.swiftcloud.menu");
    /**
     * True until the spinner's first selection event after creation or a pause; onItemSelected
     * consumes that event without loading.
     */
    public boolean ignoreSelection = true;

    /**
     * Handles taps on the menu rows and header buttons by view id. Cases that open a screen set
     * intent and break to the shared startActivity. Home, dropdown and unknown ids return early,
     * so intent is never null there. Each list screen gets the row's trimmed badge text as count,
     * so a row with zero suppliers sends an empty string, because onSuccess blanks zero badges.
     */
    public void click(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.relHomeButton:
                onBackPressed();
                return;

            case R.id.relDropdown:
                try {
                    // Opens the spinner's dropdown as if the spinner itself were tapped; any
                    // exception is swallowed and nothing else happens.
                    companySpinner.performClick();
                    return;
                } catch (Exception e) {
                    return;
                }

            case R.id.relSearchSuppliers:
				intent = new Intent(activity, ConnectWithExistingSupplier.class).putExtra("caller", "supplierMenu");
                break;

            case R.id.relInviteKeySuppliers:
                intent = new Intent(activity, InviteSupplierToSwiftcloud.class);
                break;

            case R.id.relSuppliersYouMayKnow:
                intent = new Intent(activity, YouMayKnowSupplierList.class).
                        putExtra("campID", campaignId).
                        putExtra("count", youMayKnowCount.getText().toString().trim());
                break;

            case R.id.relActiveSuppliers:
                intent = new Intent(activity, ActiveSupplierList.class).
                        putExtra("campID", campaignId).
                        putExtra("count", activeCount.getText().toString().trim());
                break;

            case R.id.relPendingSuppliers:
                intent = new Intent(activity, PendingSuppliersList.class).
                        putExtra("campID", campaignId).
                        putExtra("count", pendingCount.getText().toString().trim());
                break;

            case R.id.relSuspendedSuppliers:
                intent = new Intent(activity, SuspendedSupplierList.class).
                        putExtra("campID", campaignId).
                        putExtra("count", suspendedCount.getText().toString().trim());
                break;

            case R.id.relSuppliersOnStop:
                intent = new Intent(activity, OnStopSupplierList.class).
                        putExtra("campID", campaignId).
                        putExtra("count", onStopCount.getText().toString().trim());
                break;

            case R.id.relRejectedRequest:
                intent = new Intent(activity, RejectedSuppliersList.class).
                        putExtra("campID", campaignId).
                        putExtra("count", rejectedCount.getText().toString().trim());
                break;

            case R.id.relBasketCount:
            	// Cleared in the application before opening the basket; the two company setup
            	// cases below do the same.
            	app.setRefreshRequired(false);
                intent = new Intent(activity, Basket.class);
                break;

            case R.id.txtCompanyAddress:
            	app.setRefreshRequired(false);
            	intent = new Intent(activity, YourCompanySetup.class);
            	break;

            case R.id.imgCompanyProfile:
            	app.setRefreshRequired(false);
            	intent = new Intent(activity, YourCompanySetup.class);
            	break;

            default:
                return;
        }
        // Forward navigation slides the new screen in from the right; onBackPressed plays the
        // mirror animation.
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.supplier_menu);
		// Without a network, initViews is skipped and every field stays null; onResume and
		// onDestroy check session and app for this case.
		if (NetUtils.isNetworkAvailable(this))
		    initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Re-armed on every pause. After a resume the company list is reloaded and the spinner
		// reports a selection that the code itself caused. Skipping it avoids a second counts
		// request, since onSuccess already sends one.
		ignoreSelection = true;
	}

	/**
	 * Binds views, applies fonts, labels and colours, sets an empty spinner adapter and starts the
	 * background sync. It runs at most once, from onCreate, and registers menuReceiver, which
	 * onDestroy unregisters.
	 */
	public final void initViews() {
        activity = this;
        progressDialog = new LoadingDialog(activity);
        app = (SwiftCloudApplication) getApplication();
		registerReceiver(menuReceiver, menuFilter);

        suppliersTitle = (TextView) findViewById(R.id.txtSuppliers);
        searchSuppliersLabel = (TextView) findViewById(R.id.txtSearchSuppliers);
        inviteKeyLabel= (TextView) findViewById(R.id.txtInviteKeySuppliers);
        youMayKnowLabel = (TextView) findViewById(R.id.txtSuppliersYouMayKnow);
        activeSuppliersLabel = (TextView) findViewById(R.id.txtActiveSuppliers);
        pendingSuppliersLabel = (TextView) findViewById(R.id.txtPendingSuppliers);
        suspendedSuppliersLabel = (TextView) findViewById(R.id.txtSuspendedSuppliers);
        onStopSuppliersLabel = (TextView) findViewById(R.id.txtSuppliersOnStop);
        rejectedRequestLabel = (TextView) findViewById(R.id.txtRejectedRequest);
        activeCount = (TextView) findViewById(R.id.txtActiveCount);
        pendingCount = (TextView) findViewById(R.id.txtPendingCount);
        suspendedCount = (TextView) findViewById(R.id.txtSuspendedCount);
        onStopCount = (TextView) findViewById(R.id.txtSuppliersOnStopCount);
        rejectedCount = (TextView) findViewById(R.id.txtRejectedCounts);
        youMayKnowCount = (TextView) findViewById(R.id.txtSuppliersYouMayKnowCount);
        basketCount = (TextView) findViewById(R.id.txtBasket);
        companySpinner = (Spinner) findViewById(R.id.spnCompnies);
        homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
        basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        dropdownLayout = (RelativeLayout) findViewById(R.id.relDropdown);
        searchLayout = (RelativeLayout) findViewById(R.id.relSearchSuppliers);
        inviteKeyLayout = (RelativeLayout) findViewById(R.id.relInviteKeySuppliers);
        line1 = (ImageView) findViewById(R.id.imgLine1);
        line2 = (ImageView) findViewById(R.id.imgLine2);
        line3 = (ImageView) findViewById(R.id.imgLine3);
        line4 = (ImageView) findViewById(R.id.imgLine4);
        line5 = (ImageView) findViewById(R.id.imgLine5);
        line6 = (ImageView) findViewById(R.id.imgLine6);
        line7 = (ImageView) findViewById(R.id.imgLine7);
        line8 = (ImageView) findViewById(R.id.imgLine8);
        searchIcon = (ImageView) findViewById(R.id.imgSearchSuppliers);
        inviteKeyIcon = (ImageView) findViewById(R.id.imgInviteKeySuppliers);
        youMayKnowIcon = (ImageView) findViewById(R.id.imgSuppliersYouMayKnow);
        activeIcon = (ImageView) findViewById(R.id.imgActiveSuppliers);
        pendingIcon = (ImageView) findViewById(R.id.imgPendingSuppliers);
        suspendedIcon = (ImageView) findViewById(R.id.imgSuspendedSuppliers);
        onStopIcon = (ImageView) findViewById(R.id.imgSuppliersOnStop);
        rejectedIcon = (ImageView) findViewById(R.id.imgRejectedRequest);
        suppliersTitle.setTypeface(FontManager.getInstance().getTypeface());
        searchSuppliersLabel.setTypeface(FontManager.getInstance().getTypeface());
        inviteKeyLabel.setTypeface(FontManager.getInstance().getTypeface());
        youMayKnowLabel.setTypeface(FontManager.getInstance().getTypeface());
        activeSuppliersLabel.setTypeface(FontManager.getInstance().getTypeface());
        pendingSuppliersLabel.setTypeface(FontManager.getInstance().getTypeface());
        suspendedSuppliersLabel.setTypeface(FontManager.getInstance().getTypeface());
        onStopSuppliersLabel.setTypeface(FontManager.getInstance().getTypeface());
        rejectedRequestLabel.setTypeface(FontManager.getInstance().getTypeface());
        activeCount.setTypeface(FontManager.getInstance().getTypeface());
        pendingCount.setTypeface(FontManager.getInstance().getTypeface());
        suspendedCount.setTypeface(FontManager.getInstance().getTypeface());
        onStopCount.setTypeface(FontManager.getInstance().getTypeface());
        rejectedCount.setTypeface(FontManager.getInstance().getTypeface());
        youMayKnowCount.setTypeface(FontManager.getInstance().getTypeface());
        basketCount.setTypeface(FontManager.getInstance().getTypeface());
        
        // A settings label replaces the layout text only when it is non-null and non-empty.
        if (SwiftCloudApplication.getInstance().settings != null && SwiftCloudApplication.getInstance().settings.getSuppliersYouMayKnowLabel() != null && !SwiftCloudApplication.getInstance().settings.getSuppliersYouMayKnowLabel().equalsIgnoreCase("")) 
        	youMayKnowLabel.setText(SwiftCloudApplication.getInstance().settings.getSuppliersYouMayKnowLabel());
        
        if (SwiftCloudApplication.getInstance().settings != null && SwiftCloudApplication.getInstance().settings.getSuppliersLabel() != null && !SwiftCloudApplication.getInstance().settings.getSuppliersLabel().equalsIgnoreCase("")) 
        	suppliersTitle.setText(SwiftCloudApplication.getInstance().settings.getSuppliersLabel());
        
        // The search and invite-key rows and their first two divider lines are hidden, leaving the
        // status rows.
        searchLayout.setVisibility(View.GONE);
        inviteKeyLayout.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        
        // This fixed title replaces any suppliers label applied from settings just above.
        suppliersTitle.setText("Trading Status");

        // app.themeColor must be a string Color.parseColor accepts, such as #1A2B3C, or the call
        // throws IllegalArgumentException.
        headerLayout.setBackgroundColor(Color.parseColor(app.themeColor));

        // The dropdown's background must be a GradientDrawable; only its border is tinted, with
        // the separator dimension as its width.
        drawable = (GradientDrawable) dropdownLayout.getBackground();
        drawable.setStroke(
                (int) getResources().getDimension(R.dimen.list_seperator),
                Color.parseColor(app.themeColor));

		// Fall back to the primary colour when no button colour is set
		String buttonColor = SwiftCloudApplication.getInstance().settings.getButtonColor();
		if (buttonColor == null)
			buttonColor = SwiftCloudApplication.getInstance().settings.getPrimaryColor();
		if (buttonColor.equalsIgnoreCase(""))
			buttonColor = SwiftCloudApplication.getInstance().settings.getPrimaryColor();

		// Every status icon background is filled with the same button colour, and each must be a
		// GradientDrawable for the cast.
		drawable = (GradientDrawable) searchIcon.getBackground();
		drawable.setColor(Color.parseColor(buttonColor));
		drawable = (GradientDrawable) inviteKeyIcon.getBackground();
		drawable.setColor(Color.parseColor(buttonColor));
		drawable = (GradientDrawable) youMayKnowIcon.getBackground();
		drawable.setColor(Color.parseColor(buttonColor));
		drawable = (GradientDrawable) activeIcon.getBackground();
		drawable.setColor(Color.parseColor(buttonColor));
		drawable = (GradientDrawable) pendingIcon.getBackground();
		drawable.setColor(Color.parseColor(buttonColor));
		drawable = (GradientDrawable) suspendedIcon.getBackground();
		drawable.setColor(Color.parseColor(buttonColor));
		drawable = (GradientDrawable) onStopIcon.getBackground();
		drawable.setColor(Color.parseColor(buttonColor));
        drawable = (GradientDrawable) rejectedIcon.getBackground();
        drawable.setColor(Color.parseColor(buttonColor));

		line1.setBackgroundColor(Color.parseColor(app.themeColor));
		line2.setBackgroundColor(Color.parseColor(app.themeColor));
		line3.setBackgroundColor(Color.parseColor(app.themeColor));
		line4.setBackgroundColor(Color.parseColor(app.themeColor));
		line5.setBackgroundColor(Color.parseColor(app.themeColor));
		line6.setBackgroundColor(Color.parseColor(app.themeColor));
		line7.setBackgroundColor(Color.parseColor(app.themeColor));
		line8.setBackgroundColor(Color.parseColor(app.themeColor));
                
		// Selection events go to onItemSelected, where ignoreSelection gates them.
		companySpinner.setOnItemSelectedListener(this);
		
    	String buttonTextColor = SwiftCloudApplication.getInstance().settings.getButtonTextColor();
		// Only the row labels and counts are recoloured; the title and basket badge keep their
		// layout colours.
		if (buttonTextColor != null && !buttonTextColor.equalsIgnoreCase("")) {

			searchSuppliersLabel.setTextColor(Color.parseColor(buttonTextColor));
			inviteKeyLabel.setTextColor(Color.parseColor(buttonTextColor));
			youMayKnowLabel.setTextColor(Color.parseColor(buttonTextColor));
			youMayKnowCount.setTextColor(Color.parseColor(buttonTextColor));
			activeSuppliersLabel.setTextColor(Color.parseColor(buttonTextColor));
			activeCount.setTextColor(Color.parseColor(buttonTextColor));
			pendingSuppliersLabel.setTextColor(Color.parseColor(buttonTextColor));
			pendingCount.setTextColor(Color.parseColor(buttonTextColor));
			suspendedSuppliersLabel.setTextColor(Color.parseColor(buttonTextColor));
			suspendedCount.setTextColor(Color.parseColor(buttonTextColor));
			onStopSuppliersLabel.setTextColor(Color.parseColor(buttonTextColor));
			onStopCount.setTextColor(Color.parseColor(buttonTextColor));
			rejectedRequestLabel.setTextColor(Color.parseColor(buttonTextColor));
			rejectedCount.setTextColor(Color.parseColor(buttonTextColor));
		}
                
        userId = app.getUserId();
        session = app.getAccountDetails();
		// Starts empty; onSuccess replaces this adapter once ListUserCompanies returns.
		companyAdapter = new CompanyAdapter(activity, R.layout.custom_row_spinner, new ArrayList<Company>());
		companySpinner.setAdapter(companyAdapter);
      	resizeLayout(homeButtonLayout);
      	resizeLayout(basketLayout);

		// The sync runs on its own thread, so initViews returns without waiting for it.
		new Thread(new BackgroundSyncTask(activity)).start();
	}

	/**
	 * Finds the position of the item whose company id matches companyId, ignoring case. It returns
	 * 0 when nothing matches or the list is empty, so the spinner falls back to the first company.
	 * Every item's id must be non-null.
	 */
	public final int indexOfCompany(ArrayList<Company> items, String companyId) {

		int index = 0;
		int size = items.size();

		for (int i = 0; i < size; i++) {

			Company item = items.get(i);

			// Example: ids A1, b2, C3 with companyId B2 match at i = 1, which is returned; the
			// first match wins.
			if (item.getCompanyId().equalsIgnoreCase(companyId)) {
				index = i;
				break;
			}
		}

		return  index;
	}

	/**
	 * Shows the progress dialog and sends ListUserCompanies for userId. The reply comes back to
	 * onSuccess under that purpose, and that branch leaves the dialog up for the counts request it
	 * chains.
	 */
	public final void loadUserCompanies() {

		progressDialog.show();

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair(
				"p_module", "ListUserCompanies"));
		nameValuePair.add(new BasicNameValuePair(
				"p_usr_id", userId));
		nameValuePair.add(new BasicNameValuePair(
				"p_msg",
				RequestMessageBuilder.buildListUserCompaniesMessage()));

		new ServerRequestTask(
				activity,
				nameValuePair,
				"ListUserCompanies")
				.start();
	}

	/**
	 * Requests supplier counts for the spinner's selected company, using an empty company id when
	 * the spinner or its selection is null. The dialog is shown only if it is not already up,
	 * because the ListUserCompanies branch of onSuccess calls this while it is still showing.
	 */
	public final void loadYouMayKnowSuppliers() {

		String comID = "";
		
		if (companySpinner != null) {
			
			Company item = (Company) companySpinner.getSelectedItem();
			if (item != null)
				comID = item.getCompanyId();
			}

		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair(
				"p_module", "SuppliersYouMayKnow"));
		nameValuePair.add(new BasicNameValuePair(
				"p_usr_id", userId));
		nameValuePair.add(new BasicNameValuePair(
				"p_msg",
				RequestMessageBuilder.buildSuppliersYouMayKnowMessage(comID,"Y")));

		new ServerRequestTask(
				activity,
				nameValuePair,
				"SuppliersYouMayKnow")
				.start();
	}

	/**
	 * Dispatches on purpose; any purpose other than the two handled here is ignored.
	 */
	@Override
	public void onSuccess(String purpose, Object response, ArrayList<?> list) {

		if( purpose.equals("ListUserCompanies")){

			if(list != null ){
		            	
		            	// Unchecked cast; the list is assumed to hold Company entries.
		            	companyAdapter = new CompanyAdapter(activity, R.layout.custom_row_spinner, (ArrayList<Company>) list);		
		            	// The spinner is pointed at the new adapter; onItemSelected reads
		            	// companyAdapter, so the two must change together.
		            	companySpinner.setAdapter(companyAdapter);
		
						// A previously chosen company is restored by id. With none stored, the
						// first company, if any, becomes the selected one. getSelectedCompanyId
						// must not return null here.
						if (!app.getSelectedCompanyId().equalsIgnoreCase("")) {
		
							// Example: stored id C3 with companies A1, C3 gives index 1. A stored
							// id no longer in the list gives 0, the first company, and the stored
							// id itself is left unchanged.
							int index = indexOfCompany((ArrayList<Company>) list, app.getSelectedCompanyId());
		
							// Any exception from setSelection is printed and not rethrown, so the
							// counts request below still runs.
							try {
 							
								companySpinner.setSelection(index);
							
							} catch (Exception e) {
						
								e.printStackTrace();
							}
		
						} else if (!list.isEmpty())
							app.setSelectedCompanyId(((Company) list.get(0)).getCompanyId());
		        }

		  // Runs even when list is null, in which case the spinner keeps its previous adapter.
		  loadYouMayKnowSuppliers();

		}else if( purpose.equals("SuppliersYouMayKnow")){

            // The dialog closes here whether or not the response has rows.
            if (progressDialog!=null && progressDialog.isShowing())
			     progressDialog.dismiss();

			// Only the first row is read; with no rows, campaignId and every badge keep their
			// previous values.
			if (list != null && list.size() > 0) {
			    SupplierSummary info = (SupplierSummary) list.get(0);

               // Overwrites the session campaign id set in onResume; click sends this value as
               // campID.
               campaignId = info.getCampaignId();

               // A count of "0" is shown as an empty badge
               if (!info.getYouMayKnowCount().equalsIgnoreCase("0"))
				 youMayKnowCount.setText(info.getYouMayKnowCount());
               else
                 youMayKnowCount.setText("");

			   // The zero-to-blank rule applies to every badge, and each count getter must return
			   // non-null. For example, 12 shows as 12 and 0 shows as nothing.
			   if (!info.getActiveCount().equalsIgnoreCase("0"))
				 activeCount.setText(info.getActiveCount());
               else
                 activeCount.setText("");

               if (!info.getPendingCount().equalsIgnoreCase("0"))
				 pendingCount.setText(info.getPendingCount());
               else
                 pendingCount.setText("");

               if (!info.getSuspendedCount().equalsIgnoreCase("0"))
				 suspendedCount.setText(info.getSuspendedCount());
               else
                 suspendedCount.setText("");

               if (!info.getOnStopCount().equalsIgnoreCase("0"))
				 onStopCount.setText(info.getOnStopCount());
               else
                 onStopCount.setText("");

               if (!info.getRejectedCount().equalsIgnoreCase("0"))
				 rejectedCount.setText(info.getRejectedCount());
               else
                 rejectedCount.setText("");

			}
		 }
	}
	
	/**
	 * Sets width and height to the same header button size, making the button square. The view's
	 * parent must be a RelativeLayout for the cast.
	 */
	public final void resizeLayout(RelativeLayout lay) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lay.getLayoutParams();
		lp.height = app.getHeaderButtonSize();
		lp.width = app.getHeaderButtonSize();
		lay.setLayoutParams(lp);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	/**
	 * Finishes this screen when com.swiftcloud.menu is broadcast, so one broadcast can close it; a
	 * failure in finish is only printed.
	 */
	public BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				
				finish();
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Shows the application's basket count on the badge and hides the badge when the count is null
	 * or 0, so 3 shows 3 and 0 hides it. A non-empty badge colour tints the badge background. Any
	 * Throwable there, such as an unparseable colour, is printed and the badge keeps its current
	 * colour.
	 */
	public final void updateBasketCount() {

		String basketCountText = app.getBasketCount();

		if (basketCountText != null && !basketCountText.equalsIgnoreCase("0")) {

			basketCount.setVisibility(View.VISIBLE);
			basketCount.setText(basketCountText);

			try {

				if (SwiftCloudApplication.getInstance().basketBadgeColor != null
						&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor)) {

					GradientDrawable gd = (GradientDrawable) basketCount
							.getBackground();

					gd.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
				}

			} catch (Throwable t) {

				t.printStackTrace();
			}

		} else {

			basketCount.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Raw responses do nothing here; an error closes the progress dialog of the load methods, the
	 * request having shown its message.
	 */
	@Override
	public void onNegative(String purpose, String button) {
	}

	/**
	 * Requests are sent only after initViews has created progressDialog, so it is non-null here.
	 * This method does not show the error itself.
	 */
	@Override
	public void onError(String purpose, Exception networkError) {
		progressDialog.dismiss();
	}

	@Override
	public void onPositive(String purpose, String button) {
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		// session is null when initViews did not run, so no request is sent then. Every resume
		// reloads the companies, which re-runs the counts request through onSuccess.
		if (session != null) {
		
			campaignId = session.getCampaignId();
			
			loadUserCompanies();
		}
		
		// Refreshed on every resume, so coming back from the basket shows the current count; app
		// is null when initViews did not run.
		if (app != null)
			updateBasketCount();
		
	}

	/**
	 * The first event after creation or a pause only clears ignoreSelection. Later events store
	 * the picked company id in the application and reload counts for it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		if (ignoreSelection)  // Ignore the first selection event
			ignoreSelection = false;
		else {

			if (companyAdapter != null) {
			
				// position indexes the adapter's items, which are the list handed to the adapter
				// in onSuccess.
				String comID = ((Company) companyAdapter.getItems().get(position)).getCompanyId();
				
				app.setSelectedCompanyId(comID);
				
				loadYouMayKnowSuppliers();
			}
		}	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		
		// Pairs with the registerReceiver call in initViews, which sets app before it.
		if (app != null)
			unregisterReceiver(menuReceiver);
	}
}
