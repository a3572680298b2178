/*
 * Drives a product browse screen where the user picks a company and a supplier, then a category,
 * range or brand, plus an optional keyword, and passes those choices to the product search screen.
 * Startup asks for the company list; that reply picks a company and requests its suppliers. The
 * supplier reply loads the list for the active tab and flags the other two tabs to reload when
 * shown. Categories appear either as a chain of spinners, where each choice requests the next
 * level, or, when the category-tree setting is Y, as a stack of list levels that grows by one view
 * per reply while categoryList holds the chosen path. Replies to this activity's own requests
 * arrive in onSuccess, keyed by module name, and collectSelections reads the chosen values back
 * when the browse button starts a search.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.ApiCallback;
import unnamed.Brand;
import unnamed.BrandSpinnerAdapter;
import unnamed.Category;
import unnamed.CategoryListAdapter;
import unnamed.CategorySpinnerAdapter;
import unnamed.Company;
import unnamed.CompanyAdapter;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.PreferenceStore;
import unnamed.Range;
import unnamed.RangeSpinnerAdapter;
import unnamed.RequestMessageBuilder;
import unnamed.SearchResult;
import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.Supplier;
import unnamed.SupplierSpinnerAdapter;
import unnamed.SubCategory;
import unnamed.SubCategorySpinnerAdapter;

/**
 * Serves as the ApiCallback for every request it sends except the company list, and as the
 * item-selected listener for all eight spinners. For that reason onSuccess branches on the module
 * name and onItemSelected branches on the spinner's view id.
 */
public class Browse extends BaseActivity implements ApiCallback, ServerCallback,
        AdapterView.OnItemSelectedListener {

    /**
     * Supplier id taken from the launching intent's "id" extra. When it is non-empty, each new
     * supplier list preselects the matching entry; when it is empty, the supplier spinner stays
     * where the adapter puts it.
     */
    public String requestedId = "";
    public Activity activity;
    public EditText keywordFilterEdit;
    /**
     * One-element arrays that pair each keyword field with its clear button by index. The text
     * watcher finds a field's index and toggles the button at the same index, so both arrays must
     * keep the same length and order.
     */
    public EditText[] keywordFilters = new EditText[1];
    public TextView browseLabel;
    public TextView categoryTab;
    public TextView rangeTab;
    public TextView brandTab;
    public ImageButton keywordFilterButton;
    public ImageButton keywordClearButtons[] = new ImageButton[1];
    public Button browseButton;
    public LinearLayout categoryLayout;
    public LinearLayout rangeLayout;
    public LinearLayout brandLayout;
    public Spinner supplierSpinner;
    public Spinner categorySpinner;
    public Spinner subCategorySpinner;
    public Spinner subCategory2Spinner;
    public Spinner subCategory3Spinner;
    public Spinner rangeSpinner;
    public Spinner brandSpinner;
    public Spinner companiesSpinner;
    public RelativeLayout keywordFilterLayout;
    public RelativeLayout homeButton;
    public RelativeLayout basketLayout;
    public TextView basketCount;
    public RelativeLayout subCategoryLayout;
    public RelativeLayout subCategory2Layout;
    public RelativeLayout subCategory3Layout;
    public RelativeLayout headerLayout;
    public RelativeLayout companiesLayout;
    public RelativeLayout suppliersLayout;
    public LoadingDialog loadingDialog;
    public String userId;
    /**
     * Selection ids start at "-1" and go into the list requests. The supplier reply sets
     * supplierId back to "-1" whenever the list has exactly two entries and the supplier row is
     * hidden.
     */
    public String supplierId = "-1";
    public String categoryId = "-1";
    public String subCategoryId = "-1";
    public String subCategory2Id = "-1";
    /**
     * Codes passed to the search screen. For the active tab, collectSelections fills the codes
     * from the spinners and blanks those of the other tabs, so a search carries codes from one tab
     * only.
     */
    public String categoryCode = "";
    public String subCategoryCode = "";
    public String subCategory2Code = "";
    public String subCategory3Code = "";
    public String rangeCode = "";
    public String brandCode = "";
    public String resultsPerPage = "";
    /**
     * Lists from the latest reply of each kind. Each spinner position indexes straight into its
     * list, and collectSelections and onItemSelected rely on that. null means the kind has not
     * loaded yet, and showRangeTab and showBrandTab use this to decide whether to fetch.
     */
    public ArrayList<Supplier> suppliers;
    public ArrayList<Category> categories;
    public ArrayList<SubCategory> subCategories;
    public ArrayList<SubCategory> subCategories2;
    public ArrayList<SubCategory> subCategories3;
    public ArrayList<Range> ranges;
    public ArrayList<Brand> brands;
    public PreferenceStore preferences;
    /**
     * Account reference, branch supplier id and companyId are always set together from one Company
     * entry, and all three go into every list request after the company list.
     */
    public String accountRef = "";
    public String branchSupplierId = "";
    public ArrayList<Company> companies;
    public CompanyAdapter companyAdapter;
    public String companyId = "";
    /**
     * Path of category codes chosen in the tree view, top level first, rebuilt from the title tags
     * of the level views. It is sent with each tree request and passed to the search screen;
     * clearing it makes the next tree request ask for the top level.
     */
    public ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Active tab. Only the show-tab methods set it, and initViews calls showCategoryTab before any
     * request is sent. The fetch, reply and collect code read it to decide what to load and which
     * codes to keep.
     */
    public BrowseMode tabMode;
    public IntentFilter intentFilter = new IntentFilter();
    public LinearLayout categoriesContainer;
    public LinearLayout allItemContainer;
    public LinearLayout selectionHeader;
    public TextView itemTitle;
    /**
     * Set whenever the category, first or second sub-category adapter is installed, because a
     * spinner reports its first item after it gets a new adapter. The next selection event from
     * any of those three spinners clears the flag and returns without sending a request.
     */
    public boolean ignoreNextSelection = true;
    // Flags telling a tab to reload its list the next time it is shown
    public boolean pendingCategoryLoad = false;
    public boolean pendingRangeLoad = false;
    public boolean pendingBrandLoad = false;
    /**
     * Scratch reference reused for each tab background while the tabs are restyled. Nothing reads
     * it between calls.
     */
    public GradientDrawable borderDrawable;
    /**
     * Maps label codes to the views whose text NetUtils.applyLabels may replace. initViews fills
     * it, and each tree reply points code "636" at the newest level's title view.
     */
    public HashMap<String, View> viewsByCode = new HashMap<String, View>();
    /**
     * One watcher shared by every keyword field; only onTextChanged does any work.
     */
    public TextWatcher keywordTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            for (int i = 0; i < keywordFilters.length; i++) {
                // Finds the field that changed by comparing the hash of the new text with each
                // field's current text, and stops at the first match. With a single field, only
                // index 0 is checked.
                if (s.hashCode() == keywordFilters[i].getText().hashCode()) {
                    updateKeywordClearButton(keywordFilters[i], keywordClearButtons[i], s);
                    break;
                }
            }
        }
    };
    /**
     * Finishes this screen when the menu action is broadcast, whether the broadcast comes from the
     * home button, the result dialog's Ok or another screen. The filter also includes the search
     * action, which reaches onReceive but matches no branch.
     */
    public BroadcastReceiver menuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {
                try {
                    Activity current = Browse.this;
                    if (current != null) {
                        current.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Switches to the brand tab. It moves the keyword row under the brand spinner, highlights the
     * right-hand tab, hides the other two panels and restyles the tab backgrounds. It then loads
     * brands unless a list for the current supplier is already held.
     */
    public final void showBrandTab() {
        tabMode = BrowseMode.BRAND;

        // Move keywordFilterLayout below brand layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10));
        params.addRule(RelativeLayout.BELOW, R.id.linBrand);
        keywordFilterLayout.setLayoutParams(params);

        categoryTab.setBackgroundResource(R.drawable.browse_button_left);
        categoryTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        rangeTab.setBackgroundResource(R.drawable.browse_button_middle);
        rangeTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        // Each tab background is cast to GradientDrawable right after it is set, so every tab
        // drawable resource has to be a shape. The selected tab is filled with the theme colour,
        // and all three tabs get a theme-coloured border whose width comes from browse_tab_border.
        brandTab.setBackgroundResource(R.drawable.browse_button_right_highlighted);
        brandTab.setTextColor(Color.WHITE);
        categoryLayout.setVisibility(View.GONE);
        rangeLayout.setVisibility(View.GONE);
        brandLayout.setVisibility(View.VISIBLE);
        borderDrawable = (GradientDrawable) brandTab.getBackground();
        borderDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) categoryTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) rangeTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) brandTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        // This flag forces a fetch once; otherwise a brand list that is already loaded is kept
        // and no request is sent.
        if (pendingBrandLoad) {
            pendingBrandLoad = false;
        } else if (brands != null) {
            return;
        }
        fetchBrands();
    }

    /**
     * Switches to the category tab with the same restyling as the other tabs. Unlike range and
     * brand, it reloads only when pendingCategoryLoad is set, so a category list that is loaded,
     * or not yet loaded, never causes a fetch here. The supplier reply is what normally loads
     * categories.
     */
    public final void showCategoryTab() {
        tabMode = BrowseMode.CATEGORY;

        // Move keywordFilterLayout below category layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10));
        params.addRule(RelativeLayout.BELOW, R.id.linCategory);
        keywordFilterLayout.setLayoutParams(params);

        categoryTab.setBackgroundResource(R.drawable.browse_button_left_highlighted);
        categoryTab.setTextColor(Color.WHITE);
        rangeTab.setBackgroundResource(R.drawable.browse_button_middle);
        rangeTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        brandTab.setBackgroundResource(R.drawable.browse_button_right);
        brandTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) categoryTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) rangeTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) brandTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) categoryTab.getBackground();
        borderDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        categoryLayout.setVisibility(View.VISIBLE);
        rangeLayout.setVisibility(View.GONE);
        brandLayout.setVisibility(View.GONE);

        // Reload the category list if flagged
        if (pendingCategoryLoad) {
            // Clearing the flag first means later tab switches do not reload again until a new
            // supplier reply, or the path with no companies, sets it.
            pendingCategoryLoad = false;
            //Check if category-tree to be loaded
            if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCategoryTree()) && SwiftCloudApplication.getInstance().settings.getCategoryTree().equalsIgnoreCase("Y")) {
                // A reload starts again from the top level.
                categoryList.clear();
                loadCategoryTree();

                // svMain is shown together with the tree and hidden together with the spinner
                // form, the same pairing used everywhere the code chooses between the two forms.
                ConstraintLayout constraintLayout = findViewById(R.id.svMain);
                constraintLayout.setVisibility(View.VISIBLE);

                //Show categories container
                categoriesContainer.setVisibility(View.VISIBLE);
                categoryLayout.setVisibility(View.GONE);

            } else {

                fetchCategories();

                ConstraintLayout constraintLayout = findViewById(R.id.svMain);
                constraintLayout.setVisibility(View.GONE);

                //Show the category spinners instead of the tree
                categoriesContainer.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the clear button only while the field has text, and removes any error message from the
     * field on every edit. Nothing happens if either view is null.
     */
    public final void updateKeywordClearButton(EditText keywordFilter, ImageButton keywordClearButton, CharSequence s) {
        if ((keywordFilter != null) && (keywordClearButton != null)) {
            keywordClearButton.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
            keywordFilter.setError(null);
        }
    }

    /**
     * Requests the flat category list for the spinner form, and only while the category tab is
     * active; otherwise it just closes the loading dialog. The dialog is shown here only when a
     * category list was loaded before, so the first load sends its request without showing it
     * here.
     */
    public final void fetchCategories() {
        if (tabMode.equals(BrowseMode.CATEGORY)) {
            if (categories != null) {
                showLoading();
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module", "ProductCategoryList"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
            // The message carries the current company, supplier, account reference and branch
            // supplier id, so these fields must be set before the call. onSuccess handles the
            // reply under the module name "ProductCategoryList".
            nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.categoryListMessage(companyId, supplierId, accountRef, branchSupplierId)));
            new ServerRequestTask(activity, nameValuePairs, "ProductCategoryList").start();
        } else {
            dismissLoading();
        }
    }

    //Load Category Tree
    public final void loadCategoryTree() {
        // Requests one tree level for the path in categoryList; an empty path means the top level.
        // As in fetchCategories, any tab other than category only closes the dialog. Each reply
        // adds one level view in the "ProductCategoryList1" branch of onSuccess.
        if (tabMode.equals(BrowseMode.CATEGORY)) {
            showLoading();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module", "ProductCategoryList1"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
            nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.categoryTreeMessage(companyId, supplierId, accountRef, branchSupplierId, categoryList)));

            new ServerRequestTask(activity, nameValuePairs, "ProductCategoryList1").start();
        } else {
            dismissLoading();
        }
    }


    /**
     * Requests the brand list for the current company and supplier. It runs whichever tab is
     * active and always shows the loading dialog, which the "ListProductBrand" reply or onError
     * closes.
     */
    public final void fetchBrands() {
        showLoading();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "ListProductBrand"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.brandListMessage(companyId, supplierId, accountRef, branchSupplierId)));
        new ServerRequestTask(activity, nameValuePairs, "ListProductBrand").start();
    }

    /**
     * Requests the range list for the current company and supplier, following the same pattern as
     * fetchBrands; the "ListProductRange" reply closes the dialog.
     */
    public final void fetchRanges() {
        showLoading();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "ListProductRange"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.rangeListMessage(companyId, supplierId, accountRef, branchSupplierId)));
        new ServerRequestTask(activity, nameValuePairs, "ListProductRange").start();
    }

    /**
     * Requests the second sub-category level under categoryId and subCategoryId; the category and
     * first sub-category selections set both before this runs. The reply fills its spinner only
     * when it holds more than one entry.
     */
    public final void fetchSubCategory2() {

        showLoading();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "SubProductCategoryList2"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.subCategory2ListMessage(companyId, supplierId, categoryId, subCategoryId, accountRef, branchSupplierId)));
        new ServerRequestTask(activity, nameValuePairs, "SubProductCategoryList2").start();
    }

    /**
     * Requests the third sub-category level. subCategory2Id has to be set first, and the
     * spnSubCategory2 branch of onItemSelected does that just before calling.
     */
    public final void fetchSubCategory3() {

        showLoading();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "SubProductCategoryList3"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.subCategory3ListMessage(companyId, supplierId, categoryId, subCategoryId, subCategory2Id, accountRef, branchSupplierId)));
        new ServerRequestTask(activity, nameValuePairs, "SubProductCategoryList3").start();
    }

    /**
     * Requests the first sub-category level under categoryId, which the category spinner's
     * selection sets before calling.
     */
    public final void fetchSubCategory() {

        showLoading();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "SubProductCategoryList"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.subCategoryListMessage(companyId, supplierId, categoryId, accountRef, branchSupplierId)));
        new ServerRequestTask(activity, nameValuePairs, "SubProductCategoryList").start();
    }

    /**
     * Requests suppliers for the chosen company. Its reply loads the active tab's list and flags
     * the others, so every reload after a company change starts here.
     */
    public final void fetchSupplierList() {
        showLoading();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "SupplierListBrowse"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.supplierListMessage(companyId, accountRef, branchSupplierId)));
        new ServerRequestTask(activity, nameValuePairs, "SupplierListBrowse").start();
    }

    /**
     * Starts the loading chain. The company reply chooses a company and calls fetchSupplierList,
     * or, when there is no company, loads the category tab directly. Both callbacks close the
     * dialog with cancel.
     */
    public final void fetchCompanies() {
        loadingDialog.show();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "ListCompanyAccountSearch"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.companyAccountSearchMessage()));
        // Uses its own callback, so company results never reach this activity's onSuccess.
        new ServerRequestTask(activity, nameValuePairs, "ListCompanyAccountSearch", new ApiCallback() {

            @Override
            public void onSuccess(String module, Object result, ArrayList<?> objects) {
                loadingDialog.cancel();
                // A null or empty list takes the else branch, the same as a user with no company.
                if ((objects != null) && objects.size() > 0) {
                    companies = (ArrayList<Company>) objects;
                    companyAdapter = new CompanyAdapter(activity, R.layout.custom_row_spinner, companies);
                    companiesSpinner.setAdapter(companyAdapter);

                    // Restore the last chosen company
                    String cmpId = preferences.getString("browseCmpId");

                    // Looks up the stored id without regard to case; on a match, the spinner and
                    // the three company fields move to that entry. If anything in the lookup
                    // throws, the first company is used instead.
                    if ((cmpId != null) && !cmpId.equalsIgnoreCase("")) {
                        //Check if cmpId exist in the list
                        try {
                            int cmpPosition = 0;
                            for (int i = 0; i < companies.size(); i++) {
                                if (companies.get(i).getCompanyId().equalsIgnoreCase(cmpId)) {
                                    companyId = companies.get(i).getCompanyId();
                                    accountRef = companies.get(i).getAccountRef();
                                    branchSupplierId = companies.get(i).getBranchSupplierId();
                                    cmpPosition = i;
                                    break;
                                }
                            }
                            // Passing false as the second argument selects the item without
                            // animating the spinner.
                            companiesSpinner.setSelection(cmpPosition, false);
                        } catch (Exception e) {
                            companiesSpinner.setSelection(0, false);
                            companyId = companies.get(0).getCompanyId();
                            accountRef = companies.get(0).getAccountRef();
                            branchSupplierId = companies.get(0).getBranchSupplierId();
                        }
                    } else {
                        companiesSpinner.setSelection(0, false);
                        companyId = companies.get(0).getCompanyId();
                        accountRef = companies
                                .get(0).getAccountRef();
                        branchSupplierId = companies.get(0).getBranchSupplierId();
                    }

                    companiesSpinner.setOnItemSelectedListener(Browse.this);
                    // The company row is shown only when there are more than two entries; with one
                    // or two, it keeps the visibility the layout gave it.
                    if (companies.size() > 2) {
                        companiesLayout.setVisibility(View.VISIBLE);
                    }

                    // The selection above was made before the listener was attached, so it reports
                    // no selection: the chosen company's suppliers are requested here.
                    fetchSupplierList();
                } else {
                    // No company (the guest): no supplier list follows, so the tab's list loads now.
                    pendingCategoryLoad = true;
                    showCategoryTab();
                }
            }

            @Override
            public void onError(String module, Exception ex) {
                // On failure only the dialog closes; no supplier or category request follows, so
                // the lists stay empty.
                loadingDialog.cancel();
            }
        }).start();
    }

    /**
     * Closes the loading dialog only if it exists and is showing, so a reply handler can call it
     * whether or not its request showed the dialog.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Binds the views, wires the listeners, applies the settings and starts the company request.
     * onCreate calls it once, and only when NetUtils.canProceed returns true; otherwise these
     * fields stay unset.
     */
    public void initViews() {
        activity = Browse.this;
        loadingDialog = new LoadingDialog(activity);
        preferences = new PreferenceStore(activity);
        userId = SwiftCloudApplication.getInstance().getUserId();
        intentFilter.addAction("com.swiftcloud.menu");
        intentFilter.addAction("com.swiftcloud.search");
        // Registered here and unregistered in onDestroy. Both the menu and the search actions are
        // in the filter.
        this.registerReceiver(menuReceiver, intentFilter);
        browseLabel = (TextView) findViewById(R.id.txtBrowse);
        categoryTab = (TextView) findViewById(R.id.txtCategory);
        rangeTab = (TextView) findViewById(R.id.txtRange);
        brandTab = (TextView) findViewById(R.id.txtBrand);
        basketCount = (TextView) findViewById(R.id.txtBasket);
        categoryLayout = (LinearLayout) findViewById(R.id.linCategory);
        rangeLayout = (LinearLayout) findViewById(R.id.linRange);
        brandLayout = (LinearLayout) findViewById(R.id.linBrand);
        selectionHeader = (LinearLayout) findViewById(R.id.linSelectionHeader);
        browseButton = (Button) findViewById(R.id.btnBrowse);
        itemTitle = (TextView) findViewById(R.id.tvItemTitle);

        keywordFilterButton = (ImageButton) findViewById(R.id.ibtnKeywordFilter);
        keywordFilterEdit = (EditText) findViewById(R.id.edtKeywordFilter);
        supplierSpinner = (Spinner) findViewById(R.id.spnSuppliers);
        categorySpinner = (Spinner) findViewById(R.id.spnCategory);
        subCategorySpinner = (Spinner) findViewById(R.id.spnSubCategory);
        subCategory2Spinner = (Spinner) findViewById(R.id.spnSubCategory2);
        subCategory3Spinner = (Spinner) findViewById(R.id.spnSubCategory3);
        rangeSpinner = (Spinner) findViewById(R.id.spnRange);
        brandSpinner = (Spinner) findViewById(R.id.spnBrand);
        companiesSpinner = (Spinner) findViewById(R.id.spnCompanies);
        keywordFilterLayout = (RelativeLayout) findViewById(R.id.relKeywordFilter);
        homeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
        basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        subCategoryLayout = (RelativeLayout) findViewById(R.id.relSubCategory);
        subCategory2Layout = (RelativeLayout) findViewById(R.id.relSubCategory2);
        subCategory3Layout = (RelativeLayout) findViewById(R.id.relSubCategory3);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        companiesLayout = (RelativeLayout) findViewById(R.id.relCompanies);
        suppliersLayout = (RelativeLayout) findViewById(R.id.relSuppliers);

        // Category List
        categoriesContainer = (LinearLayout) findViewById(R.id.llListCategoriesParent);
        allItemContainer = (LinearLayout) findViewById(R.id.ll_browseAllItemContainer);

        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        browseButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        // Fills the one-element arrays the watcher scans. This must happen before the watcher is
        // attached below, because the watcher reads from the arrays.
        keywordFilters[0] = keywordFilterEdit;
        keywordClearButtons[0] = keywordFilterButton;

        for (int i = 0; i < keywordFilters.length; i++) {
            keywordFilters[i].addTextChangedListener(keywordTextWatcher);
        }

        // The company spinner is not wired here; the company reply attaches its listener after
        // making the first selection.
        supplierSpinner.setOnItemSelectedListener(this);
        categorySpinner.setOnItemSelectedListener(this);
        subCategorySpinner.setOnItemSelectedListener(this);
        subCategory2Spinner.setOnItemSelectedListener(this);
        subCategory3Spinner.setOnItemSelectedListener(this);
        rangeSpinner.setOnItemSelectedListener(this);
        brandSpinner.setOnItemSelectedListener(this);

        browseLabel.setTypeface(FontManager.getInstance().getTypeface());
        categoryTab.setTypeface(FontManager.getInstance().getTypeface());
        rangeTab.setTypeface(FontManager.getInstance().getTypeface());
        brandTab.setTypeface(FontManager.getInstance().getTypeface());
        browseButton.setTypeface(FontManager.getInstance().getTypeface());
        keywordFilterEdit.setTypeface(FontManager.getInstance().getTypeface());
        basketCount.setTypeface(FontManager.getInstance().getTypeface());


        // The id extra names the supplier to preselect once the supplier list arrives.
        if (getIntent().hasExtra("id")) {
            requestedId = getIntent().getStringExtra("id");
        }

        // Start on the category tab; its list loads once the company's suppliers are known, or
        // once the company reply holds none
        pendingCategoryLoad = false;
        // With the flag false, this call only styles the tabs and sets the mode to CATEGORY; no
        // request is sent.
        showCategoryTab();

        // The tree container is then shown and the spinner row hidden until the supplier
        // list's reply loads the list in the form the settings choose.
        ConstraintLayout constraintLayout = findViewById(R.id.svMain);
        constraintLayout.setVisibility(View.VISIBLE);

        //Show categories container
        categoriesContainer.setVisibility(View.VISIBLE);
        categoryLayout.setVisibility(View.GONE);
        selectionHeader.setVisibility(View.GONE);

        fetchCompanies();

        // Makes the home and basket buttons square, using the application's icon size.
        setLayoutSize(homeButton);
        setLayoutSize(basketLayout);

        // Reuses the button's existing params, which must be RelativeLayout params. The height
        // comes from the application's button height and each margin from the dp_10 dimension.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) browseButton.getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getButtonHeight();
        params.setMargins(
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10)
        );
        browseButton.setLayoutParams(params);

        //Set category/tab names from the settings
        String strCat = SwiftCloudApplication.getInstance().settings.getCategoryLabel();
        String strRng = SwiftCloudApplication.getInstance().settings.getRangeLabel();
        String strBnd = SwiftCloudApplication.getInstance().settings.getBrandLabel();

        // Each tab keeps its text from the layout when its setting is null or empty.
        if ((strCat != null) && (!strCat.equalsIgnoreCase(""))) {
            categoryTab.setText(strCat);
        }
        if ((strRng != null) && (!strRng.equalsIgnoreCase(""))) {
            rangeTab.setText(strRng);
        }
        if ((strBnd != null) && (!strBnd.equalsIgnoreCase(""))) {
            brandTab.setText(strBnd);
        }

        //Enable/Disable range, brand according to the settings
        if (SwiftCloudApplication.getInstance().settings.getRangeEnabled().equalsIgnoreCase("Y")) {
            rangeTab.setVisibility(View.VISIBLE);
        } else {
            rangeTab.setVisibility(View.GONE);
        }

        if (SwiftCloudApplication.getInstance().settings.getBrandEnabled().equalsIgnoreCase("Y")) {
            brandTab.setVisibility(View.VISIBLE);
        } else {
            brandTab.setVisibility(View.GONE);
        }

        // The tab header shows when either range or brand is enabled, but the check that follows
        // hides it again whenever the range setting is exactly N, whatever the brand setting.
        if (
                SwiftCloudApplication.getInstance().settings.getRangeEnabled().equalsIgnoreCase("Y")
                        || SwiftCloudApplication.getInstance().settings.getBrandEnabled().equalsIgnoreCase("Y")
        ) {
            selectionHeader.setVisibility(View.VISIBLE);
        } else {
            selectionHeader.setVisibility(View.GONE);
        }

        String strRangeAvailable = SwiftCloudApplication.getInstance().settings.getRangeEnabled();
        if ((strRangeAvailable != null) && strRangeAvailable.equalsIgnoreCase("N")) {
            selectionHeader.setVisibility(View.GONE);
        }

        // Rename Fields
        viewsByCode.put("507", browseLabel);
        viewsByCode.put("508", keywordFilterEdit);
        viewsByCode.put("509", browseButton);
        viewsByCode.put("636", itemTitle);

        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getRenameFields()) && SwiftCloudApplication.getInstance().settings.getRenameFields().equalsIgnoreCase("Y")) {
            if ((SwiftCloudApplication.getInstance().getLabelStore().getLabels() != null)) {
                NetUtils.applyLabels(viewsByCode, SwiftCloudApplication.getInstance().getLabelStore().getLabels());
            }
        }

    }

    /**
     * Switches to the range tab with the middle tab highlighted and the keyword row placed under
     * the range spinner, then loads ranges if needed.
     */
    public final void showRangeTab() {
        tabMode = BrowseMode.RANGE;

        // Move keywordFilterLayout below range layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10));
        params.addRule(RelativeLayout.BELOW, R.id.linRange);
        keywordFilterLayout.setLayoutParams(params);

        categoryTab.setBackgroundResource(R.drawable.browse_button_left);
        categoryTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        rangeTab.setBackgroundResource(R.drawable.browse_button_middle_highlighted);
        rangeTab.setTextColor(Color.WHITE);
        brandTab.setBackgroundResource(R.drawable.browse_button_right);
        brandTab.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        categoryLayout.setVisibility(View.GONE);
        rangeLayout.setVisibility(View.VISIBLE);
        brandLayout.setVisibility(View.GONE);
        borderDrawable = (GradientDrawable) rangeTab.getBackground();
        borderDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) categoryTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) rangeTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        borderDrawable = (GradientDrawable) brandTab.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.browse_tab_border), Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        // Follows the same rule as the brand tab: a pending flag forces one fetch, a list that is
        // already loaded is kept, and a list that was never loaded is fetched.
        if (pendingRangeLoad) {
            pendingRangeLoad = false;
        } else if (ranges != null) {
            return;
        }
        fetchRanges();
    }

    /**
     * Sets a ListView's height so every row shows at once. It measures each row view the adapter
     * produces and adds the dividers between rows. For example, three rows of 48px with a 1px
     * divider give 3 × 48 + 1 × 2 = 146px.
     */
    public void fitListViewHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // The width spec uses UNSPECIFIED mode, so row width is not constrained while measuring;
        // only the total height is used.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.UNSPECIFIED);

        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing the previous row back as the convert view lets the adapter reuse it for the
            // next position.
            view = adapter.getView(i, view, list);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        // There is one divider fewer than there are rows, so the divider height is multiplied by
        // the count minus one.
        params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
        list.setLayoutParams(params);
        list.requestLayout();
    }

    /**
     * Selects the last supplier whose id matches requestedId, ignoring case, because the loop does
     * not stop at a match. If none matches, position 0 is selected.
     */
    public final void selectSupplierById(ArrayList<Supplier> suppliers) {
        int supplierPosition = 0;
        for (int i = 0; i < suppliers.size(); i++) {
            if (suppliers.get(i).getId().equalsIgnoreCase(requestedId)) {
                supplierPosition = i;
            }
        }
        supplierSpinner.setSelection(supplierPosition);
    }

    /**
     * The title is removed and keep-screen-on is set before setContentView, because
     * requestWindowFeature has to come before content is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.browse);
        if (NetUtils.canProceed(this)) {
            initViews();
        }

    }

    /**
     * Sets both the width and height of the layout to the application's icon size; the layout's
     * params must be RelativeLayout params.
     */
    public final void setLayoutSize(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getIconSize();
        params.width = SwiftCloudApplication.getInstance().getIconSize();
        layout.setLayoutParams(params);
    }

    /**
     * Plays the slide-out animation after the default back handling. The home button's click case
     * calls this too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Reads spinner positions into the ids and codes the search screen receives. supplierId is
     * read again whenever a supplier list exists. For the active tab, each level's code comes from
     * its list at the spinner's position, and the other tabs' codes are blanked. A sub-category
     * level is read only while its row is visible, so a hidden deeper level left from an earlier
     * choice sends an empty code.
     */
    public final void collectSelections() {

        if (suppliers != null) {
            int pos = supplierSpinner.getSelectedItemPosition();
            supplierId = suppliers.get(pos).getId();
        }

        if (tabMode.equals(BrowseMode.CATEGORY)) {

            if (categories != null) {
                int pos = categorySpinner.getSelectedItemPosition();
                categoryCode = categories.get(pos).getCode();
            }

            if ((subCategories != null) && (subCategoryLayout.getVisibility() == View.VISIBLE)) {
                int pos = subCategorySpinner.getSelectedItemPosition();
                subCategoryCode = subCategories.get(pos).getCode();
            } else {
                subCategoryCode = "";
            }

            if ((subCategories2 != null) && (subCategory2Layout.getVisibility() == View.VISIBLE)) {
                int pos = subCategory2Spinner.getSelectedItemPosition();
                subCategory2Code = subCategories2.get(pos).getCode();
            } else {
                subCategory2Code = "";
            }

            if ((subCategories3 != null)
                    && (subCategory3Layout.getVisibility() == View.VISIBLE)) {
                int pos = subCategory3Spinner.getSelectedItemPosition();
                subCategory3Code = subCategories3.get(pos).getCode();
            } else {
                subCategory3Code = "";
            }

            rangeCode = "";
            brandCode = "";

        } else if (tabMode.equals(BrowseMode.RANGE)) {

            if (ranges != null) {
                int pos = rangeSpinner.getSelectedItemPosition();
                rangeCode = ranges.get(pos).getCode();
            }

            categoryCode = "";
            subCategoryCode = "";
            subCategory2Code = "";
            subCategory3Code = "";
            brandCode = "";

        } else if (tabMode.equals(BrowseMode.BRAND)) {
            if (brands != null) {
                int pos = brandSpinner.getSelectedItemPosition();
                brandCode = brands.get(pos).getCode();
            }

            categoryCode = "";
            subCategoryCode = "";
            subCategory2Code = "";
            subCategory3Code = "";
            rangeCode = "";
        }
    }

    /**
     * The badge is hidden when the count is null or "0"; any other string is shown as it is. The
     * badge colour is optional, and a bad colour string or a background that is not a shape is
     * caught, so the count still shows.
     */
    public final void showBasketCount() {
        String count = SwiftCloudApplication.getInstance().getBasketCount();

        if ((count != null) && (!count.equalsIgnoreCase("0"))) {
            basketCount.setVisibility(View.VISIBLE);
            basketCount.setText(count);

            try {
                if ((SwiftCloudApplication.getInstance().basketBadgeColor != null) && (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor))) {
                    GradientDrawable shape = (GradientDrawable) basketCount.getBackground();
                    shape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            basketCount.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the basket badge each time the screen comes back to the front, for example after
     * the basket or search screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        showBasketCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the loading dialog only if it exists and is not already showing, so several requests
     * in a row share one dialog.
     */
    public final void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Unregistering inside a try means that when initViews never ran and the receiver was never
     * registered, the resulting exception is only logged.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        try {
            if (menuReceiver != null) {
                unregisterReceiver(menuReceiver);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * One click handler for the screen's views, dispatched by view id; ids not listed here return
     * without doing anything.
     */
    public void click(View v) {
        switch (v.getId()) {

            case R.id.txtCategory:
                showCategoryTab();
                break;

            case R.id.txtRange:
                showRangeTab();
                break;

            case R.id.txtBrand:
                showBrandTab();
                break;

            // Each arrow view opens its spinner's dropdown by simulating a tap on the spinner.
            case R.id.relArrowCompanies:
                companiesSpinner.performClick();
                break;

            case R.id.relArrowSupplier:
                supplierSpinner.performClick();
                break;

            case R.id.relArrowCategory:
                categorySpinner.performClick();
                break;

            case R.id.relArrowSubCategory:
                subCategorySpinner.performClick();
                break;

            case R.id.relArrowSubcategory2:
                subCategory2Spinner.performClick();
                break;

            case R.id.relArrowSubcategory3:
                subCategory3Spinner.performClick();
                break;

            case R.id.relArrowRange:
                rangeSpinner.performClick();
                break;

            case R.id.relArrowBrand:
                brandSpinner.performClick();
                break;

            // Broadcasts the menu action, which this screen's own receiver also gets, and it
            // finishes the screen; back handling then plays the slide animation.
            case R.id.relHomeButton:
                Intent menuIntent = new Intent();
                menuIntent.setAction("com.swiftcloud.menu");
                sendBroadcast(menuIntent);
                onBackPressed();
                break;

            // Clears the application's basket flag before opening the basket screen.
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setBasketFlag(false);
                Intent basketIntent = new Intent(activity, Basket.class);
                startActivity(basketIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            // Collects the selections first so the extras carry the active tab's codes. The
            // keyword is trimmed and is empty when nothing is typed. Request code 1 is the one
            // onActivityResult checks.
            case R.id.btnBrowse:
                String keyword = keywordFilterEdit.getText().toString().trim();
                collectSelections();
                Intent intent = new Intent(activity, ProductSearch.class);
                intent.putExtra("serach", keyword);
                intent.putExtra("suppID", supplierId);
                intent.putExtra("cat", categoryCode);
                intent.putExtra("subcat", subCategoryCode);
                intent.putExtra("subcat2", subCategory2Code);
                intent.putExtra("subcat3", subCategory3Code);
                intent.putExtra("range", rangeCode);
                intent.putExtra("brand", brandCode);
                intent.putExtra("rpp", resultsPerPage);
                intent.putExtra("cmpID", companyId);
                intent.putExtra("accountRef", accountRef);
                intent.putExtra("bSuppId", branchSupplierId);
                intent.putExtra("categoryList", categoryList);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            // Clearing the text fires the watcher, which hides this button again.
            case R.id.ibtnKeywordFilter:
                keywordFilterEdit.setText("");
                break;

            // Tapping the range or brand row fetches its list again, whether or not a list is
            // already loaded.
            case R.id.relRange:
                fetchRanges();
                break;

            case R.id.relBrand:
                fetchBrands();
                break;

            default:
                return;

        }

    }

    /**
     * Handles every reply this activity requested, branching on the module name. Each branch
     * except the supplier one closes the loading dialog first, because the supplier branch sends
     * another request straight away. A null list skips the part of each branch that installs new
     * data.
     */
    @Override
    public void onSuccess(String module, Object result, ArrayList<?> objects) {
        if (module.equals("SupplierListBrowse")) {
            if ((objects != null)) {

                suppliers = (ArrayList<Supplier>) objects;
                SupplierSpinnerAdapter supplierSpinnerAdapter = new SupplierSpinnerAdapter(activity, R.layout.custom_row_spinner, suppliers);
                supplierSpinner.setAdapter(supplierSpinnerAdapter);

                // A list of exactly two entries hides the supplier row and sends "-1", the value
                // supplierId starts with; any other size shows the row.
                if (objects.size() == 2) {
                    suppliersLayout.setVisibility(View.GONE);
                    supplierId = "-1";
                } else {
                    suppliersLayout.setVisibility(View.VISIBLE);
                    if ((requestedId != null) && !requestedId.equalsIgnoreCase("")) {
                        selectSupplierById(suppliers);
                    }
                    // The supplier shown, whose selection the spinner reports once it lays out.
                    supplierId = suppliers.get(supplierSpinner.getSelectedItemPosition()).getId();
                }

                // Only the active tab's list is fetched now. The other two tabs are flagged, so
                // switching to them fetches again for the new supplier.
                if (tabMode.equals(BrowseMode.CATEGORY)) {
                    if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCategoryTree()) && SwiftCloudApplication.getInstance().settings.getCategoryTree().equalsIgnoreCase("Y")) {
                        // A reload starts again from the top level.
                        categoryList.clear();
                        loadCategoryTree();

                        ConstraintLayout constraintLayout = findViewById(R.id.svMain);
                        constraintLayout.setVisibility(View.VISIBLE);

                        //Show categories container
                        categoriesContainer.setVisibility(View.VISIBLE);
                        categoryLayout.setVisibility(View.GONE);
                    } else {
                        fetchCategories();

                        ConstraintLayout constraintLayout = findViewById(R.id.svMain);
                        constraintLayout.setVisibility(View.GONE);

                        //Show the category spinners instead of the tree
                        categoriesContainer.setVisibility(View.GONE);
                        categoryLayout.setVisibility(View.VISIBLE);
                    }
                    pendingBrandLoad = true;
                    pendingRangeLoad = true;
                } else if (tabMode.equals(BrowseMode.RANGE)) {
                    fetchRanges();
                    pendingCategoryLoad = true;
                    pendingBrandLoad = true;
                } else if (tabMode.equals(BrowseMode.BRAND)) {
                    fetchBrands();
                    pendingCategoryLoad = true;
                    pendingRangeLoad = true;
                }
            }
        } else if (module.equals("ProductCategoryList")) {
            // Switches to the spinner form: hides svMain, places the keyword row under the
            // category spinners, installs the new category adapter and sets ignoreNextSelection,
            // so the adapter's first selection does not request sub-categories.
            dismissLoading();

            ConstraintLayout constraintLayout = findViewById(R.id.svMain);
            constraintLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10));
            params.addRule(RelativeLayout.BELOW, R.id.linCategory);
            keywordFilterLayout.setLayoutParams(params);

            if ((objects != null)) {


                ignoreNextSelection = true;

                categoriesContainer.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.VISIBLE);

                categories = (ArrayList<Category>) objects;
                CategorySpinnerAdapter categorySpinnerAdapter = new CategorySpinnerAdapter(activity, R.layout.custom_row_spinner, categories);
                categorySpinner.setAdapter(categorySpinnerAdapter);
                categorySpinner.setVisibility(View.VISIBLE);

            }
        } else if (module.equals("ProductCategoryList1")) {
            // A tree reply adds one level. The keyword row is kept above the browse button by
            // adding an ABOVE rule to its current params.
            dismissLoading();
            final LayoutInflater inflater = LayoutInflater.from(activity);

            ConstraintLayout constraintLayout = findViewById(R.id.svMain);
            constraintLayout.setVisibility(View.VISIBLE);


            // Set Layout Params for list of Categories

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keywordFilterLayout.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.btnBrowse);
            keywordFilterLayout.setLayoutParams(params);

            if ((objects != null)) {
                ignoreNextSelection = true;

                categoriesContainer.setVisibility(View.VISIBLE);
                categoryLayout.setVisibility(View.GONE);
                // In tree mode the company row and the tab header are hidden, so the tree is the
                // only thing left to choose from.
                companiesLayout.setVisibility(View.GONE);
                selectionHeader.setVisibility(View.GONE);

                // Each tree response adds one more level view to categoriesContainer, so the
                // container's children are the path from the top level down to the level just
                // loaded. A top-level response (no path chosen) replaces the levels shown.
                if (categoryList.isEmpty()) {
                    categoriesContainer.removeAllViews();
                }
                final View item = inflater.inflate(R.layout.browse_item_layout, null);

                final LinearLayout titleContainer = (LinearLayout) item.findViewById(R.id.ll_browseTitleItemContainer);
                final ListView categoriesList = (ListView) item.findViewById(R.id.listCategories);
                final TextView titleView = (TextView) item.findViewById(R.id.tvItemTitle);
                final ImageView seeAllView = (ImageView) item.findViewById(R.id.tvItemSeeAll);
                final View separatorView = item.findViewById(R.id.view_separator);

                // The adapter receives this level's depth, which is the number of levels already
                // in the container. For example, the top level gets 0 and the level under the path
                // [A, B] gets 2.
                final CategoryListAdapter categoryAdapter = new CategoryListAdapter(activity, (ArrayList<Category>) objects, categoriesContainer.getChildCount());
                categoriesList.setAdapter(categoryAdapter);
                // The list is measured before its level view is attached, so its width is still 0,
                // and row heights come from the UNSPECIFIED width spec.
                fitListViewHeight(categoriesList);

                // A new level starts with its list showing: the title row and the separator are
                // hidden.
                titleContainer.setVisibility(View.GONE);

                // Show ListView
                categoriesList.setVisibility(View.VISIBLE);

                // Hide Separator View
                separatorView.setVisibility(View.GONE);

                viewsByCode.put("636", titleView);

                categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                        // Collapses this level into a title row that shows the chosen name, and
                        // stores the item's code as the title's tag. The path below is rebuilt
                        // from those tags.
                        Category selectedItem = (Category) categoryAdapter.getItem(index);

                        // Show Title LinearLayout
                        titleContainer.setVisibility(View.VISIBLE);
                        // Hide ListView
                        categoriesList.setVisibility(View.GONE);

                        // Show Separator View
                        separatorView.setVisibility(View.VISIBLE);

                        // Set Title Text
                        titleView.setText(selectedItem.getName());

                        // Set ImageView Visible
                        seeAllView.setVisibility(View.VISIBLE);

                        titleView.setTag(selectedItem.getCode());

                        // Finds this level's position in the container through the title row's
                        // parent, then hides the see-all arrow on every level above it, so only
                        // the deepest chosen title offers it.
                        int currentIndexInContainer = categoriesContainer.indexOfChild((ViewGroup) titleContainer.getParent());

                        if (currentIndexInContainer < categoriesContainer.getChildCount()) {
                            for (int i = 0; i < currentIndexInContainer; i++) {
                                ImageView arrowTitleImageView = (ImageView) categoriesContainer.getChildAt(i).findViewById(R.id.ll_browseTitleItemContainer).findViewById(R.id.tvItemSeeAll);
                                arrowTitleImageView.setVisibility(View.INVISIBLE);
                                categoriesContainer.invalidate();
                            }
                        }
                        // Rebuilds the path from the title tag of every level, top level first.
                        // For example, levels chosen as A and B and a newly clicked C give [A, B,
                        // C].
                        if (categoryList != null) {
                            categoryList.clear();
                            for (int i = 0; i < categoriesContainer.getChildCount(); i++) {
                                if (categoriesContainer.getChildAt(i) != null) {
                                    TextView childTitleView = (TextView) categoriesContainer.getChildAt(i).findViewById(R.id.tvItemTitle);
                                    String catCode = (String) childTitleView.getTag();
                                    categoryList.add(catCode);
                                }
                            }
                        }
                        // Retrieve Categories
                        if (Integer.parseInt(selectedItem.getSubCategoryCount()) > 0) {
                            loadCategoryTree();
                            ConstraintLayout constraintLayout = findViewById(R.id.svMain);
                            constraintLayout.setVisibility(View.VISIBLE);

                            categoriesContainer.setVisibility(View.VISIBLE);
                            categoryLayout.setVisibility(View.GONE);
                            selectionHeader.setVisibility(View.GONE);
                        } else {
                            // performClick runs the browse button's case in click, which collects
                            // the selections and passes categoryList to the search screen.
                            browseButton.performClick();
                            titleContainer.setVisibility(View.GONE);
                            categoriesList.setVisibility(View.VISIBLE);
                            separatorView.setVisibility(View.GONE);
                        }
                    }
                });


                titleContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Clicking a chosen title goes back to that level: every deeper level is
                        // removed and this level shows its list again, and the path keeps only the
                        // levels above it.
                        final int currentIndexInContainer = categoriesContainer.indexOfChild((ViewGroup) titleContainer.getParent());
                        // Drops this level's code and every deeper one from the path. For example,
                        // with path [A, B, C], clicking level 1's title calls subList(1,
                        // 3).clear() and leaves [A].
                        categoryList.subList(currentIndexInContainer, categoryList.size()).clear();
                        int containerChildCount = categoriesContainer.getChildCount();
                        // Removes the deeper level views from the end back to just after this one.
                        // The level above then gets its see-all arrow back; at the top level, the
                        // reset-all row is hidden because only one level is left.
                        if ((currentIndexInContainer + 1) < containerChildCount) {

                            for (int i = (containerChildCount - 1); i > currentIndexInContainer; i--) {
                                categoriesContainer.removeViewAt(i);
                                categoriesContainer.invalidate();
                            }

                            if (currentIndexInContainer != 0) {
                                ImageView arrowTitleImageView = (ImageView) categoriesContainer.getChildAt(currentIndexInContainer - 1).findViewById(R.id.ll_browseTitleItemContainer).findViewById(R.id.tvItemSeeAll);
                                arrowTitleImageView.setVisibility(View.VISIBLE);
                                categoriesContainer.invalidate();
                            } else {
                                allItemContainer.setVisibility(View.GONE);
                            }

                        }

                        // Hide Title LinearLayout
                        titleContainer.setVisibility(View.GONE);
                        // Show ListView
                        categoriesList.setVisibility(View.VISIBLE);

                        // Hide Separator View
                        separatorView.setVisibility(View.GONE);
                    }
                });

                // See-all starts a search with the current path without going deeper.
                seeAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        browseButton.performClick();
                    }
                });


                RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Each level has a bottom margin of half the textbox_margin_top dimension.
                itemParams.setMargins(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top) / 2);
                item.setLayoutParams(itemParams);
                // An empty reply adds no level view.
                if (objects.size() > 0) {
                    categoriesContainer.addView(item, itemParams);
                    categoriesContainer.invalidate();
                }

                // The reset-all row appears once a second level exists. Each reply sets its click
                // listener again.
                if (categoriesContainer.getChildCount() > 1) {
                    allItemContainer.setVisibility(View.VISIBLE);
                    allItemContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            allItemContainer.setVisibility(View.GONE);
                            categoryList.clear();
                            int containerChildCount = categoriesContainer.getChildCount();
                            // Removes every level except the first, starting from the end. For
                            // example, with 4 levels it removes indices 3, 2 and 1. The first
                            // level then shows its list again, and the path has already been
                            // cleared.
                            for (int i = containerChildCount; i > 1; i--) {
                                categoriesContainer.removeViewAt(i - 1);
                            }
                            categoriesContainer.invalidate();
                            // Hide Title LinearLayout
                            categoriesContainer.getChildAt(0).findViewById(R.id.ll_browseTitleItemContainer).setVisibility(View.GONE);
                            // Show ListView
                            categoriesContainer.getChildAt(0).findViewById(R.id.listCategories).setVisibility(View.VISIBLE);
                            // Hide Separator View
                            categoriesContainer.getChildAt(0).findViewById(R.id.view_separator).setVisibility(View.GONE);

                        }
                    });
                } else {
                    allItemContainer.setVisibility(View.GONE);
                }


            }

        } else if (module.equals("SubProductCategoryList")) {
            dismissLoading();
            // A sub-category list is shown only when it has more than one entry. With one or none,
            // the row stays hidden, which also stops collectSelections from reading the older list
            // still held in the field.
            if ((objects != null) && (objects.size() > 1)) {
                ignoreNextSelection = true;
                subCategories = (ArrayList<SubCategory>) objects;
                SubCategorySpinnerAdapter subCategorySpinnerAdapter = new SubCategorySpinnerAdapter(activity, R.layout.custom_row_spinner, subCategories);
                subCategorySpinner.setAdapter(subCategorySpinnerAdapter);
                subCategoryLayout.setVisibility(View.VISIBLE);
            }
        } else if (module.equals("SubProductCategoryList2")) {
            dismissLoading();
            if ((objects != null) && (objects.size() > 1)) {
                // Set because the new adapter makes subCategory2Spinner report its first item.
                ignoreNextSelection = true;
                subCategories2 = (ArrayList<SubCategory>) objects;
                SubCategorySpinnerAdapter subCategorySpinnerAdapter = new SubCategorySpinnerAdapter(activity, R.layout.custom_row_spinner, subCategories2);
                subCategory2Spinner.setAdapter(subCategorySpinnerAdapter);
                subCategory2Layout.setVisibility(View.VISIBLE);
            }
        } else if (module.equals("SubProductCategoryList3")) {
            dismissLoading();
            if ((objects != null) && (objects.size() > 1)) {
                // No ignore flag is set here, because onItemSelected does not handle selections
                // from subCategory3Spinner.
                subCategories3 = (ArrayList<SubCategory>) objects;
                SubCategorySpinnerAdapter subCategorySpinnerAdapter = new SubCategorySpinnerAdapter(activity, R.layout.custom_row_spinner, subCategories3);
                subCategory3Spinner.setAdapter(subCategorySpinnerAdapter);
                subCategory3Layout.setVisibility(View.VISIBLE);
            }
        } else if (module.equals("ListProductRange")) {
            // The dialog closes even when the list is null, and a null list leaves ranges as it
            // was.
            dismissLoading();
            if ((objects == null)) {
                return;
            }

            // Move keywordFilterLayout below range layout

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10));
            params.addRule(RelativeLayout.BELOW, R.id.linRange);
            keywordFilterLayout.setLayoutParams(params);

            // ranges is replaced only by a non-null reply; after that, showRangeTab keeps the list
            // unless a pending flag forces another fetch.
            ranges = (ArrayList<Range>) objects;
            RangeSpinnerAdapter rangeSpinnerAdapter = new RangeSpinnerAdapter(activity, R.layout.custom_row_spinner, ranges);
            rangeSpinner.setAdapter(rangeSpinnerAdapter);

        } else if (module.equals("ListProductBrand")) {
            dismissLoading();
            if ((objects == null)) {
                return;
            }

            // Move keywordFilterLayout below brand layout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_10));
            params.addRule(RelativeLayout.BELOW, R.id.linBrand);
            keywordFilterLayout.setLayoutParams(params);

            // brands is replaced only by a non-null reply, which is what lets showBrandTab skip
            // fetching afterwards.
            brands = (ArrayList<Brand>) objects;
            BrandSpinnerAdapter brandSpinnerAdapter = new BrandSpinnerAdapter(activity, R.layout.custom_row_spinner, brands);
            brandSpinner.setAdapter(brandSpinnerAdapter);
        }
    }

    /**
     * Any failed request just closes the dialog; the lists and views stay as they were.
     */
    @Override
    public void onError(String module, Exception ex) {
        dismissLoading();
    }

    /**
     * Empty; the result dialog in onActivityResult is given its own ServerCallback.
     */
    @Override
    public void onNegative(String tag, String button) {
    }

    /**
     * Handles the supplier, category, first and second sub-category, and company spinners. Range,
     * brand and third sub-category selections are read later by collectSelections.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        Spinner spinner = (Spinner) parent;

        switch (viewId) {

            case R.id.spnSuppliers:
                // A new supplier list reports its selection too; its reply has already loaded that
                // supplier's categories.
                if (suppliers.get(position).getId().equals(supplierId)) {
                    break;
                }
                // The supplier change reloads categories in the form the settings choose and hides
                // every sub-category row, since the rows belong to the previous supplier.
                supplierId = suppliers.get(spinner.getSelectedItemPosition()).getId();

                //Check if category-tree to be loaded
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().settings.getCategoryTree()) && SwiftCloudApplication.getInstance().settings.getCategoryTree().equalsIgnoreCase("Y")) {
                    // A reload starts again from the top level.
                    categoryList.clear();
                    loadCategoryTree();

                    ConstraintLayout constraintLayout = findViewById(R.id.svMain);
                    constraintLayout.setVisibility(View.VISIBLE);

                    //Show categories container
                    categoriesContainer.setVisibility(View.VISIBLE);
                    categoryLayout.setVisibility(View.GONE);

                    //Hide sub-category layouts
                    subCategoryLayout.setVisibility(View.GONE);
                    subCategory2Layout.setVisibility(View.GONE);
                    subCategory3Layout.setVisibility(View.GONE);
                } else {

                    fetchCategories();

                    ConstraintLayout constraintLayout = findViewById(R.id.svMain);
                    constraintLayout.setVisibility(View.GONE);

                    //Show the category spinners instead of the tree
                    categoriesContainer.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.VISIBLE);

                    //Hide sub-category layouts
                    subCategoryLayout.setVisibility(View.GONE);
                    subCategory2Layout.setVisibility(View.GONE);
                    subCategory3Layout.setVisibility(View.GONE);
                }

                break;

            case R.id.spnCategory:
                // Uses up the flag set when this spinner's adapter was installed, so the adapter's
                // first selection sends no request.
                if (ignoreNextSelection) {
                    ignoreNextSelection = false;
                    break;
                }
                // Position 0 hides every deeper row and blanks their codes without sending a
                // request. Any other position becomes categoryId and requests the first sub-level,
                // hiding the deeper rows until the reply arrives.
                if (position == 0) {
                    subCategoryLayout.setVisibility(View.GONE);
                    subCategory2Layout.setVisibility(View.GONE);
                    subCategory3Layout.setVisibility(View.GONE);
                    subCategoryCode = "";
                    subCategory2Code = "";
                    subCategory3Code = "";
                    break;
                }
                categoryId = categories.get(spinner.getSelectedItemPosition()).getCode();
                fetchSubCategory();
                subCategoryLayout.setVisibility(View.GONE);
                subCategory2Layout.setVisibility(View.GONE);
                subCategory3Layout.setVisibility(View.GONE);
                break;

            case R.id.spnSubCategory:
                if (ignoreNextSelection) {
                    ignoreNextSelection = false;
                    break;
                }
                // Position 0 hides the second and third rows and blanks their codes. Any other
                // position sets subCategoryId and requests the second level.
                if (position == 0) {
                    subCategory2Layout.setVisibility(View.GONE);
                    subCategory3Layout.setVisibility(View.GONE);
                    subCategory2Code = "";
                    subCategory3Code = "";
                    break;
                }
                subCategoryId = subCategories.get(spinner.getSelectedItemPosition()).getCode();
                fetchSubCategory2();
                subCategory2Layout.setVisibility(View.GONE);
                subCategory3Layout.setVisibility(View.GONE);
                break;

            case R.id.spnSubCategory2:
                if (ignoreNextSelection) {
                    ignoreNextSelection = false;
                    break;
                }
                // Position 0 hides the third row. Any other position sets subCategory2Id and
                // requests the third level.
                if (position == 0) {
                    subCategory3Layout.setVisibility(View.GONE);
                    subCategory3Code = "";
                    break;
                }
                subCategory2Id = subCategories2.get(spinner.getSelectedItemPosition()).getCode();
                fetchSubCategory3();
                subCategory3Layout.setVisibility(View.GONE);
                break;

            // Switching company stores its id so the next visit restores it, hides the
            // sub-category rows and starts the chain again at the supplier list.
            case R.id.spnCompanies:
                companyId = companies.get(spinner.getSelectedItemPosition())
                        .getCompanyId();
                accountRef = companies.get(spinner.getSelectedItemPosition()).getAccountRef();
                branchSupplierId = companies.get(spinner.getSelectedItemPosition()).getBranchSupplierId();

                // save to preference
                if (preferences != null) {
                    preferences.putString("browseCmpId", companyId);
                }

                subCategoryLayout.setVisibility(View.GONE);
                subCategory2Layout.setVisibility(View.GONE);
                subCategory3Layout.setVisibility(View.GONE);

                fetchSupplierList();
                break;
        }
    }

    /**
     * Empty; a spinner losing its selection changes nothing here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Empty; the result dialog in onActivityResult is given its own ServerCallback.
     */
    @Override
    public void onPositive(String tag, String button) {
    }

    /**
     * When the search returns RESULT_OK for request code 1, the application's stored search result
     * title and message are passed to AlertDialogHelper with an Ok label. Its positive callback
     * broadcasts the menu action, and menuReceiver then finishes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {

            SearchResult sResult = SwiftCloudApplication.getInstance().getSearchResult();

            new AlertDialogHelper(activity, sResult.getTitle(), sResult.getMessage(), "Ok", "", "", new ServerCallback() {
                @Override
                public void onNegative(String tag, String button) {
                }

                @Override
                public void onPositive(String tag, String button) {
                    Intent menuIntent = new Intent();
                    menuIntent.setAction("com.swiftcloud.menu");
                    sendBroadcast(menuIntent);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Active tab. It decides which list requests run, which replies load data and which codes
     * collectSelections keeps.
     */
    public enum BrowseMode {
        CATEGORY, RANGE, BRAND
    }

}
