/*
 * Runs the app's main menu screen: it binds and themes the menu tiles and rows from application
 * config, sends named requests through ServerRequestTask, and reacts to each reply in onSuccess or
 * onError by the request name it was started with. onCreate calls initViews, which fetches the
 * default company, builds the menuRows list and then sends PostLogin; the PostLogin reply hides or
 * relabels rows by their index in that list, so buildMenuRows has to run before that reply
 * arrives. Account identity (account ref, client and legal entity ids), basket count and account
 * details are shared through the SwiftCloudApplication singleton, and other screens read and write
 * them too. A Handler-driven NotifyUser poll reschedules itself after each reply or error and
 * updates the message badge. When the left-menu config flag is "Y", a SlidingMenu holds an account
 * picker fed by AccountChangeMenu1 and setDefaultAccount.
 */
package com.mivenex.swiftcloud;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivenex.mavala.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;

import unnamed.ServerCallback;
import unnamed.ServerRequestTask;
import unnamed.ApiCallback;
import unnamed.MenuRowHolder;
import unnamed.NotificationItem;
import unnamed.SupplierGroupList;
import unnamed.AccountDetails;
import unnamed.PermissionCompat;
import unnamed.FontManager;
import unnamed.NotificationResponse;
import unnamed.UserAccount;
import unnamed.BadgeListener;
import unnamed.PermissionHelper;
import unnamed.AccountSelection;
import unnamed.LoadingDialog;
import unnamed.AccountSpinnerAdapter;
import unnamed.PreferenceStore;
import unnamed.NetUtils;
import unnamed.DeliveryCheck;
import unnamed.RequestMessageBuilder;
import unnamed.PostLoginResponse;
import unnamed.AccountResponse;
import unnamed.AlertDialogHelper;
import unnamed.CheckoutConfigItem;

/**
 * Receives request results as ApiCallback (onSuccess and onError, keyed by the module name each
 * ServerRequestTask was given). It also implements ServerCallback, whose onPositive and onNegative
 * do nothing here, and BadgeListener, which the application calls with the unread message count.
 */
public class MainMenu extends BaseActivity implements ApiCallback, ServerCallback,
        BadgeListener {
    public static final String TAG = MainMenu.class.getSimpleName();

    // beans
    public AccountDetails accountDetails;

    // views
    public ScrollView mainScrollView;
    public ImageView barcodeIcon, clickAndCollectIcon, messageCountIcon, basketCountIcon, logoutIcon;
    /**
     * Divider views under the menu rows, all tinted with the theme colour in initViews.
     * buildMenuRows pairs most of them with a row so that hideMenuRow hides a row and its divider
     * together. The pairing does not follow the numbers: line0 goes with delivery collection,
     * line2 with offers and line1 with search.
     */
    public ImageView line1, line2, line3, line4, line5, line6, line7, line8, line9, line10, line11, line12, line13,
            line14, line0, lineMinusOne, lineQuote;
    public ImageView searchIcon, browseIcon, offersIcon, favoritesIcon, shoppingListsIcon, basketCountRowIcon, historyIcon, suppliersIcon, messagesIcon,
            setupIcon, helpIcon, contactUsIcon, customerAdminIcon, mediaLibraryIcon, machineScanIcon, deliveryCollectionIcon, supplierListIcon, quotesIcon;

    public TextView searchText, browseText, favoritesText, shoppingListsText, historyText, suppliersText, messagesText, setupText, helpText,
            contactUsText, customerAdminText, mediaLibraryText, machineScanText, quotesText;
    public TextView basketCountRowText, basketCountText, messageCountText, basketText, offersText, accountRefText, deliveryCollectionText,
            supplierListText, emailText, scanText, logoutText;


    // Layouts
    public RelativeLayout headerLayout, basketCountLayout, deliveryCollectionLayout, supplierListLayout, messageCountLayout;

    // Header
    public ImageView leftMenuIcon;
    public RelativeLayout swipeMenuContainer;
    /**
     * Exists only after setupSlidingMenu has run, which initViews does only when the left-menu
     * config flag is "Y". Code that touches the left menu checks it for null.
     */
    public SlidingMenu slidingMenu;
    /**
     * These left-menu views are looked up inside the sliding menu's own layout in
     * setupSlidingMenu, so they stay null while the left menu is off.
     */
    public TextView userNameText, userEmailText, pleaseSelectText, accountsText;
    public ImageButton searchAccountsButton;
    public RelativeLayout leftMenuHeader, accountsDropdownLayout;
    public RelativeLayout userNameContainer, emailContainer;
    public ImageView userNameArrow, emailArrow, leftMenuLine1, leftMenuLine2, leftMenuLine3, accountsDropdownArrow;
    public EditText accountNamesEdit;
    public ListView accountNamesList;

    // program variables
    public boolean accountSelectionChanged = false;
    /**
     * The last account list from an AccountChangeMenu1 reply. updateAccountDisplay searches it to
     * find which account name matches the current account ref.
     */
    public AccountSelection accountSelection;
    /**
     * The list the account-list item click searches by name. populateAccountMenu replaces it each
     * time a non-empty list arrives, and the click listener reads the field rather than a copy, so
     * it always sees the newest list.
     */
    public ArrayList<UserAccount> userAccounts = new ArrayList<UserAccount>();
    /**
     * Created in initViews. showProgress and dismissProgress do nothing while it is null or
     * already in the wanted state, so repeated calls from overlapping requests are harmless.
     */
    public LoadingDialog loadingDialog;
    public PreferenceStore preferences;
    /**
     * Set from the PostLogin reply. "Y" makes the offers label fade in and turn bold. Opening the
     * offers screen then sets it back to normal weight.
     */
    public String offersFlag;
    public Animation fadeInAnimation;
    public GradientDrawable tintDrawable;
    /**
     * The three machine-scan URL parts from the FetchMSURL reply. A scan result is placed between
     * prefix and suffix: prefix "a/", scan "123" and suffix "/b" give "a/123/b".
     */
    public String machineScanUrl;
    public String machineScanUrlPrefix;
    public String machineScanUrlSuffix;

    // Menu rows that can be hidden or relabelled
    public final ArrayList<MenuRowHolder> menuRows = new ArrayList<MenuRowHolder>();

    /**
     * Set to this in onCreate and again in initViews. It is the context handed to every
     * ServerRequestTask, so replies come back to this activity's onSuccess and onError.
     */
    public Activity activity;

    /**
     * Measured once by the pre-draw listener in initViews. The left menu header is then given the
     * same height so both headers line up.
     */
    public int headerHeight;
    public int headerWidth;

    /**
     * Parallel one-element arrays: accountInputs[i] is the field whose text the watcher checks and
     * accountIcons[i] is the clear icon it shows or hides. setupSlidingMenu fills them before it
     * attaches the watcher.
     */
    public final EditText[] accountInputs = new EditText[1];
    public final ImageView[] accountIcons = new ImageView[1];

    /**
     * Created on the thread that builds the activity, which is the main thread, so the scheduled
     * polls run there and may touch views.
     */
    public final Handler handler = new Handler();
    /**
     * The single pending notification poll. Every reschedule first removes the old runnable by
     * this reference, so at most one poll waits at a time.
     */
    public Runnable notifyTask;
    private IntentFilter backgroundFilter = new IntentFilter(
            "com.swiftcloud.backgrounddetails");
    /**
     * Paired with notifyReceiver: it is registered in onCreate and unregistered in onDestroy, so
     * the badge refreshes for this activity's whole lifetime, not just while it is resumed.
     */
    private IntentFilter notifyFilter = new IntentFilter("NotifyUpdate");
    /**
     * The messages screens broadcast NotifyUpdate once the user has seen the messages. The server
     * then marks them read, and its unread count comes to the NotifyUpdate branch for the badge.
     */
    public final BroadcastReceiver notifyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends NotifyUpdate rather than NotifyUser. Its reply only passes the unread count to
            // the badge listener; it does not open the popup or schedule another poll.
            notifyUser("NotifyUpdate");
        }
    };
    /**
     * This is set true in onRestart and onResume and false in onPause and onDestroy. It decides whether a
     * notification poll may open the message popup.
     */
    public boolean resumed = false;
    /**
     * Replaced with the latest messages whenever a NotifyUser reply reports a positive count or a
     * non-empty message list. Replies with no messages leave it unchanged.
     */
    public final ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
    /**
     * Defaults to 90 seconds (90 × 1000 = 90000 ms). initViews and onRestart replace it with the
     * config notify interval, which is given in seconds: "30" becomes 30000.
     */
    public int notifyIntervalMillis = 90 * 1000;
    /**
     * Chooses where a scan result goes: true sends it to the machine-scan web view, false to
     * product search. onRequestPermissionsResult also reads it to resume the right action once the
     * camera is granted.
     */
    public boolean scanForMachine = false;
    /**
     * Maps menu-text ids to the views NetUtils.applyLabels writes into. It is filled in
     * setupSlidingMenu and stays empty while the left menu is off.
     */
    public final HashMap<String, View> accountTextViews = new HashMap<String, View>();

    /**
     * Asks the server for the account picker data. A null accountNo is what menu opening and the
     * left-menu tap send. The reply goes to the AccountChangeMenu1 branch of onSuccess, which
     * refetches the default company and repopulates the account list.
     */
    public final void searchAccounts(String accountNo) {
        NetUtils.hideKeyboard(this);
        showProgress();
        loadingDialog.setLoadingMessage("Please Wait....");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", "AccountChangeMenu1"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                .getInstance().getUserId()));
        pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                .accountChangeMenu(accountNo)));
        // The third argument is the request name echoed back to onSuccess and onError. It must
        // match a branch string there, or the reply is dropped silently.
        new ServerRequestTask(activity, pairs, "AccountChangeMenu1").start();
    }

    /**
     * Called from onResume when delivery collection is enabled and the user is not a temp user. A
     * reply of "N" opens DeliveryCollection, so this check runs again on every return to the menu.
     */
    public void checkDeliverySet() {
        showProgress();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", "CheckDeliverySet"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                .getInstance().getUserId()));
        pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                .buildDefaultMessage()));
        new ServerRequestTask(activity, pairs, "CheckDeliverySet").start();
    }

    /**
     * Sets scanForMachine before anything else. If the camera permission has to be requested,
     * onRequestPermissionsResult then calls this method again instead of the plain scanner. On API
     * 23 and up without the camera permission, it requests the permission and sends nothing this
     * time.
     */
    public final void fetchMachineScanUrl() {
        scanForMachine = true;
        // The branches split by SDK level. Below 15 (ICE_CREAM_SANDWICH_MR1) the request goes out
        // at once, from 15 to 22 it is sent without a permission check, and from 23 it needs
        // CAMERA first. The FetchMSURL reply starts the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            boolean goOn = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // check if camera permission is granted
                int hasCameraPermission = PermissionCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    goOn = false;
                    requestCameraPermission();
                }
            }
            if (goOn) {
                showProgress();
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("p_module", "FetchMSURL"));
                pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                        .getInstance().getUserId()));
                pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                        .buildDefaultMessage()));
                new ServerRequestTask(activity, pairs, "FetchMSURL").start();
            }
        } else {
            showProgress();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("p_module", "FetchMSURL"));
            pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                    .getInstance().getUserId()));
            pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                    .buildDefaultMessage()));
            new ServerRequestTask(activity, pairs, "FetchMSURL").start();
        }
    }

    /**
     * Requests the supplier groups for the current user. The reply branch broadcasts the
     * launch-screens action and opens Suppliers with request code 1, whose result comes back to
     * onActivityResult.
     */
    public final void fetchSupplierGroupList() {
        showProgress();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", "DisplaySupplierGroupList"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                .getInstance().getUserId()));
        pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                .displaySupplierGroupList((SwiftCloudApplication.getInstance().getUserId()))));
        new ServerRequestTask(activity, pairs, "DisplaySupplierGroupList")
                .start();
    }

    /**
     * Checks the storage runtime permission and requests it when missing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkStoragePermission() {
        // Any Throwable from the permission check or request is printed and swallowed, so onCreate
        // still goes on to initViews.
        try {
            int hasStoragePermission = PermissionCompat
                    .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED)
                requestStoragePermission();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the clear icon only while the text is non-empty and clears any error on the field.
     * Nothing happens when either view is null. s itself must not be null.
     */
    public final void updateSearchClear(EditText input, ImageView image,
                                        CharSequence s) {
        if (input != null && image != null) {
            image.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            input.setError(null);
        }
    }

    /**
     * The reply goes to the DisplayDefaultCompany branch, which overwrites the app-wide account
     * ref and client id. It is sent from initViews, setupMenuRows, onRestart, the
     * AccountChangeMenu1 reply and the setDefaultAccount dialog, so several of these requests may
     * be in flight at once.
     */
    public final void fetchDefaultCompany() {
        // Launch Default Account
        showProgress();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", "DisplayDefaultCompany"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                .getInstance().getUserId()));
        pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDisplayDefaultCompany()));
        new ServerRequestTask(activity, pairs, "DisplayDefaultCompany")
                .start();
    }

    /**
     * Used on logout when a temp user id exists. It has its own callback instead of the activity's
     * onSuccess, and after any reply it restarts MainMenu with CLEAR_TOP and finishes this
     * instance, so the screen rebuilds as the temp user.
     */
    public void fetchDefaultCompanyAndRestart() {
        // Launch Default Account
        showProgress();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", "DisplayDefaultCompany"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                .getInstance().getUserId()));
        pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDisplayDefaultCompany()));
        new ServerRequestTask(activity, pairs, "DisplayDefaultCompany",
                new ApiCallback() {

                    // On failure this callback only hides the progress dialog. Unlike the
                    // activity's own onError, it does not show the menu or schedule a
                    // poll.
                    @Override
                    public void onError(String request, Exception e) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(String request,
                                                  Object response, ArrayList<?> list) {
                        dismissProgress();
                        if (request.equals("DisplayDefaultCompany")) {
                            if (response != null) {
                                AccountDetails accountDetails = (AccountDetails) response;

                                SwiftCloudApplication.getInstance().setAccountDetails(
                                        accountDetails);
                                SwiftCloudApplication.getInstance().setBoClientId(
                                        accountDetails.getBoClientId());
                                // Unlike the activity's own DisplayDefaultCompany branch, this
                                // fills the account ref and legal entity id only when they are
                                // empty. Logout has just cleared them to "", so here they are
                                // taken from the reply.
                                if (TextUtils.isEmpty(SwiftCloudApplication
                                        .getInstance().getAccountRef())) {
                                    SwiftCloudApplication.getInstance().setAccountRef(
                                            accountDetails.getAccountRef());
                                }
                                if (TextUtils.isEmpty(SwiftCloudApplication
                                        .getInstance().getLegalEntityId())) {
                                    SwiftCloudApplication.getInstance()
                                            .setLegalEntityId(accountDetails.getLegalEntityId());
                                }
                            }
                        }
                        // Runs whether or not the reply was null, so the menu restarts even
                        // without account details.
                        startActivity(new Intent(activity, MainMenu.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                        // The left-in, right-out pair is the reverse of the right-in, left-out
                        // used when opening screens from the menu.
                        overridePendingTransition(R.anim.left_in,
                                R.anim.right_out);
                    }
                }).start();
    }

    /**
     * Closes the left menu before leaving, so the main content is showing when the user returns.
     * The shopping flag is cleared as it is for the other non-basket screens.
     */
    public void openUserSetup() {
        if (slidingMenu != null) {
            slidingMenu.showContent();
        }
        SwiftCloudApplication.getInstance().setShopping(false);
        Intent userSetup = new Intent(activity, UserSetup.class);
        startActivity(userSetup);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void dismissProgress() {
        try {
            // Wrapped in a catch because a reply can arrive after the dialog's window has gone.
            // The failure is printed instead of crashing the callback.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void hideScrollView() {
        try {
            // INVISIBLE keeps the scroll view's space, so the header does not jump. showScrollView
            // makes it visible again on the PostLogin reply or on any error.
            mainScrollView.setVisibility(View.INVISIBLE);
        } catch (Throwable e) {
            mainScrollView.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

    }

    /**
     * rowId is an index into menuRows in the order buildMenuRows adds rows, not a menu id:
     * hideMenuRow(14) hides machine scan, whose menu id is 15. An index at or past the size is
     * ignored, and a negative index throws inside get, which the catch prints.
     */
    public void hideMenuRow(int rowId) {
        try {
            if (menuRows != null && !menuRows.isEmpty() && menuRows.size() > rowId) {
                menuRows.get(rowId).getLayout().setVisibility(View.GONE);
                menuRows.get(rowId).getLine().setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs setContentView to have run first. It binds views, applies theme colours, fonts and
     * labels, then starts the network work (default company, menu rows with PostLogin, the first
     * notification poll). After that it sets up the optional left menu and the temp-user state,
     * and measures the header.
     */
    public void initViews() {
        activity = this;
        loadingDialog = new LoadingDialog(activity);

        // May be null on a first launch. The DisplayDefaultCompany reply stores fresh details and
        // updateAccountDisplay reads them from the application again.
        accountDetails = SwiftCloudApplication.getInstance().getAccountDetails();

        SwiftCloudApplication.getInstance().getUserDetails();

        mainScrollView = (ScrollView) findViewById(R.id.scrollMain);

        // Text Views
        searchText = (TextView) findViewById(R.id.txtSearch);
        browseText = (TextView) findViewById(R.id.txtBrowse);
        basketCountRowText = (TextView) findViewById(R.id.txtBasketCountRow);
        favoritesText = (TextView) findViewById(R.id.txtFavorites);
        shoppingListsText = (TextView) findViewById(R.id.txtShoppingLists);
        historyText = (TextView) findViewById(R.id.txtHistory);
        suppliersText = (TextView) findViewById(R.id.txtSuppliers);
        messagesText = (TextView) findViewById(R.id.txtMessages);
        setupText = (TextView) findViewById(R.id.txtSetup);
        helpText = (TextView) findViewById(R.id.txtHelp);
        contactUsText = (TextView) findViewById(R.id.txtContactUs);
        customerAdminText = (TextView) findViewById(R.id.txtCustomerAdmin);
        mediaLibraryText = (TextView) findViewById(R.id.txtMediaLibrary);
        machineScanText = (TextView) findViewById(R.id.txtMachineScan);
        logoutText = (TextView) findViewById(R.id.txtLogout);
        basketCountText = (TextView) findViewById(R.id.txtBasketCount);
        messageCountText = (TextView) findViewById(R.id.txtMessageCount);
        basketText = (TextView) findViewById(R.id.txtBasket);
        offersText = (TextView) findViewById(R.id.txtOffers);
        deliveryCollectionText = (TextView) findViewById(R.id.txtDeliveryCollection);
        supplierListText = (TextView) findViewById(R.id.txtSupplierList);
        emailText = (TextView) findViewById(R.id.txtEmail);
        scanText = (TextView) findViewById(R.id.txtScan);
        quotesText = (TextView) findViewById(R.id.txtQuotes);

        // Layout
        deliveryCollectionLayout = (RelativeLayout) findViewById(R.id.relDeliveryCollection);
        supplierListLayout = (RelativeLayout) findViewById(R.id.relSupplierList);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        messageCountLayout = (RelativeLayout) findViewById(R.id.rlMessagesCount);

        // Image Views
        searchIcon = (ImageView) findViewById(R.id.imgSearch);
        browseIcon = (ImageView) findViewById(R.id.imgBrowse);
        offersIcon = (ImageView) findViewById(R.id.imgOffers);
        favoritesIcon = (ImageView) findViewById(R.id.imgFavorites);
        shoppingListsIcon = (ImageView) findViewById(R.id.imgShoppingLists);
        basketCountRowIcon = (ImageView) findViewById(R.id.imgBasketCountRow);
        historyIcon = (ImageView) findViewById(R.id.imgHistory);
        suppliersIcon = (ImageView) findViewById(R.id.imgSuppliers);
        messagesIcon = (ImageView) findViewById(R.id.imgMessages);
        setupIcon = (ImageView) findViewById(R.id.imgSetup);
        helpIcon = (ImageView) findViewById(R.id.imgHelp);
        contactUsIcon = (ImageView) findViewById(R.id.imgContactUs);
        customerAdminIcon = (ImageView) findViewById(R.id.imgCustomerAdmin);
        mediaLibraryIcon = (ImageView) findViewById(R.id.imgMediaLibrary);
        machineScanIcon = (ImageView) findViewById(R.id.imgMachineScan);
        deliveryCollectionIcon = (ImageView) findViewById(R.id.imgDeliveryCollection);
        logoutIcon = (ImageView) findViewById(R.id.imgLogout);
        supplierListIcon = (ImageView) findViewById(R.id.imgSupplierList);
        quotesIcon = (ImageView) findViewById(R.id.imgQuotes);

        lineMinusOne = (ImageView) findViewById(R.id.imgLineminusone);
        line0 = (ImageView) findViewById(R.id.imgLine0);
        line1 = (ImageView) findViewById(R.id.imgLine1);
        line2 = (ImageView) findViewById(R.id.imgLine2);
        line3 = (ImageView) findViewById(R.id.imgLine3);
        line4 = (ImageView) findViewById(R.id.imgLine4);
        line5 = (ImageView) findViewById(R.id.imgLine5);
        line6 = (ImageView) findViewById(R.id.imgLine6);
        line7 = (ImageView) findViewById(R.id.imgLine7);
        line8 = (ImageView) findViewById(R.id.imgLine8);
        line9 = (ImageView) findViewById(R.id.imgLine9);
        line10 = (ImageView) findViewById(R.id.imgLine10);
        line11 = (ImageView) findViewById(R.id.imgLine11);
        line12 = (ImageView) findViewById(R.id.imgLine12);
        line13 = (ImageView) findViewById(R.id.imgLine13);
        line14 = (ImageView) findViewById(R.id.imgLine14);
        lineQuote = (ImageView) findViewById(R.id.imgLineQuote);

        basketCountIcon = (ImageView) findViewById(R.id.imgBasketCount);
        messageCountIcon = (ImageView) findViewById(R.id.imgMessageCount);

        leftMenuIcon = (ImageView) findViewById(R.id.ivLeftMenu);
        swipeMenuContainer = (RelativeLayout) findViewById(R.id.rel_swipemenucontainer);

        accountRefText = (TextView) findViewById(R.id.txtAccountRef);
        barcodeIcon = (ImageView) findViewById(R.id.imgBarcode);

        clickAndCollectIcon = (ImageView) findViewById(R.id.ivClickandCollect);

        // The icon colour falls back to the config default colour when it is null or empty.
        // Example: an icon colour of "" uses the default colour. The null check comes first
        // because equalsIgnoreCase on null would throw.
        String headerColor = SwiftCloudApplication.getInstance().config.getIconColor();
        if (headerColor == null) {
            headerColor = SwiftCloudApplication.getInstance().config.getDefaultColor();
        }
        if (headerColor.equalsIgnoreCase("")) {
            headerColor = SwiftCloudApplication.getInstance().config.getDefaultColor();
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as ""
        // or "#12". No try surrounds these calls in initViews, so theme, icon and default colours
        // must be valid colour strings.
        headerLayout
                .setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        // Each icon's background must be a GradientDrawable (a shape drawable), or the cast
        // throws. The single tintDrawable field is reused for each icon in turn, and all of them
        // get the same icon colour.
        tintDrawable = (GradientDrawable) searchIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) browseIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) offersIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) favoritesIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) shoppingListsIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) basketCountRowIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) historyIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) suppliersIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) messagesIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) setupIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) helpIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) contactUsIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) mediaLibraryIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) machineScanIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) customerAdminIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) logoutIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) deliveryCollectionIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) supplierListIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        tintDrawable = (GradientDrawable) quotesIcon.getBackground();
        tintDrawable.setColor(Color.parseColor(headerColor));

        // Dividers and the two count icons take the theme colour, not the icon colour, so they
        // match the header background.
        lineMinusOne.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line0.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line1.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line2.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line3.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line4.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line5.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line6.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line7.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line8.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line9.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line10.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line11.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line12.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line13.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        line14.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        basketCountIcon.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        messageCountIcon.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));

        lineQuote.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));


        // Every menu label gets the app's font. Only the basket and message counts are bold, so
        // the numbers stand out in their badges.
        searchText.setTypeface(FontManager.getInstance().getTypeface());
        browseText.setTypeface(FontManager.getInstance().getTypeface());
        basketCountRowText.setTypeface(FontManager.getInstance().getTypeface());
        favoritesText.setTypeface(FontManager.getInstance().getTypeface());
        shoppingListsText.setTypeface(FontManager.getInstance().getTypeface());
        historyText.setTypeface(FontManager.getInstance().getTypeface());
        suppliersText.setTypeface(FontManager.getInstance().getTypeface());
        messagesText.setTypeface(FontManager.getInstance().getTypeface());
        setupText.setTypeface(FontManager.getInstance().getTypeface());
        helpText.setTypeface(FontManager.getInstance().getTypeface());
        contactUsText.setTypeface(FontManager.getInstance().getTypeface());
        customerAdminText.setTypeface(FontManager.getInstance().getTypeface());
        mediaLibraryText.setTypeface(FontManager.getInstance().getTypeface());
        machineScanText.setTypeface(FontManager.getInstance().getTypeface());
        logoutText.setTypeface(FontManager.getInstance().getTypeface());
        supplierListText.setTypeface(FontManager.getInstance().getTypeface());

        basketCountText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        messageCountText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
        basketText.setTypeface(FontManager.getInstance().getTypeface());
        offersText.setTypeface(FontManager.getInstance().getTypeface());
        deliveryCollectionText.setTypeface(FontManager.getInstance().getTypeface());
        emailText.setTypeface(FontManager.getInstance().getTypeface());
        scanText.setTypeface(FontManager.getInstance().getTypeface());
        quotesText.setTypeface(FontManager.getInstance().getTypeface());


        emailText.setText(SwiftCloudApplication.getInstance().userEmail);

        // Falls back to the string resource when config is null or the offers label is null or
        // empty. The config null check is done before any getter is called.
        offersText
                .setText(SwiftCloudApplication.getInstance().config != null
                        && SwiftCloudApplication.getInstance().config.getOffersLabel() != null
                        && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().config
                        .getOffersLabel()) ? SwiftCloudApplication.getInstance().config
                        .getOffersLabel() : getString(R.string.offers));

        // The scan label's background colour comes from the config scan colour. A null or empty
        // scan colour uses the default colour instead.
        if (SwiftCloudApplication.getInstance().config.getScanColor() != null && !SwiftCloudApplication.getInstance().config.getScanColor().equalsIgnoreCase("")) {
            tintDrawable = (GradientDrawable) scanText.getBackground();
            tintDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().config.getScanColor()));
        } else {
            tintDrawable = (GradientDrawable) scanText.getBackground();
            tintDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().config.getDefaultColor()));
        }

        // Click-and-collect is shown only for an enabled value of "Y" in any letter case.
        // INVISIBLE rather than GONE keeps its place in the header.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getClickAndCollectEnabled()) && SwiftCloudApplication.getInstance().config.getClickAndCollectEnabled().equalsIgnoreCase("Y")) {
            clickAndCollectIcon.setVisibility(View.VISIBLE);
        } else {
            clickAndCollectIcon.setVisibility(View.INVISIBLE);
        }

        /**
         * Text Color
         */
        String textColor = SwiftCloudApplication.getInstance().config.getTextColor();
        // With no configured text colour the labels keep the colours from the layout.
        if (textColor != null && !textColor.equalsIgnoreCase("")) {
            offersText.setTextColor(Color.parseColor(textColor));
            searchText.setTextColor(Color.parseColor(textColor));
            browseText.setTextColor(Color.parseColor(textColor));
            favoritesText.setTextColor(Color.parseColor(textColor));
            shoppingListsText.setTextColor(Color.parseColor(textColor));
            basketCountRowText.setTextColor(Color.parseColor(textColor));
            historyText.setTextColor(Color.parseColor(textColor));
            suppliersText.setTextColor(Color.parseColor(textColor));
            messagesText.setTextColor(Color.parseColor(textColor));
            setupText.setTextColor(Color.parseColor(textColor));
            helpText.setTextColor(Color.parseColor(textColor));
            contactUsText.setTextColor(Color.parseColor(textColor));
            customerAdminText.setTextColor(Color.parseColor(textColor));
            mediaLibraryText.setTextColor(Color.parseColor(textColor));
            machineScanText.setTextColor(Color.parseColor(textColor));
            logoutText.setTextColor(Color.parseColor(textColor));
            deliveryCollectionText.setTextColor(Color.parseColor(textColor));
            supplierListText.setTextColor(Color.parseColor(textColor));
        }

        // Placed after the generic text-colour loop so the offers colour wins for both the offers
        // label and its icon background.
        if (SwiftCloudApplication.getInstance().config != null
                && SwiftCloudApplication.getInstance().config.getOffersColor() != null
                && !SwiftCloudApplication.getInstance().config.getOffersColor().equalsIgnoreCase("")) {
            offersText.setTextColor(Color.parseColor(SwiftCloudApplication
                    .getInstance().config.getOffersColor()));

            tintDrawable = (GradientDrawable) offersIcon.getBackground();
            tintDrawable.setColor(Color.parseColor(SwiftCloudApplication
                    .getInstance().config.getOffersColor()));
        }

        final Drawable drawable = getResources().getDrawable(
                R.drawable.header_blue);

        // The email label takes the header drawable's intrinsic height in pixels, so it matches
        // the header artwork's height.
        int cHeight = drawable.getIntrinsicHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emailText
                .getLayoutParams();
        params.height = cHeight;
        emailText.setLayoutParams(params);

        // This listener is replaced by swipeMenuClickListener when the left menu is enabled. When
        // the menu is off the icon is hidden, so it cannot be tapped.
        leftMenuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                slidingMenu.showMenu(true);
            }
        });

        // If no account details are cached, setupMenuRows sends a second DisplayDefaultCompany
        // request straight after this one.
        fetchDefaultCompany();
        setupMenuRows();

        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getNotifyInterval())) {
            // The config interval is in seconds. Example: "45" gives 45 × 1000 = 45000 ms. A
            // non-numeric value throws NumberFormatException out of initViews.
            notifyIntervalMillis = Integer.parseInt(SwiftCloudApplication.getInstance().config.getNotifyInterval());
            notifyIntervalMillis = notifyIntervalMillis * 1000;
        }
        // Poll for notifications
        if (SwiftCloudApplication.getInstance().isNotifyEnabled()
                && (TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getMessagesDisabled()) || !SwiftCloudApplication
                .getInstance().config.getMessagesDisabled().equalsIgnoreCase("Y"))
                ) {
            // The first poll is sent at once without showing the progress dialog. Its reply, or an
            // error, schedules the next one after notifyIntervalMillis.
            notifyUser();
        }
        // The first MainMenu to get here becomes the badge listener. Later instances leave the
        // existing listener in place until it is destroyed.
        if (SwiftCloudApplication.getInstance().getBadgeListener() == null) {
            SwiftCloudApplication.getInstance().setBadgeListener(this);
        }

        // LEFT MENU
        if (SwiftCloudApplication.getInstance().config.getLeftMenuEnabled() != null
                && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getLeftMenuEnabled())
                && SwiftCloudApplication.getInstance().config.getLeftMenuEnabled().equalsIgnoreCase("Y")) {
            // With the left menu on, both the icon and its container open the menu and the header
            // email label is hidden. setupSlidingMenu must run before searchAccounts, because the
            // AccountChangeMenu1 reply fills the menu's views.
            leftMenuIcon.setVisibility(View.VISIBLE);
            swipeMenuContainer.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.GONE);
            swipeMenuContainer
                    .setOnClickListener(swipeMenuClickListener);
            leftMenuIcon
                    .setOnClickListener(swipeMenuClickListener);
            setupSlidingMenu();
            searchAccounts(null);
        } else {
            leftMenuIcon.setVisibility(View.GONE);
            swipeMenuContainer.setVisibility(View.GONE);
            emailText.setVisibility(View.VISIBLE);
        }

        // A temp user sees a login/register prompt in place of the account name and cannot open
        // the left menu. A tap on that prompt opens the register/login screen from click.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getTempUserId())) {
            leftMenuIcon.setVisibility(View.GONE);
            accountRefText.setText(getString(R.string.login_register));
            swipeMenuContainer.setEnabled(false);
            if (slidingMenu != null) {
                slidingMenu.setSlidingEnabled(false);
                slidingMenu.setEnabled(false);
            }
        } else if (slidingMenu != null) {
            // The left menu's icon and switches only exist when the left menu is on.
            leftMenuIcon.setVisibility(View.VISIBLE);
            swipeMenuContainer.setEnabled(true);
            slidingMenu.setSlidingEnabled(true);
            slidingMenu.setEnabled(true);
        }

        // Get header size
        headerLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself on the first pre-draw, so the measurement
                        // runs once, after layout has given the header its size. Returning true
                        // lets that frame draw.
                        headerLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        headerHeight = headerLayout.getMeasuredHeight();
                        headerWidth = headerLayout.getMeasuredWidth();
                        // The left menu header is resized only when the left menu exists, so both
                        // headers show the same height.
                        if (slidingMenu != null && leftMenuHeader != null) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    headerHeight);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            leftMenuHeader.setLayoutParams(lp);
                        }
                        return true;
                    }

                });

        // The barcode icon is the default scan control. Menu-text id 627 in the PostLogin reply
        // can swap it for the scan label.
        barcodeIcon.setVisibility(View.VISIBLE);
        scanText.setVisibility(View.GONE);

    }

    /**
     * Builds the left sliding menu, attaches it over the activity content, and binds and styles
     * the views in its layout. The whole body sits in one try. A failure part way leaves
     * slidingMenu set but later fields null, and the Throwable is printed.
     */
    public final void setupSlidingMenu() {
        try {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            // The menu fades by 0.35 as it slides, a fraction between 0 and 1.
            slidingMenu.setFadeDegree(0.35f);
            // SLIDING_CONTENT slides only the content area, so the activity's own window decor
            // stays in place.
            slidingMenu.attachToActivity(this,
                    SlidingMenu.SLIDING_CONTENT);
            slidingMenu.setMenu(R.layout.left_menu_layout);

            slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

                @Override
                public void onOpened() {
                    // Every opening sends AccountChangeMenu1 again, so the account list is
                    // refreshed each time the menu opens.
                    searchAccounts(null);
                }
            });

            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

                @Override
                public void onClosed() {
                    // Hides the keyboard on close so a half-typed account search does not leave it
                    // over the main menu.
                    NetUtils.hideKeyboard(MainMenu.this);
                }
            });
            if (slidingMenu != null) {
                userNameText = (TextView) slidingMenu
                        .findViewById(R.id.tvUserName);
                userEmailText = (TextView) slidingMenu
                        .findViewById(R.id.tvUserEmail);
                pleaseSelectText = (TextView) slidingMenu
                        .findViewById(R.id.tvPleaseSelect);
                accountsText = (TextView) slidingMenu
                        .findViewById(R.id.tvAccountsText);

                leftMenuHeader = (RelativeLayout) slidingMenu
                        .findViewById(R.id.relLeftMenuHeader);

                accountsDropdownLayout = (RelativeLayout) slidingMenu
                        .findViewById(R.id.relAccountsDropdown);
                userNameContainer = (RelativeLayout) slidingMenu
                        .findViewById(R.id.rl_lmUserNameContainer);
                emailContainer = (RelativeLayout) slidingMenu
                        .findViewById(R.id.rl_lmEmailContainer);
                userNameArrow = (ImageView) slidingMenu
                        .findViewById(R.id.ivUserNamearrow);
                emailArrow = (ImageView) slidingMenu
                        .findViewById(R.id.ivEmailarrow);
                leftMenuLine1 = (ImageView) slidingMenu
                        .findViewById(R.id.leftmenu_imgLine1);
                leftMenuLine2 = (ImageView) slidingMenu
                        .findViewById(R.id.leftmenu_imgLine2);
                leftMenuLine3 = (ImageView) slidingMenu
                        .findViewById(R.id.leftmenu_imgLine3);
                accountNamesEdit = (EditText) slidingMenu
                        .findViewById(R.id.act_accountNames);
                accountNamesList = (ListView) slidingMenu
                        .findViewById(R.id.list_accountNames);
                accountsDropdownArrow = (ImageView) slidingMenu
                        .findViewById(R.id.ivAccountsDropdownArrow);
                searchAccountsButton = (ImageButton) slidingMenu
                        .findViewById(R.id.ibtnSearchAccounts);
                // Registering the field and its arrow here lets accountSearchWatcher find the
                // matching clear icon. The watcher is attached on the next line, after both slots
                // are filled.
                accountInputs[0] = accountNamesEdit;
                accountIcons[0] = accountsDropdownArrow;
                accountNamesEdit.addTextChangedListener(accountSearchWatcher);

                // The arrow doubles as the clear button. Setting the text to "" makes the watcher
                // hide the arrow again, and the field then takes focus with the keyboard shown.
                accountsDropdownArrow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        accountNamesEdit.setText("");
                        accountNamesEdit.setHintTextColor(getResources()
                                .getColor(R.color.grey));
                        accountNamesEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(accountNamesEdit,
                                InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                leftMenuHeader
                        .setBackgroundColor(Color.parseColor(SwiftCloudApplication
                                .getInstance().getThemeColor()));

                // These start from the stored user details and are replaced by the name and email
                // in the AccountChangeMenu1 reply.
                userNameText.setText(SwiftCloudApplication.getInstance().getUserDetails()
                        .getUserName());
                userEmailText.setText(SwiftCloudApplication.getInstance()
                        .getUserDetails().getEmail());
                // These two keys select which menu texts NetUtils.applyLabels writes into the
                // prompt label and the account field.
                accountTextViews.put("629", pleaseSelectText);
                accountTextViews.put("630", accountNamesEdit);

                // Without a configured text colour, the two arrow backgrounds copy the user name
                // label's default text colour so they still match the text.
                String textColor = SwiftCloudApplication.getInstance().config.getTextColor();
                if (textColor != null && !TextUtils.isEmpty(textColor)) {
                    userNameText.setTextColor(Color.parseColor(textColor));
                    userEmailText.setTextColor(Color.parseColor(textColor));
                    pleaseSelectText.setTextColor(Color.parseColor(textColor));
                    accountsText.setTextColor(Color.parseColor(textColor));

                    tintDrawable = (GradientDrawable) userNameArrow.getBackground();
                    tintDrawable.setColor(Color.parseColor(textColor));
                    tintDrawable = (GradientDrawable) emailArrow.getBackground();
                    tintDrawable.setColor(Color.parseColor(textColor));

                } else {
                    tintDrawable = (GradientDrawable) userNameArrow.getBackground();
                    tintDrawable.setColor(userNameText.getTextColors().getDefaultColor());
                    tintDrawable = (GradientDrawable) emailArrow.getBackground();
                    tintDrawable.setColor(userNameText.getTextColors().getDefaultColor());
                }

                leftMenuLine1
                        .setBackgroundColor(Color.parseColor(SwiftCloudApplication
                                .getInstance().getThemeColor()));
                leftMenuLine2
                        .setBackgroundColor(Color.parseColor(SwiftCloudApplication
                                .getInstance().getThemeColor()));
                leftMenuLine3
                        .setBackgroundColor(Color.parseColor(SwiftCloudApplication
                                .getInstance().getThemeColor()));

                // Uses the config text colour when set, otherwise the dark grey colour resource.
                accountNamesEdit
                        .setTextColor(SwiftCloudApplication.getInstance().config.getTextColor() != null
                                && !TextUtils
                                .isEmpty(SwiftCloudApplication
                                        .getInstance().config
                                        .getTextColor()) ? Color
                                .parseColor(SwiftCloudApplication.getInstance().config
                                        .getTextColor()) : getResources().getColor(
                                R.color.dark_grey));

                // An empty search box sends nothing, so an empty string never reaches
                // searchAccounts.
                searchAccountsButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (accountNamesEdit.getText().toString() != null
                                        && !TextUtils
                                        .isEmpty(accountNamesEdit
                                                .getText().toString()))
                                    searchAccounts(accountNamesEdit.getText()
                                            .toString());
                            }
                        });

                // Lets long account names wrap over up to 4 lines instead of scrolling sideways.
                accountNamesEdit.setHorizontallyScrolling(false);
                accountNamesEdit.setMaxLines(4);
                accountNamesEdit
                        .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                            @Override
                            public boolean onEditorAction(TextView v,
                                                          int actionId, KeyEvent event) {
                                // IME_ACTION_UNSPECIFIED is included so an enter key that reports
                                // no action also searches. Returning true consumes the action even
                                // when the field is empty and nothing is sent.
                                if (actionId == EditorInfo.IME_ACTION_DONE
                                        || actionId == EditorInfo.IME_ACTION_GO
                                        || actionId == EditorInfo.IME_ACTION_SEARCH
                                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                                    if (accountNamesEdit.getText().toString() != null
                                            && !TextUtils
                                            .isEmpty(accountNamesEdit
                                                    .getText().toString()))
                                        searchAccounts(accountNamesEdit
                                                .getText().toString());
                                    return true;
                                }
                                return false;
                            }
                        });

                // The account list border and divider default to black. The theme colour replaces
                // both when it parses. If parsing throws NumberFormatException, the catch builds
                // the same white, 7-radius, 2-pixel-stroke background with colorCode still black.
                int colorCode = Color.BLACK;

                final GradientDrawable listBackground = new GradientDrawable();
                ColorDrawable listDivider = new ColorDrawable(colorCode);

                try {
                    if (SwiftCloudApplication.instance.getThemeColor() != null) {
                        colorCode = Color
                                .parseColor(SwiftCloudApplication.getInstance().getThemeColor());
                        listDivider = new ColorDrawable(colorCode);
                    }
                    listBackground
                            .setColor(Color.WHITE);
                    int cornerRadius = 7;
                    listBackground.setCornerRadius(cornerRadius);
                    listBackground.setStroke(2, colorCode);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                    listBackground.setColor(Color.WHITE);
                    int cornerRadius = 7;
                    listBackground.setCornerRadius(cornerRadius);
                    listDivider = new ColorDrawable(colorCode);
                    listBackground.setStroke(2, colorCode);
                }
                // The dropdown layout's background must be a GradientDrawable. Its 2-pixel stroke
                // takes the theme colour.
                tintDrawable = (GradientDrawable) accountsDropdownLayout.getBackground();
                tintDrawable.setStroke(2, Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));


                accountNamesList.setBackgroundDrawable(listBackground);
                accountNamesList.setDivider(listDivider);
                accountNamesList.setDividerHeight(2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the click-and-collect location addresses. The reply branch opens
     * CollectionLocationsActivity with the list. Any Throwable while building the request is
     * printed, and the progress dialog shown here stays up.
     */
    public void fetchDeliveryLocations() {
        try {
            showProgress();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("p_module", "ListLocationAddress"));
            pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                    .getInstance().getUserId()));
            pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                    .listLocationAddress((SwiftCloudApplication.getInstance().getUserId()))));
            new ServerRequestTask(activity, pairs, "ListLocationAddress")
                    .start();
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    public final TextWatcher accountSearchWatcher = new TextWatcher() {

        // Finds the registered input whose text has the same hashCode as s, or takes the first one
        // when s is empty, and updates that input's clear icon. The Editable passed in is the
        // field's own text, so with the single registered field, typing shows the arrow and
        // clearing hides it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            for (int i = 0; i < accountInputs.length; i++) {
                if (s.hashCode() == accountInputs[i].getText().hashCode()
                        || s.toString().isEmpty()) {
                    updateSearchClear(accountInputs[i], accountIcons[i], s);
                    return;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The poll form, sent by initViews, onRestart and the scheduled notifyTask.
     */
    public final void notifyUser() {
        notifyUser("NotifyUser");
    }

    /** Sends the user's notification request: the poll (NotifyUser), or the messages seen (NotifyUpdate). */
    public final void notifyUser(String module) {
        // Only sets the dialog message and never shows it, so polls run in the background.
        // loadingDialog must already exist, which initViews guarantees.
        loadingDialog.setLoadingMessage("Please Wait....");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", module));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                .getInstance().getUserId()));
        pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                .notifyUser(SwiftCloudApplication.getInstance().getUserId())));
        // The module name is also the request name, so the reply lands in the NotifyUser or
        // NotifyUpdate branch of onSuccess.
        new ServerRequestTask(activity, pairs, module).start();
    }

    /**
     * Its reply stores the PostLoginResponse, hides and relabels rows, and is the normal point
     * where the hidden scroll view becomes visible again.
     */
    public final void postLogin() {
        showProgress();
        loadingDialog.setLoadingMessage("Please Wait....");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", "PostLogin"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                .getInstance().getUserId()));
        pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                .postLogin()));
        new ServerRequestTask(activity, pairs, "PostLogin").start();
    }

    /**
     * Applies server labels to rows matched by menu id. For each item it uses the custom text when
     * non-empty, otherwise the default text; if both are empty the row keeps its label. Example:
     * id "12" with custom "" and default "Support" relabels the help row at position 10. A
     * non-numeric id throws, and the catch stops the loop at that item.
     */
    public void updateMenuTexts(ArrayList<CheckoutConfigItem> menuText) {
        try {
            for (int i = 0; i < menuText.size(); i++) {
                // Stays -1 when the id is empty, and -1 matches no row, so such items are skipped.
                int menuId = -1;
                if (!TextUtils.isEmpty(menuText.get(i).getId()))
                    menuId = Integer.parseInt(menuText.get(i).getId());
                // Logout has no MenuRowHolder, so its menu id 13 is handled here directly.
                if (menuId == 13)
                    logoutText.setText(!TextUtils.isEmpty(menuText.get(i).getCustomText()) ? menuText
                            .get(i).getCustomText() : menuText.get(i).getDefaultText());

                for (int j = 0; j < menuRows.size(); j++) {
                    if (menuRows.get(j).getMenuId() == menuId) {
                        String displayName = "";
                        if (TextUtils.isEmpty(menuText.get(i).getCustomText())) {
                            displayName = menuText.get(i).getDefaultText();
                        } else {
                            displayName = menuText.get(i).getCustomText();
                        }
                        if (!TextUtils.isEmpty(displayName))
                            menuRows.get(j).getTextView().setText(displayName);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests camera permission.
     */
    public final void requestCameraPermission() {
        // Request code 3 is the one onRequestPermissionsResult reacts to. When the platform says a
        // rationale should be shown, a dialog explains first and its OK button makes the request;
        // otherwise the request goes out at once.
        try {

            if (PermissionHelper.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setTitle(getString(R.string.permission_title));
                builder.setMessage(getString(R.string.camera_permission));
                builder.setPositiveButton(getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                PermissionHelper
                                        .requestPermissions(
                                                MainMenu.this,
                                                new String[]{Manifest.permission.CAMERA},
                                                3);
                            }
                        });
                builder.show();
            } else {
                // Camera permission has not been granted yet. Request it
                // directly.
                PermissionHelper
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.CAMERA},
                                3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests storage permission.
     */
    public final void requestStoragePermission() {

        // Uses request code 0, distinct from the camera's 3. The rationale dialog is shown first
        // when the platform asks for it, and its OK button then makes the request.
        if (PermissionHelper.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setTitle(getString(R.string.permission_title));
            builder.setMessage(getString(R.string.sdcard_permission));
            builder.setPositiveButton(getString(R.string.button_ok),
                    new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            PermissionHelper
                                    .requestPermissions(
                                            activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            0);
                        }
                    });
            builder.show();
        } else {
            // Storage permission has not been granted yet. Request it directly.
            PermissionHelper
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
        }

    }

    /**
     * Sends the account picked in the left menu as the new default. The reply shows the server's
     * dialog, whose OK refetches the default company, and closes the left menu.
     */
    public final void setDefaultAccount(String boClientId, String gLegalEntityId,
                                        String gAccountRef) {
        showProgress();
        loadingDialog.setLoadingMessage("Please Wait....");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("p_module", "setDefaultAccount"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
                .getInstance().getUserId()));
        pairs.add(new BasicNameValuePair("p_msg", RequestMessageBuilder
                .setDefaultAccount(boClientId, gLegalEntityId,
                        gAccountRef)));
        new ServerRequestTask(activity, pairs, "setDefaultAccount").start();
    }

    public void populateAccountMenu(
            final AccountSelection accountSelectionBean) {
        // Does nothing while the left menu does not exist, because every view it fills lives in
        // the menu's layout.
        if (slidingMenu != null) {

            // Menu-text labels for the prompt and account field (the accountTextViews keys) are
            // applied only when the menu is enabled and menu texts are turned on with "Y".
            if (slidingMenu.isEnabled() && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getMenuTextEnabled())
                    && SwiftCloudApplication.getInstance().config.getMenuTextEnabled().equalsIgnoreCase("Y")) {
                if (SwiftCloudApplication.getInstance().getPostLoginResponse().getMenuTexts() != null) {
                    NetUtils.applyLabels(accountTextViews, SwiftCloudApplication.getInstance()
                            .getPostLoginResponse().getMenuTexts());
                }
            }
            if (accountSelectionBean != null) {

                userNameText.setText(accountSelectionBean.getUserName());
                userEmailText.setText(accountSelectionBean.getEmail());
                pleaseSelectText.setText(accountSelectionBean.getPromptText());

                // Taps on the name or email open user setup through userNameClickListener.
                userNameText.setOnClickListener(userNameClickListener);
                userEmailText.setOnClickListener(userNameClickListener);

                if (accountSelectionBean.getUserAccounts() != null
                        && accountSelectionBean.getUserAccounts().size() > 0) {
                    // Taken before the field is overwritten, so it says whether an earlier reply
                    // had already loaded accounts.
                    boolean userAccountsNotEmpty = (userAccounts != null && userAccounts
                            .size() > 0);
                    this.userAccounts = accountSelectionBean.getUserAccounts();
                    AccountSpinnerAdapter adapter = new AccountSpinnerAdapter(
                            MainMenu.this, R.layout.custom_row_spinner,
                            accountSelectionBean.getUserAccounts());
                    // A new adapter is set on every reply with accounts, so the list always shows
                    // the latest names even when the code below stops early.
                    accountNamesList.setAdapter(adapter);

                    accountsText.setVisibility(View.GONE);
                    accountsDropdownLayout.setVisibility(View.VISIBLE);
                    accountNamesList.setVisibility(View.VISIBLE);

                    // Go on only if no accounts were loaded before.
                    if (userAccountsNotEmpty)
                        return;
                    int position = -1;
                    // Matches the stored account ref case-insensitively: "ab1" matches "AB1". The
                    // first match wins. With no match the field shows the raw account ref instead
                    // of a name.
                    for (int i = 0; i < accountSelectionBean.getUserAccounts().size(); i++) {
                        if (accountSelectionBean.getUserAccounts().get(i).getAccountRef()
                                .equalsIgnoreCase(SwiftCloudApplication.getInstance().getAccountRef())) {
                            position = i;
                            break;
                        }
                    }
                    if (position > -1) {
                        accountNamesEdit.setText(accountSelectionBean.getUserAccounts()
                                .get(position).getAccountName());
                    } else {
                        accountNamesEdit.setText(SwiftCloudApplication.getInstance()
                                .getAccountRef());
                    }
                    // Set only on the first load. Because it reads the userAccounts field, later
                    // replies' lists are still used.
                    accountNamesList
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> a,
                                                        View v, int position, long id) {
                                    // Maps the tapped adapter item, a name string, back to an
                                    // account by case-insensitive name. With two accounts of the
                                    // same name the first is chosen, and a name that is not found
                                    // ends the tap with no change.
                                    int pos = -1;
                                    for (int i = 0; i < userAccounts.size(); i++) {
                                        if (userAccounts.get(i).getAccountName()
                                                .equalsIgnoreCase((String) accountNamesList
                                                        .getAdapter()
                                                        .getItem(position))) {
                                            pos = i;
                                            break;
                                        }
                                    }

                                    if (pos == -1)
                                        return;

                                    String g_bo_client_id = userAccounts.get(pos)
                                            .getBoClientId();
                                    String g_le_id = userAccounts.get(pos).getLegalEntityId();
                                    String g_account_ref = userAccounts.get(pos)
                                            .getAccountRef();

                                    // The app-wide ids change before the server confirms.
                                    // accountSelectionChanged lets updateAccountDisplay write the
                                    // new account's name into the field once the refreshed details
                                    // arrive.
                                    SwiftCloudApplication.getInstance().setBoClientId(
                                            g_bo_client_id);
                                    SwiftCloudApplication.getInstance().setLegalEntityId(g_le_id);
                                    SwiftCloudApplication.getInstance().setAccountRef(g_account_ref);

                                    accountSelectionChanged = true;
                                    setDefaultAccount(g_bo_client_id, g_le_id,
                                            g_account_ref);
                                    NetUtils.hideKeyboard(MainMenu.this);
                                }
                            });
                } else {
                    if (accountSelectionBean.getUserAccounts() != null
                            && accountSelectionBean.getUserAccounts().size() == 1) {
                        accountsText.setText(accountSelectionBean.getUserAccounts()
                                .get(0).getDescription());
                        accountsText.setVisibility(View.VISIBLE);
                    } else {
                        accountsText.setVisibility(View.GONE);
                    }
                    // With no accounts the list is hidden and the search field shows no choices.
                    accountNamesList.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Builds the rows, hides the scroll view and sends PostLogin, in that order, so the PostLogin
     * reply finds rows to hide and relabel. It also shows the cached account data and squares the
     * basket tile.
     */
    public final void setupMenuRows() {
        if (SwiftCloudApplication.getInstance().getAccountDetails() == null) {
            fetchDefaultCompany();
        }

        // Account history enabled with "Y" labels the history row as account history. The same
        // flag in click picks AccountHistory or History.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getCompanySettings()
                .getAccountHistoryEnabled())
                && SwiftCloudApplication.getInstance().getCompanySettings().getAccountHistoryEnabled()
                .equalsIgnoreCase("Y")) {
            historyText.setText(getString(R.string.account_history));
        } else {
            historyText.setText(getString(R.string.order_history));
        }

        // Must come before postLogin: the reply's hideMenuRow calls index into the list built
        // here.
        buildMenuRows();

        // Hide the scrollView while querying.
        hideScrollView();
        postLogin();
        updateAccountDisplay();
        // Sets the basket tile's width and height to the app's tile size. onResume does it again.
        setLayoutSquare(basketCountLayout);
    }

    /**
     * Adds 16 rows in a fixed order, so a row's index in menuRows equals the position it is given.
     * That index is what hideMenuRow takes. Menu ids differ from positions for several rows, for
     * example help is at position 10 with id 12, and updateMenuTexts and the PostLogin menu-text
     * loop match on the id. Suppliers, supplier list and logout have no row here.
     */
    public void buildMenuRows() {

        // Add The Rows!
        try {
            // Delivery Colection Row
            MenuRowHolder deliveryColectionRow = new MenuRowHolder();
            RelativeLayout relDeliveryCollection = (RelativeLayout) findViewById(R.id.relDeliveryCollection);
            TextView txtDeliveryCollection = (TextView) findViewById(R.id.txtDeliveryCollection);

            deliveryColectionRow.setLayout(relDeliveryCollection);

            deliveryColectionRow.setTextView(txtDeliveryCollection);

            // Delivery collection is position 0 with menu id 16 and uses the line0 divider.
            deliveryColectionRow.setLine(line0);
            deliveryColectionRow.setPosition(0);
            deliveryColectionRow.setMenuId(16);

            menuRows.add(deliveryColectionRow);

            // Offers Row
            MenuRowHolder offersRow = new MenuRowHolder();
            RelativeLayout relOffers = (RelativeLayout) findViewById(R.id.relOffers);
            TextView txtOffers = (TextView) findViewById(R.id.txtOffers);

            offersRow.setLayout(relOffers);

            offersRow.setTextView(txtOffers);

            // Offers uses line2 while search uses line1. Divider numbers follow the layout, not
            // the row order.
            offersRow.setLine(line2);
            offersRow.setPosition(1);
            offersRow.setMenuId(1);

            menuRows.add(offersRow);

            // Search
            MenuRowHolder searchRow = new MenuRowHolder();
            RelativeLayout relSearch = (RelativeLayout) findViewById(R.id.relSearch);
            TextView txtSearch = (TextView) findViewById(R.id.txtSearch);

            searchRow.setLayout(relSearch);

            searchRow.setTextView(txtSearch);

            searchRow.setLine(line1);
            searchRow.setPosition(2);
            searchRow.setMenuId(2);

            menuRows.add(searchRow);

            // Browse
            MenuRowHolder browseRow = new MenuRowHolder();
            RelativeLayout relBrowse = (RelativeLayout) findViewById(R.id.relBrowse);
            TextView txtBrowse = (TextView) findViewById(R.id.txtBrowse);

            browseRow.setLayout(relBrowse);

            browseRow.setTextView(txtBrowse);

            browseRow.setLine(line3);
            browseRow.setPosition(3);
            browseRow.setMenuId(3);

            menuRows.add(browseRow);

            // Favorites
            MenuRowHolder favoritesRow = new MenuRowHolder();
            RelativeLayout relFavorites = (RelativeLayout) findViewById(R.id.relFavorites);
            TextView txtFavorites = (TextView) findViewById(R.id.txtFavorites);

            favoritesRow.setLayout(relFavorites);

            favoritesRow.setTextView(txtFavorites);

            favoritesRow.setLine(line4);
            favoritesRow.setPosition(4);
            favoritesRow.setMenuId(4);

            menuRows.add(favoritesRow);

            // Shopping Lists
            MenuRowHolder shoppingListsRow = new MenuRowHolder();
            RelativeLayout shoppingListSearch = (RelativeLayout) findViewById(R.id.relShoppingLists);
            TextView txtShoppingListSearch = (TextView) findViewById(R.id.txtShoppingLists);

            shoppingListsRow.setLayout(shoppingListSearch);

            shoppingListsRow.setTextView(txtShoppingListSearch);

            shoppingListsRow.setLine(line5);
            shoppingListsRow.setPosition(5);
            shoppingListsRow.setMenuId(5);

            menuRows.add(shoppingListsRow);

            // Basket
            MenuRowHolder basketCountRow = new MenuRowHolder();
            RelativeLayout basketCountSearch = (RelativeLayout) findViewById(R.id.relMenuBasketCount);
            TextView txtBasketSearch = (TextView) findViewById(R.id.txtBasketCountRow);

            basketCountRow.setLayout(basketCountSearch);

            basketCountRow.setTextView(txtBasketSearch);

            basketCountRow.setLine(line6);
            basketCountRow.setPosition(6);
            basketCountRow.setMenuId(6);

            menuRows.add(basketCountRow);

            // Order History
            MenuRowHolder orderHistoryRow = new MenuRowHolder();
            RelativeLayout relOrderHistory = (RelativeLayout) findViewById(R.id.relHistory);
            TextView txtOrderHistory = (TextView) findViewById(R.id.txtHistory);

            orderHistoryRow.setLayout(relOrderHistory);

            orderHistoryRow.setTextView(txtOrderHistory);

            orderHistoryRow.setLine(line7);
            orderHistoryRow.setPosition(7);
            orderHistoryRow.setMenuId(7);

            menuRows.add(orderHistoryRow);

            // Messages
            MenuRowHolder messagesRow = new MenuRowHolder();
            RelativeLayout relMessages = (RelativeLayout) findViewById(R.id.relMenuMessages);
            TextView txtMessages = (TextView) findViewById(R.id.txtMessages);

            messagesRow.setLayout(relMessages);

            messagesRow.setTextView(txtMessages);

            messagesRow.setLine(line8);
            messagesRow.setPosition(8);
            messagesRow.setMenuId(8);

            menuRows.add(messagesRow);

            // Setup
            MenuRowHolder setupRow = new MenuRowHolder();
            RelativeLayout relSetup = (RelativeLayout) findViewById(R.id.relSetup);
            TextView txtSetup = (TextView) findViewById(R.id.txtSetup);

            setupRow.setLayout(relSetup);

            setupRow.setTextView(txtSetup);

            setupRow.setLine(line9);
            setupRow.setPosition(9);
            setupRow.setMenuId(9);

            menuRows.add(setupRow);

            // Help
            MenuRowHolder helpRow = new MenuRowHolder();
            RelativeLayout relHelp = (RelativeLayout) findViewById(R.id.relHelp);
            TextView txtHelp = (TextView) findViewById(R.id.txtHelp);

            helpRow.setLayout(relHelp);

            helpRow.setTextView(txtHelp);

            helpRow.setLine(line10);
            helpRow.setPosition(10);
            // Help sits at position 10 but carries menu id 12. Hidden-menu indexes and menu-text
            // ids therefore pick it out differently.
            helpRow.setMenuId(12);

            menuRows.add(helpRow);

            // Contact Us
            MenuRowHolder contactUsRow = new MenuRowHolder();
            RelativeLayout relContactUs = (RelativeLayout) findViewById(R.id.relContactUs);
            TextView txtContactUs = (TextView) findViewById(R.id.txtContactUs);

            contactUsRow.setLayout(relContactUs);

            contactUsRow.setTextView(txtContactUs);

            contactUsRow.setLine(line11);
            contactUsRow.setPosition(11);
            // Contact us is position 11 with menu id 10.
            contactUsRow.setMenuId(10);

            menuRows.add(contactUsRow);

            // Customer Admin
            MenuRowHolder customerAdminRow = new MenuRowHolder();
            RelativeLayout relCustomerAdmin = (RelativeLayout) findViewById(R.id.relCustomerAdmin);
            TextView txtCustomerAdmin = (TextView) findViewById(R.id.txtCustomerAdmin);

            customerAdminRow.setLayout(relCustomerAdmin);

            customerAdminRow.setTextView(txtCustomerAdmin);

            customerAdminRow.setLine(line12);
            customerAdminRow.setPosition(12);
            // Customer admin is position 12 with menu id 11. The PostLogin reply hides it for any
            // user type other than "S".
            customerAdminRow.setMenuId(11);

            menuRows.add(customerAdminRow);

            // Media Library
            MenuRowHolder mediaLibraryRow = new MenuRowHolder();
            RelativeLayout relMediaLibrary = (RelativeLayout) findViewById(R.id.relMediaLibrary);
            TextView txtMediaLibrary = (TextView) findViewById(R.id.txtMediaLibrary);

            mediaLibraryRow.setLayout(relMediaLibrary);

            mediaLibraryRow.setTextView(txtMediaLibrary);

            mediaLibraryRow.setLine(line13);
            mediaLibraryRow.setPosition(13);
            // Media library is position 13 with id 14, machine scan below is position 14 with id
            // 15, and quotes is position 15 with id 19.
            mediaLibraryRow.setMenuId(14);

            menuRows.add(mediaLibraryRow);

            // Machine Scan
            MenuRowHolder machineScanRow = new MenuRowHolder();
            RelativeLayout relMachineScan = (RelativeLayout) findViewById(R.id.relMachineScan);
            TextView txtMachineScan = (TextView) findViewById(R.id.txtMachineScan);

            machineScanRow.setLayout(relMachineScan);

            machineScanRow.setTextView(txtMachineScan);

            machineScanRow.setLine(line14);
            machineScanRow.setPosition(14);
            machineScanRow.setMenuId(15);

            menuRows.add(machineScanRow);

            // Quotes
            MenuRowHolder relQuotesRow = new MenuRowHolder();
            RelativeLayout relQuotes = (RelativeLayout) findViewById(R.id.relQuotes);
            TextView txtQuotes = (TextView) findViewById(R.id.txtQuotes);

            relQuotesRow.setLayout(relQuotes);

            relQuotesRow.setTextView(txtQuotes);

            relQuotesRow.setLine(lineQuote);
            relQuotesRow.setPosition(15);
            relQuotesRow.setMenuId(19);

            menuRows.add(relQuotesRow);
        } catch (Throwable e) {
            // A failure here stops adding the remaining rows, so the rows added before it stay
            // hideable and the later ones cannot be hidden.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String request, Exception exception) {
        // Dismissing the dialog and showing the scroll view here means a failed PostLogin does not
        // leave the menu hidden behind a spinner.
        dismissProgress();
        showScrollView();
        // Every failed request, not only NotifyUser, schedules the next notification poll. This
        // keeps polling going after a network error. The poll it replaces is removed first.
        handler.removeCallbacks(notifyTask);
        notifyTask = new Runnable() {

            @Override
            public void run() {
                // The conditions are checked again when the poll fires, so turning notifications
                // off or disabling messages stops polling at the next tick.
                if (SwiftCloudApplication.getInstance().isNotifyEnabled()
                        && (TextUtils.isEmpty(SwiftCloudApplication
                        .getInstance().config.getMessagesDisabled()) || !SwiftCloudApplication
                        .getInstance().config.getMessagesDisabled().equalsIgnoreCase("Y"))
                        ) {
                    notifyUser();
                }
            }
        };
        // notifyTask holds the one pending poll. onDestroy removes it.
        handler.postDelayed(notifyTask, notifyIntervalMillis);
    }

    /**
     * Makes the layout a square of the app's tile size in pixels. The layout's params must be
     * RelativeLayout.LayoutParams, or the cast throws.
     */
    public final void setLayoutSquare(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
                .getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getTileSize();
        params.width = SwiftCloudApplication.getInstance().getTileSize();

        layout.setLayoutParams(params);
    }

    @Override
    public void onNegative(String request, String button) {

    }

    /**
     * Shows the basket count from the application in both badges. A null or "0" count hides them.
     * A one-character count gets a leading space: "5" becomes " 5", while "12" stays as it is. The
     * badge colour is applied only when one is set, and any colour parse failure is caught.
     */
    public void updateBasketBadge() {

        String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
        if ((basketCount != null && !basketCount.equalsIgnoreCase("0"))) {

            if (basketCount != null && !basketCount.equalsIgnoreCase("0") && basketCount.length() < 2) {
                basketCount = " " + basketCount;
            }

            basketText.setVisibility(View.VISIBLE);
            basketCountText.setVisibility(View.VISIBLE);

            basketCountIcon.setVisibility(View.VISIBLE);

            basketText.setText(basketCount);

            basketCountText.setText(basketCount);

            try {
                if (SwiftCloudApplication.getInstance().basketBadgeColor != null
                        && !TextUtils.isEmpty(SwiftCloudApplication
                        .getInstance().basketBadgeColor)) {

                    tintDrawable = (GradientDrawable) basketText.getBackground();
                    tintDrawable.setColor(Color.parseColor(SwiftCloudApplication
                            .getInstance().basketBadgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {

            // INVISIBLE keeps the badge's place, so nearby header views do not move when the count
            // drops to zero.
            basketText.setVisibility(View.INVISIBLE);
            basketCountText.setVisibility(View.INVISIBLE);

            basketCountIcon.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Routes taps by view id. Most cases clear the shopping flag and start a screen with the
     * right-in, left-out transition; the basket tile and basket row set the flag instead. A few
     * cases send a request whose reply opens the screen.
     */
    public void click(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.ivLeftMenu:
            case R.id.rel_swipemenucontainer:
                // With the left menu off this returns before the trailing menu-opening check, so
                // the tap does nothing.
                if (SwiftCloudApplication.getInstance().config.getLeftMenuEnabled() != null
                        && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getLeftMenuEnabled())
                        && SwiftCloudApplication.getInstance().config.getLeftMenuEnabled().equalsIgnoreCase("Y")) {
                    searchAccounts(null);
                } else {
                    return;
                }
                break;

            case R.id.relFavorites:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, Favourite.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relOffers:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, OffersCategories.class).putExtra("sid", SwiftCloudApplication.getInstance().sid);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // Visiting offers drops the bold weight clearAnimationTask gave the label when the
                // offers flag was "Y".
                if ("Y".equalsIgnoreCase(offersFlag)) {
                    offersText.setTypeface(FontManager.getInstance()
                            .getTypeface(), Typeface.NORMAL);
                }

                break;

            case R.id.relSearch:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, SearchAndOffer.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relBrowse:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, Browse.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setShopping(true);
                i = new Intent(activity, Basket.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relBasketCountRow:
                SwiftCloudApplication.getInstance().setShopping(true);
                i = new Intent(activity, Basket.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relShoppingLists:
                // A shopping-list categories setting of "Y" opens the categories screen. Any other
                // value opens ReorderTemplates.
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getShoppingListCategoriesEnabled())
                        && SwiftCloudApplication.getInstance().config.getShoppingListCategoriesEnabled().equalsIgnoreCase("Y")) {
                    SwiftCloudApplication.getInstance().setShopping(false);
                    i = new Intent(activity, ShoppingListCategories.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {

                    SwiftCloudApplication.getInstance().setShopping(false);
                    i = new Intent(activity, ReorderTemplates.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }
                break;

            case R.id.relHistory:
                SwiftCloudApplication.getInstance().setShopping(false);
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getCompanySettings()
                        .getAccountHistoryEnabled())
                        && SwiftCloudApplication.getInstance().getCompanySettings().getAccountHistoryEnabled()
                        .equalsIgnoreCase("Y")) {
                    i = new Intent(activity, AccountHistory.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    i = new Intent(activity, History.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

                break;

            case R.id.relSetup:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, Setup.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relSuppliers:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, SupplierMenu.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relMediaLibrary:
                i = new Intent(activity, MediaLibrary.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relContactUs:
                i = new Intent(activity, ContactUs.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relCustomerAdmin:
                i = new Intent(activity, CustomerAdminActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relSupplierList:
                // Supplier list opens through a request; its reply starts Suppliers for result
                // code 1.
                fetchSupplierGroupList();
                break;

            case R.id.relMessages:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, MessagesActivity.class);
                i.putExtra("fromMainMenu", true);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.relDeliveryCollection:

                i = new Intent(activity, DeliveryCollection.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relHelp:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, HelpVideo.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relScan:
                // Clearing scanForMachine sends the scan result to product search. Below API 15 no
                // scanner starts, though the transition call still runs.
                scanForMachine = false;

                boolean goOn = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // check if camera permission is granted
                        int hasCameraPermission = PermissionCompat
                                .checkSelfPermission(MainMenu.this,
                                        Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            goOn = false;
                            requestCameraPermission();
                        }
                    }
                    if (goOn) {
                        launchScanner();
                    }
                }

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.relMachineScan:
                fetchMachineScanUrl();
                break;
            case R.id.txtAccountRef:
                // A temp user goes to register/login. Otherwise the tap opens the left menu when
                // it exists.
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getTempUserId())) {
                    i = new Intent(activity, TempUserRegisterLogin.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else if (slidingMenu != null) {
                    slidingMenu.showMenu(true);
                }
                break;
            case R.id.txtEmail:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, UserSetup.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.tvUserEmail:
            case R.id.tvUserName:
                openUserSetup();
                break;
            case R.id.ivClickandCollect:
                fetchDeliveryLocations();
                break;
            // Logout reverts the session to the temp user id saved under "TEMPUSERID" and clears
            // the account ids and details. If that id is non-empty, the app fetches the default
            // company and restarts as that user; otherwise it returns to Login with CLEAR_TOP and
            // finishes.
            case R.id.relLogout:
                SwiftCloudApplication.getInstance().setShopping(false);
                SwiftCloudApplication.getInstance().setUserId(preferences.getString("TEMPUSERID"));
                SwiftCloudApplication.getInstance().setAccountDetails(null);
                SwiftCloudApplication.getInstance().setLegalEntityId("");
                SwiftCloudApplication.getInstance().setBoClientId("");
                SwiftCloudApplication.getInstance().setAccountRef("");
                SwiftCloudApplication.getInstance().config
                        .setTempUserId(preferences.getString("TEMPUSERID"));
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config
                        .getTempUserId())) {
                    fetchDefaultCompanyAndRestart();

                } else {
                    startActivity(new Intent(activity, Login.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    overridePendingTransition(R.anim.left_in,
                            R.anim.right_out);
                }
                break;
            case R.id.relQuotes:
                SwiftCloudApplication.getInstance().setShopping(false);
                i = new Intent(activity, QuotesActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }

        // Reached for these two ids only when the left menu is enabled, because the case above
        // returns otherwise.
        if (v.getId() == R.id.ivLeftMenu
                || v.getId() == R.id.rel_swipemenucontainer) {
            slidingMenu.showMenu(true);
        }

        // A tap on the dropdown frame is passed on to the account field.
        if (v.getId() == R.id.relAccountsDropdown) {
            accountNamesEdit.performClick();
            return;
        }
    }

    public final Runnable clearAnimationTask = new Runnable() {

        // Posted 2000 ms after the offers fade-in starts. It ends the animation and leaves the
        // label bold until the user opens offers.
        @Override
        public void run() {
            offersText.clearAnimation();
            offersText.setTypeface(FontManager.getInstance()
                    .getTypeface(), Typeface.BOLD);
        }
    };

    /**
     * Copies the cached account details into the basket badges and the header account name, and
     * into the left-menu field when accounts are loaded. Called after buildMenuRows and after each
     * DisplayDefaultCompany reply.
     */
    public final void updateAccountDisplay() {

        accountDetails = SwiftCloudApplication.getInstance().getAccountDetails();
        SwiftCloudApplication.getInstance().getUserDetails();

        if (accountDetails != null) {
            // A null basket count skips the badges and the header name together.
            if (accountDetails.getBasketCount() != null) {

                String basketCount = "0";

                // The else binds to the inner if. A count of "0" leaves basketCount as "0", so
                // "0" (no badge) is stored app-wide, while "5" is stored as " 5".
                if (accountDetails.getBasketCount() != null
                        && !accountDetails.getBasketCount().equalsIgnoreCase("0"))
                    if (accountDetails.getBasketCount() != null
                            && accountDetails.getBasketCount().length() < 2) {
                        basketCount = " " + accountDetails.getBasketCount();
                    } else {
                        basketCount = accountDetails.getBasketCount();
                    }

                SwiftCloudApplication.getInstance().setBasketCount(basketCount);

                basketCountText.setText(SwiftCloudApplication
                        .getInstance().getBasketCount());

                basketText.setText(SwiftCloudApplication.getInstance()
                        .getBasketCount());

                // Visibility is decided from the raw count, not the padded one, so "0" hides the
                // badge.
                if (accountDetails.getBasketCount().equalsIgnoreCase("0")) {
                    basketCountText.setVisibility(View.INVISIBLE);

                    basketCountIcon.setVisibility(View.INVISIBLE);
                    basketText.setVisibility(View.INVISIBLE);
                } else {
                    basketCountText.setVisibility(View.VISIBLE);
                    basketText.setVisibility(View.VISIBLE);
                    basketCountIcon.setVisibility(View.VISIBLE);
                }
                // A temp user keeps the login/register prompt instead of an account name.
                if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().config
                        .getTempUserId())) {
                    accountRefText.setText(accountDetails.getAccountName());
                }
            }

            // Runs only once the left menu exists and an AccountChangeMenu1 reply has supplied
            // accountSelection.
            if (accountNamesEdit != null && accountSelection != null) {

                // Find the position of the default account
                int position = -1;

                for (int i = 0; i < accountSelection.getUserAccounts().size(); i++) {
                    if (accountSelection.getUserAccounts().get(i).getAccountRef()
                            .equalsIgnoreCase(SwiftCloudApplication.getInstance().getAccountRef())) {
                        position = i;
                        break;
                    }
                }

                // The condition reduces to position > -1 && accountSelectionChanged, since the
                // second half also needs both. So the field is overwritten only after a list pick,
                // once the new account is found.
                if (position > -1 && accountSelectionChanged || ((accountNamesEdit.getText().toString() != null && accountNamesEdit
                        .getText().toString().trim().length() < 1) && position > -1) && accountSelectionChanged) {
                    accountNamesEdit.setText(accountSelection.getUserAccounts()
                            .get(position).getAccountName());

                    // Reset so later refreshes do not overwrite whatever the user types into the
                    // search field.
                    accountSelectionChanged = false;
                }
                if (position > -1 && TextUtils.isEmpty(SwiftCloudApplication.getInstance().config
                        .getTempUserId())) {
                    // The header shows the detail's own account name when the refs match.
                    // Otherwise it shows the name from the account list. An account missing
                    // from the list keeps the detail's name set above.
                    if (accountDetails.getAccountRef().equalsIgnoreCase(
                            accountSelection.getUserAccounts().get(position)
                                    .getAccountRef())) {
                        accountRefText.setText(accountDetails
                                .getAccountName());
                    } else {
                        accountRefText.setText(accountSelection.getUserAccounts()
                                .get(position).getAccountName());
                    }
                }

            }
        }
    }

    /**
     * Called through the application's badge listener with the unread count from a NotifyUpdate
     * reply. Zero or less hides the label; "3" is shown for 3. Only the text changes; the count
     * icon and layout keep their state.
     */
    @Override
    public void onBadgeCountChanged(int count) {
        if (messageCountText != null) {
            if (count <= 0) {
                messageCountText.setVisibility(View.INVISIBLE);
            } else {
                messageCountText.setVisibility(View.VISIBLE);
                messageCountText.setText(count + "");
            }
        }
    }

    /**
     * Does nothing if the dialog does not exist yet or is already showing, so overlapping requests
     * share one dialog.
     */
    public void showProgress() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dispatches each reply by its request name. The progress dialog is dismissed first for every
     * request. DisplayDefaultCompany is compared case-sensitively and the other names ignore case.
     */
    @Override
    public void onSuccess(String request, Object response,
                                  ArrayList<?> list) {
        dismissProgress();

        // Unlike the restart callback, this always overwrites the account ref and client id with
        // the server's default. The legal entity id is filled only when empty.
        if (request.equals("DisplayDefaultCompany")) {
            if (response != null) {
                AccountDetails accountDetails = (AccountDetails) response;

                SwiftCloudApplication.getInstance().setAccountDetails(accountDetails);
                SwiftCloudApplication.getInstance().setBoClientId(accountDetails.getBoClientId());
                SwiftCloudApplication.getInstance().setAccountRef(accountDetails.getAccountRef());
                if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().getLegalEntityId())) {
                    SwiftCloudApplication.getInstance()
                            .setLegalEntityId(accountDetails.getLegalEntityId());
                }
                updateAccountDisplay();
            }

        } else if (request.equalsIgnoreCase("PostLogin")) {

            // The reply is cast without a type check. A null reply skips all row handling, but the
            // scroll view is still shown below.
            PostLoginResponse postLoginResponse = (PostLoginResponse) response;
            if (postLoginResponse != null) {
                SwiftCloudApplication.getInstance().setPostLoginResponse(postLoginResponse);
                offersFlag = postLoginResponse.getOffersFlag();

                if (postLoginResponse.getHiddenMenus() != null && !postLoginResponse.getHiddenMenus().isEmpty()) {
                    for (int i = 0; i < postLoginResponse.getHiddenMenus().size(); i++) {
                        // Each hidden entry's index is a position in menuRows, not a menu id. For
                        // example, index 8 hides the Messages row and index 10 hides Help, whose
                        // menu id is 12. A non-numeric index throws out of onSuccess.
                        if (postLoginResponse.getHiddenMenus().get(i).getSection().equalsIgnoreCase("MAIN")) {
                            hideMenuRow(Integer.parseInt(postLoginResponse.getHiddenMenus().get(i).getIndex()));
                        }
                    }
                }

                // The config supplier-list label is applied first. Menu-text id 1077 in the loop
                // below can replace it.
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getSupplierListLabel())) {
                    supplierListText.setText(SwiftCloudApplication.getInstance().config
                            .getSupplierListLabel());
                }

                // Menu texts are processed only when enabled with "Y". Each item may hide a row by
                // menu id, store a custom text, restyle the scan control or relabel the supplier
                // list, and updateMenuTexts then relabels rows.
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getMenuTextEnabled())
                        && SwiftCloudApplication.getInstance().config.getMenuTextEnabled().equalsIgnoreCase("Y")) {
                    if (postLoginResponse.getMenuTexts() != null && !postLoginResponse.getMenuTexts().isEmpty()) {
                        for (int i = 0; i < postLoginResponse.getMenuTexts().size(); i++) {
                            if (postLoginResponse.getMenuTexts().get(i).getType().equalsIgnoreCase("MENU")
                                    && postLoginResponse.getMenuTexts().get(i).getVisible()
                                    .equalsIgnoreCase("N")) {
                                // The menu-text id is a menu id (as in updateMenuTexts), so the row
                                // with that menu id is hidden, whatever its position.
                                int menuId = Integer.parseInt(postLoginResponse.getMenuTexts().get(i).getId());
                                for (int j = 0; j < menuRows.size(); j++) {
                                    if (menuRows.get(j).getMenuId() == menuId) {
                                        hideMenuRow(j);
                                    }
                                }
                            }
                            // Ids 501 and 639 are stored on config only when their custom text is
                            // non-empty, so a blank custom text keeps the value already stored.
                            if (postLoginResponse.getMenuTexts().get(i).getId()
                                    .equalsIgnoreCase("501")
                                    && !TextUtils.isEmpty(postLoginResponse.getMenuTexts().get(i).getCustomText())) {
                                SwiftCloudApplication.getInstance().config
                                        .setMenuText501(postLoginResponse.getMenuTexts().get(i).getCustomText());
                            }
                            if (postLoginResponse.getMenuTexts().get(i).getId()
                                    .equalsIgnoreCase("639")
                                    && !TextUtils.isEmpty(postLoginResponse.getMenuTexts().get(i).getCustomText())) {
                                SwiftCloudApplication.getInstance().config
                                        .setMenuText639(postLoginResponse.getMenuTexts().get(i).getCustomText());
                            }
                            // Id 17 relabels the scan control, using the custom text when set and
                            // the default otherwise, and recolours it when the item has a colour.
                            if (postLoginResponse.getMenuTexts().get(i).getId() != null
                                    && !TextUtils.isEmpty(postLoginResponse.getMenuTexts().get(i).getId())
                                    && postLoginResponse.getMenuTexts().get(i).getId()
                                    .equalsIgnoreCase("17")) {
                                scanText.setText(TextUtils.isEmpty(postLoginResponse
                                        .getMenuTexts().get(i).getCustomText()) ? postLoginResponse
                                        .getMenuTexts().get(i).getDefaultText() : postLoginResponse
                                        .getMenuTexts().get(i).getCustomText());
                                if (!TextUtils.isEmpty(postLoginResponse.getMenuTexts()
                                        .get(i).getColor())) {
                                    tintDrawable = (GradientDrawable) scanText
                                            .getBackground();
                                    tintDrawable.setColor(Color
                                            .parseColor(postLoginResponse
                                                    .getMenuTexts().get(i).getColor()));

                                }
                            }
                            // Id 627 chooses between the barcode icon and the scan label. A
                            // visible value of "Y" shows the icon; any other value, including
                            // empty, shows the label.
                            if (postLoginResponse.getMenuTexts().get(i).getId() != null
                                    && !TextUtils.isEmpty(postLoginResponse.getMenuTexts().get(i).getId())
                                    && postLoginResponse.getMenuTexts().get(i).getId()
                                    .equalsIgnoreCase("627")) {
                                barcodeIcon.setVisibility(View.VISIBLE);
                                scanText.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(postLoginResponse.getMenuTexts()
                                        .get(i).getColor())) {
                                    barcodeIcon.getBackground();
                                }
                                if (!TextUtils.isEmpty(postLoginResponse.getMenuTexts()
                                        .get(i).getVisible())
                                        && postLoginResponse.getMenuTexts().get(i)
                                        .getVisible().equalsIgnoreCase("Y")) {
                                    barcodeIcon.setVisibility(View.VISIBLE);
                                    scanText.setVisibility(View.GONE);
                                } else {
                                    barcodeIcon.setVisibility(View.GONE);
                                    scanText.setVisibility(View.VISIBLE);
                                }
                            }
                            if (!TextUtils
                                    .isEmpty(SwiftCloudApplication.getInstance().config
                                            .getSupplierListLabel())) {
                                supplierListText
                                        .setText(SwiftCloudApplication
                                                .getInstance().config.getSupplierListLabel());
                            }

                            // Id 1077 overrides the config label set a few lines up with the
                            // item's custom or default text.
                            if (postLoginResponse.getMenuTexts().get(i).getId() != null
                                    && !TextUtils.isEmpty(postLoginResponse.getMenuTexts().get(i).getId())
                                    && postLoginResponse.getMenuTexts().get(i).getId()
                                    .equalsIgnoreCase("1077")) {
                                supplierListText
                                        .setText(TextUtils
                                                .isEmpty(postLoginResponse
                                                        .getMenuTexts()
                                                        .get(i).getCustomText()) ? postLoginResponse
                                                .getMenuTexts().get(i).getDefaultText() : postLoginResponse
                                                .getMenuTexts().get(i).getCustomText());
                            }
                        }
                    }
                    // Apply custom menu texts
                    updateMenuTexts(postLoginResponse.getMenuTexts());
                }
                // The supplier list row is shown only for "Y". It is not in menuRows, so its
                // visibility is set directly.
                if (SwiftCloudApplication.getInstance().config.getSupplierListEnabled().equalsIgnoreCase("Y")) {
                    supplierListLayout.setVisibility(View.VISIBLE);
                } else {
                    supplierListLayout.setVisibility(View.GONE);
                }

                // Temp users lose logout and delivery collection. For other users, delivery
                // collection follows its config flag.
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config
                        .getTempUserId())) {
                    findViewById(R.id.relLogout).setVisibility(View.GONE);
                    findViewById(R.id.relDeliveryCollection).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.relLogout).setVisibility(View.VISIBLE);
                    if (SwiftCloudApplication.getInstance().config.getDeliveryCollectionEnabled().equalsIgnoreCase("Y")) {
                        findViewById(R.id.relDeliveryCollection).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.relDeliveryCollection).setVisibility(View.GONE);

                    }
                }
                // An empty machine-scan label in company settings hides the machine-scan row at
                // position 14.
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getCompanySettings()
                        .getMachineScanLabel())) {
                    machineScanText.setText(SwiftCloudApplication
                            .getInstance().getCompanySettings().getMachineScanLabel());
                } else {
                    hideMenuRow(14);
                }

                // Any user type other than "S", including null or empty, hides customer admin at
                // position 12.
                if (postLoginResponse.getUserType() == null
                        || TextUtils.isEmpty(postLoginResponse.getUserType())
                        || !postLoginResponse.getUserType().equalsIgnoreCase(
                        "S")) {
                    hideMenuRow(12);
                }

                // Config flags hide rows by position: contact us is 11, help 10, media library 13
                // and quotes 15. Quotes is hidden when its flag is empty or "N", so it shows only
                // for some other set value.
                if (SwiftCloudApplication.getInstance().config != null) {
                    if (SwiftCloudApplication.getInstance().config.getContactUsHidden() != null
                            && SwiftCloudApplication.getInstance().config.getContactUsHidden()
                            .equalsIgnoreCase("Y")) {
                        hideMenuRow(11);
                    }

                    if (SwiftCloudApplication.getInstance().config.getHelpHidden() != null
                            && SwiftCloudApplication.getInstance().config.getHelpHidden()
                            .equalsIgnoreCase("Y")) {
                        hideMenuRow(10);
                    }

                    if (SwiftCloudApplication.getInstance().config.getMediaLibraryEnabled() != null
                            && SwiftCloudApplication.getInstance().config.getMediaLibraryEnabled()
                            .equalsIgnoreCase("N")) {
                        hideMenuRow(13);
                    }

                    // The config media-library label applies only when menu texts are turned off
                    // with "N", so menu-text labels take precedence otherwise.
                    if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance()
                            .config.getMediaLibraryLabel())
                            && !TextUtils.isEmpty(SwiftCloudApplication.getInstance()
                            .config.getMenuTextEnabled())
                            && SwiftCloudApplication.getInstance().config.getMenuTextEnabled()
                            .equalsIgnoreCase("N")) {
                        mediaLibraryText.setText(SwiftCloudApplication.getInstance()
                                .config.getMediaLibraryLabel());
                    }

                    if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().config
                            .getQuotesEnabled())
                            || (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config
                            .getQuotesEnabled()) && SwiftCloudApplication.getInstance().config
                            .getQuotesEnabled().equalsIgnoreCase("N"))) {
                        hideMenuRow(15);
                    }
                }

                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getContactUsLabel())) {
                    contactUsText.setText(SwiftCloudApplication.getInstance().config.getContactUsLabel());
                }

                // Disabling messages with "Y" hides the messages row at position 8. The same flag
                // also stops the notification poll.
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config
                        .getMessagesDisabled())
                        && SwiftCloudApplication.getInstance().config.getMessagesDisabled()
                        .equalsIgnoreCase("Y")) {
                    hideMenuRow(8);
                }
                SwiftCloudApplication.getInstance().settings = postLoginResponse.getAppSettings();

                // With the offers flag "Y", the label fades in and clearAnimationTask runs 2000 ms
                // later on a new main-thread Handler.
                if ("Y".equalsIgnoreCase(offersFlag)) {
                    fadeInAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.fade_in);
                    offersText.startAnimation(fadeInAnimation);
                    new Handler().postDelayed(clearAnimationTask, 2000);
                }
            }
            // Shown even when the reply was null, so the menu does not stay hidden after a
            // PostLogin that returned nothing.
            showScrollView();
        } else if (request.equalsIgnoreCase("FetchMSURL")) {
            // Stores the URL parts both here and in the application. The permission is only
            // checked again, not requested, because fetchMachineScanUrl already asked for it
            // before sending.
            if (response != null) {
                dismissProgress();
                AccountResponse machineScanUrlResponse = (AccountResponse) response;
                machineScanUrl = machineScanUrlResponse.getUrl();
                machineScanUrlPrefix = machineScanUrlResponse.getUrlPrefix();
                machineScanUrlSuffix = machineScanUrlResponse.getUrlSuffix();
                SwiftCloudApplication.getInstance().setMachineScanUrl(machineScanUrl);
                SwiftCloudApplication.getInstance()
                        .setMachineScanUrlPrefix(machineScanUrlPrefix);
                SwiftCloudApplication.getInstance()
                        .setMachineScanUrlSuffix(machineScanUrlSuffix);
                scanForMachine = true;

                boolean goOn = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // check if camera permission is granted
                        int hasCameraPermission = PermissionCompat
                                .checkSelfPermission(MainMenu.this,
                                        Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            goOn = false;
                        }
                    }
                    if (goOn) {
                        launchScanner();
                    }
                }
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

        } else if (request.equalsIgnoreCase("AccountChangeMenu1")) {
            // An account reply first refetches the default company so the header follows any
            // server-side change, then fills the left menu from the new selection.
            if (response != null) {
                fetchDefaultCompany();
                accountSelection = (AccountSelection) response;
                populateAccountMenu(accountSelection);
            }

        } else if (request.equalsIgnoreCase("setDefaultAccount")) {
            if (response != null) {
                // Shows the server's title, message and button text. OK refetches the default
                // company so the header and field pick up the new account. The left menu closes
                // straight away, without waiting for OK.
                final AccountResponse accountResponse = (AccountResponse) response;

                new AlertDialogHelper(activity,
                        accountResponse.getTitle(), accountResponse.getMessage(),
                        accountResponse.getButtonText(), "", "",
                        new ServerCallback() {

                            @Override
                            public void onNegative(String request,
                                                         String button) {

                            }

                            @Override
                            public void onPositive(String request,
                                                       String button) {

                                fetchDefaultCompany();
                            }
                        });
                slidingMenu.showContent();
            }
        }
        // get basket/messages count
        else if (request.equalsIgnoreCase("GetBasketCount")) {
            // The basket count is stored only when status is "Ok", but the badge is redrawn either
            // way from whatever the application holds.
            if (response != null) {
                dismissProgress();
                if (response != null) {
                    AccountResponse accountResponse = (AccountResponse) response;
                    if (accountResponse.getStatus() != null
                            && accountResponse.getStatus().equalsIgnoreCase(
                            "Ok")) {

                        String basketCount = accountResponse.getBasketCount();

                        SwiftCloudApplication.getInstance().setBasketCount(
                                basketCount);

                    }
                }
                updateBasketBadge();
            }

        } else if (request.equalsIgnoreCase("NotifyUser")) {

            // A reply is processed when its status is "Ok", its count is empty, or it carries
            // messages; otherwise the badge is hidden. A null reply skips processing and the
            // rescheduling below, so no next poll is queued from this branch.
            if (response != null) {
                if (response != null) {
                    NotificationResponse accountResponse = (NotificationResponse) response;
                    if ((accountResponse.getStatus() != null && accountResponse
                            .getStatus().equalsIgnoreCase("Ok"))
                            || TextUtils.isEmpty(accountResponse.getCount())
                            || (accountResponse.getMessages() != null && accountResponse
                            .getMessages().size() > 0)) {
                        Intent intent = new Intent(this,
                                NotifyUserList.class);
                        intent.putExtra("messagelist",
                                accountResponse.getMessages());
                        // The badge shows for a positive count or a non-empty message list.
                        // Example: count "3" shows "3". Count "0" with no messages hides the text,
                        // icon and layout.
                        if ((accountResponse != null
                                && !TextUtils.isEmpty(accountResponse.getCount()) && Integer
                                .parseInt(accountResponse.getCount()) > 0)
                                || (accountResponse.getMessages() != null && accountResponse
                                .getMessages().size() > 0)) {
                            messageCountText.setVisibility(View.VISIBLE);
                            messageCountIcon.setVisibility(View.VISIBLE);
                            messageCountLayout.setVisibility(View.VISIBLE);
                            messageCountText.setText("" + accountResponse.getCount());
                            // Cleared before adding, so the list holds only this poll's messages.
                            notificationItems.clear();
                            notificationItems.addAll(accountResponse.getMessages());

                        } else {
                            messageCountText.setVisibility(View.INVISIBLE);
                            messageCountIcon.setVisibility(View.INVISIBLE);
                            messageCountLayout.setVisibility(View.INVISIBLE);
                        }
                        // show popup only if activity resumed
                        // and the message list is not empty
                        if (!isFinishing() && resumed && accountResponse.getMessages() != null && accountResponse.getMessages().size() > 0) {
                            startActivity(intent);
                        }
                        // notify receiver
                        if (SwiftCloudApplication.getInstance().getMessageListener() != null)
                            SwiftCloudApplication.getInstance().getMessageListener().onMessagesReceived(accountResponse.getMessages());
                    } else {
                        messageCountText.setVisibility(View.INVISIBLE);
                        messageCountIcon.setVisibility(View.INVISIBLE);
                        messageCountLayout.setVisibility(View.INVISIBLE);
                    }
                }
                // poll again after the interval, in place of any poll still pending
                handler.removeCallbacks(notifyTask);
                notifyTask = new Runnable() {

                    @Override
                    public void run() {
                        if (SwiftCloudApplication.getInstance().isNotifyEnabled()
                                && (TextUtils.isEmpty(SwiftCloudApplication
                                .getInstance().config.getMessagesDisabled()) || !SwiftCloudApplication
                                .getInstance().config.getMessagesDisabled().equalsIgnoreCase("Y"))
                                ) {
                            notifyUser();
                        }
                    }
                };
                // This posted poll replaces any earlier pending one removed just above, so
                // onRestart's extra poll does not lead to two schedules.
                handler.postDelayed(notifyTask, notifyIntervalMillis);
            }
        }

        else if (request.equalsIgnoreCase("NotifyUpdate")) {
            try {
                if (response != null) {
                    NotificationResponse accountResponse = (NotificationResponse) response;
                    if ((accountResponse.getStatus() != null && accountResponse
                            .getStatus().equalsIgnoreCase("Ok"))
                            || TextUtils.isEmpty(accountResponse.getCount())) {
                        // An empty count is treated as 0, which hides the badge. "4" shows 4. A
                        // non-numeric count throws NumberFormatException, which the catch prints.
                        int count = TextUtils.isEmpty(accountResponse.getCount()) ? 0 : Integer.parseInt(accountResponse.getCount());
                        if (SwiftCloudApplication.getInstance().getBadgeListener() != null)
                            SwiftCloudApplication.getInstance().getBadgeListener().onBadgeCountChanged(count);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (request.equalsIgnoreCase("ListLocationAddress")) {
            try {
                if (response != null) {

                    // Passes the reply list to CollectionLocationsActivity, started with request
                    // code 100. A null reply opens nothing.
                    ArrayList<?> deliveryAddress = new ArrayList<Object>();
                    deliveryAddress = (ArrayList<?>) response;
                    Intent intent = new Intent(this, CollectionLocationsActivity.class);
                    intent.putExtra("DeliveryAddress", deliveryAddress);
                    startActivityForResult(intent, 100);
                } else {
                    dismissProgress();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (request.equalsIgnoreCase("CheckDeliverySet")) {
            dismissProgress();
            // A null reply ends here with the dialog already dismissed. Only a delivery-set value
            // of "N" opens DeliveryCollection, without a transition animation.
            if (response == null) {
                return;
            }
            try {
                DeliveryCheck deliveryCheck = (DeliveryCheck) response;
                if (!TextUtils.isEmpty(deliveryCheck.getDeliverySet())) {
                    if (deliveryCheck.getDeliverySet().equalsIgnoreCase("N")) {
                        startActivity(new Intent(this, DeliveryCollection.class));
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (request.equalsIgnoreCase("DisplaySupplierGroupList")) {
            try {
                dismissProgress();
                SupplierGroupList supplierGroupList = (SupplierGroupList) response;

                // Broadcast LaunchScreens Request
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.swiftcloud.launchscreens");
                sendBroadcast(broadcastIntent);

                Intent i = new Intent(activity, Suppliers.class);
                i.putExtra("SUPPLIERITEMLIST", supplierGroupList);
                i.putExtra("from", "mainmenu");
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void showScrollView() {
        try {
            // The catch covers calls that come before the scroll view was bound.
            mainScrollView.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Starts a ZXing scan intent in QR mode for result code 2. When a resolving activity's package
     * name contains this app's package name, the intent is pinned to that package; the last such
     * match wins. If nothing resolves, startActivityForResult throws and the catch prints it.
     */
    public void launchScanner() {
        try {
            PackageManager manager = getPackageManager();

            Intent intent = new Intent(
                    "com.google.zxing.client.android.SCAN");
            intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE",
                    "QR_CODE_MODE");

            Intent intentChoose = Intent.createChooser(intent, "Scan Code");

            List<ResolveInfo> list = manager.queryIntentActivities(intent,
                    0);

            // Prefer the scanner bundled with this app
            for (int j = 0; j < list.size(); j++) {
                String packageName = list.get(j).activityInfo.packageName;

                // A contains match also accepts packages whose names merely include this app's
                // package name as part of a longer name.
                if (packageName.contains(getPackageName())) {
                    intent.setPackage(packageName);
                }
            }

            startActivityForResult(intent, 2);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onPositive(String request, String button) {
    }

    /**
     * Code 1 comes from Suppliers with a "barcode" extra, and code 2 from the scanner with
     * "SCAN_RESULT". Both send the value to product search, or, when scanForMachine is set, to
     * MachineScanWebview using prefix + result + suffix.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String scanResult = data.getStringExtra("barcode");
                    // A missing barcode extra ends the handling with nothing opened.
                    if (scanResult == null)
                        return;

                    /**
                     * Handle scan results for machine scan or product search.
                     */

                    Intent intent;

                    if (!scanForMachine) {
                        SwiftCloudApplication.getInstance().setShopping(false);
                        intent = new Intent(activity, SearchAndOffer.class).putExtra("scan", scanResult);
                    } else {
                        SwiftCloudApplication.getInstance().setShopping(false);
                        // Example: prefix "a/", scan "123" and suffix "/b" give "a/123/b". The
                        // prefix and suffix come from the last FetchMSURL reply.
                        machineScanUrl = machineScanUrlPrefix + scanResult
                                + machineScanUrlSuffix;
                        intent = new Intent(activity, MachineScanWebview.class)
                                .putExtra("url", machineScanUrl);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String scanFormat = data.getStringExtra("barcode");

                    // SCAN_RESULT and SCAN_RESULT_FORMAT are the extras the ZXing scan intent
                    // returns.
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    scanFormat = data.getStringExtra("SCAN_RESULT_FORMAT");

                    if (scanResult == null) {
                        if (requestCode == 100) {
                            return;
                        }
                        // A scan with no result shows the returned intent's text in an OK-only
                        // dialog and opens nothing.
                        new AlertDialogHelper(
                                activity, "Scan failed", "" + data, "OK",
                                "", "", new ServerCallback() {
                            @Override
                            public void onNegative(String request, String button) {

                            }

                            @Override
                            public void onPositive(String request, String button) {

                            }
                        });

                        return;
                    }

                    /**
                     * Handle scan results for machine scan or product search.
                     */

                    Intent intent;

                    if (!scanForMachine) {
                        SwiftCloudApplication.getInstance().setShopping(false);
                        intent = new Intent(activity, SearchAndOffer.class).putExtra("scan", scanResult);
                    } else {
                        SwiftCloudApplication.getInstance().setShopping(false);
                        machineScanUrl = machineScanUrlPrefix + scanResult + machineScanUrlSuffix;
                        intent = new Intent(activity, MachineScanWebview.class).putExtra("url", machineScanUrl);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        SlidingMenu slidingMenu = this.slidingMenu;
        // The first back press only closes an open left menu. Otherwise the activity finishes with
        // RESULT_OK and isLoginSignupDone set to true.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            this.slidingMenu.showContent();
        } else {
            Intent i = new Intent();
            i.putExtra("isLoginSignupDone", true);
            setResult(RESULT_OK, i);
            super.onBackPressed();
        }
        setResult(RESULT_OK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws. The screen
        // is kept on while this menu is showing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main_menu);
        activity = this;
        // Registered before initViews, so a NotifyUpdate broadcast sent during setup still reaches
        // the badge.
        registerReceiver(notifyReceiver, notifyFilter);
        preferences = new PreferenceStore(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermission();
        }
        // When NetUtils.canProceed returns false, initViews is skipped and the view fields,
        // loadingDialog and menuRows stay unfilled.
        if (NetUtils.canProceed(this)) {
            initViews();
        }

    }

    @Override
    public void onDestroy() {
        // Undoes onCreate and initViews: the receiver is unregistered, the pending poll is
        // removed, and this instance stops being the badge listener only if it still is one.
        // Clearing the application's account details makes the next MainMenu refetch them.
        super.onDestroy();
        resumed = false;
        unregisterReceiver(notifyReceiver);
        handler.removeCallbacks(notifyTask);
        if (SwiftCloudApplication.getInstance().getBadgeListener() == this) {
            SwiftCloudApplication.getInstance().setBadgeListener(null);
        }
        SwiftCloudApplication.getInstance().setAccountDetails(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so a poll that arrives while another screen is in front does not open the
        // message popup over it.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only camera request code 3 is handled. A grant shows a confirmation whose OK resumes the
        // machine-scan URL fetch or the plain scanner, depending on scanForMachine. A refusal
        // shows a dialog.
        if (requestCode == 3) {

            // Check if the only required permission has been granted
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                new AlertDialogHelper(
                        activity, getString(R.string.permission_title),
                        getString(R.string.camera_permission_granted),
                        getString(R.string.button_ok), "", "",
                        new ServerCallback() {

                            @Override
                            public void onNegative(String request,
                                                         String button) {

                            }

                            @Override
                            public void onPositive(String request,
                                                       String button) {

                                if (scanForMachine) {
                                    fetchMachineScanUrl();
                                } else {
                                    launchScanner();
                                }
                            }
                        });
            } else {
                new AlertDialogHelper(
                        activity, getString(R.string.permission_title),
                        getString(R.string.camera_permission_refused),
                        getString(R.string.button_ok), "", "");
            }
        }

    }

    @Override
    public void onRestart() {
        // Coming back to a stopped menu refetches the default company, rereads the poll interval
        // and sends a poll at once. That poll's reply replaces any pending poll.
        super.onRestart();
        resumed = true;
        fetchDefaultCompany();

        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getNotifyInterval())) {
            notifyIntervalMillis = Integer.parseInt(SwiftCloudApplication.getInstance().config.getNotifyInterval());
            notifyIntervalMillis = notifyIntervalMillis * 1000;
        }
        // Poll for notifications
        if (SwiftCloudApplication.getInstance().isNotifyEnabled()
                && (TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getMessagesDisabled()) || !SwiftCloudApplication
                .getInstance().config.getMessagesDisabled().equalsIgnoreCase("Y"))
                ) {
            notifyUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the basket and delivery checks so a poll reply arriving now may open the
        // message popup.
        resumed = true;
        NetUtils.hideKeyboard(activity);
        setLayoutSquare(basketCountLayout);

        // Update The Basket OnRow and Basket View.
        updateBasketBadge();

        // Delivery collection must be enabled with "Y" and the user must not be a temp user before
        // the delivery check is sent.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getDeliveryCollectionEnabled()) && SwiftCloudApplication.getInstance().config.getDeliveryCollectionEnabled().equalsIgnoreCase("Y")
                && TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getTempUserId())) {
            checkDeliverySet();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Attached to the menu icon and its container only when the left menu is enabled. It checks
     * the config flag again before opening the menu.
     */
    public View.OnClickListener swipeMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivLeftMenu
                    || v.getId() == R.id.rel_swipemenucontainer) {
                if (SwiftCloudApplication.getInstance().config.getLeftMenuEnabled() != null
                        && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().config.getLeftMenuEnabled())
                        && SwiftCloudApplication.getInstance().config.getLeftMenuEnabled().equalsIgnoreCase("Y")) {
                    slidingMenu.showMenu(true);
                } else {
                    return;
                }
            }
        }

    };

    /**
     * Attached to the left-menu name and email labels in populateAccountMenu. Either one opens
     * user setup and closes the menu.
     */
    public View.OnClickListener userNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvUserName || v.getId() == R.id.tvUserEmail) {
                openUserSetup();
            }
        }

    };
}
