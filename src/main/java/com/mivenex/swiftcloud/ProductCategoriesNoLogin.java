/*
 * Builds a step-by-step category browser for users who are not logged in, and opens the product
 * search for the chosen path. onCreate runs initViews only when NetUtils.canProceed allows it;
 * initViews styles the screen, registers a receiver that closes the screen on the menu broadcast,
 * and sends the first category request. Results come back to onSuccess or onError under the module
 * name that loadCategories sends. Each non-empty response appends one level view to
 * llListCategoriesParent. Picking a row either asks for the next level or opens
 * ProductSearchNoLogin. categoryList holds the chosen codes and is shared by the click handlers,
 * the request message and the search intent.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ServerRequestTask;
import unnamed.ApiCallback;
import unnamed.FontManager;
import unnamed.Category;
import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.RequestMessageBuilder;
import unnamed.CategoryListAdapter;

public class ProductCategoriesNoLogin extends Activity implements ApiCallback
{
    public TextView browseTitle;
    public Button btnBrowse;
    public RelativeLayout relHeader;
    public RelativeLayout relHomeButton;
    /**
     * Assigned twice in initViews: first from the application, then from the "userid" intent
     * extra, which wins even when the extra is absent and yields null.
     */
    public String userid;
    public LinearLayout llListCategoriesParent;
    public LinearLayout ll_browseAllItemContainer;
    /**
     * Set only in initViews, so onDestroy can treat a non-null value as proof that the receiver
     * was registered.
     */
    public Activity activity;
    public LoadingDialog progressDialog;
    private Handler handler = new Handler();
    /**
     * Category codes of the chosen path, one entry per level view from the top down; it is rebuilt
     * on each row pick and trimmed when a level is reopened.
     */
    public ArrayList<String> categoryList = new ArrayList<String>();

    /**
     * Receives both the menu and search actions, but onReceive acts only on the menu action; the
     * search action passes through with no effect.
     */
    public IntentFilter filter = new IntentFilter();
    public BroadcastReceiver menuReceiver = new BroadcastReceiver()
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action is compared without regard to case; a match finishes this screen.
            if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu"))
            {
                try
                {
                    Activity activity = ProductCategoriesNoLogin.this;
                    if(activity != null)
                    {
                        activity.finish();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title window feature must be requested before setContentView, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.productcategoriesnologin);
        // When canProceed is false, no views are wired and no request is sent, and activity stays
        // null.
        if(NetUtils.canProceed(ProductCategoriesNoLogin.this))
        {
            initViews();
        }
    }
    
    public final void initViews()
    {
        
        activity = ProductCategoriesNoLogin.this;
        progressDialog = new LoadingDialog(activity);
        userid = SwiftCloudApplication.getInstance().getUserId();
        filter.addAction("com.swiftcloud.menu");
        filter.addAction("com.swiftcloud.search");
        // Registered here and unregistered in onDestroy only if activity was set, which happens
        // earlier in this same method.
        registerReceiver(menuReceiver, filter);
        btnBrowse = (Button) findViewById(R.id.btnBrowseNoLogin);
        relHomeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
        browseTitle = (TextView) findViewById(R.id.txtBrowse);
        relHeader = (RelativeLayout) findViewById(R.id.relHeader);
        llListCategoriesParent = (LinearLayout) findViewById(R.id.llListCategoriesParent);
        ll_browseAllItemContainer = (LinearLayout) findViewById(R.id.ll_browseAllItemContainer);
        // Color.parseColor throws IllegalArgumentException if the theme colour string is not a
        // colour it can parse.
        relHeader.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        btnBrowse.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
        browseTitle.setTypeface(FontManager.getInstance().getTypeface());
        btnBrowse.setTypeface(FontManager.getInstance().getTypeface());
        userid = getIntent().getStringExtra("userid");
        ConstraintLayout svMain = (ConstraintLayout) findViewById(R.id.svMain);
        svMain.setVisibility(View.VISIBLE);
        llListCategoriesParent.setVisibility(View.VISIBLE);
        setHomeButtonSize(relHomeButton);
        
        // The cast requires the browse button's parent to be a RelativeLayout; its height comes
        // from the application and its four margins from the dp_10 dimension, converted to whole
        // pixels.
        RelativeLayout.LayoutParams llButtonLayoutParam = (RelativeLayout.LayoutParams) btnBrowse.getLayoutParams();
        llButtonLayoutParam.height = SwiftCloudApplication.getInstance().getButtonHeight();
        llButtonLayoutParam.setMargins((int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10));
        btnBrowse.setLayoutParams(llButtonLayoutParam);
        // The first request goes out with an empty categoryList, which asks for the top level.
        loadCategories();
    }
    
    /**
     * Also reached without a tap: the row handler and the see-all icon call btnBrowse.performClick
     * to open the search.
     */
    public void click(View v)
    {
        switch(v.getId())
        {
            case R.id.btnBrowseNoLogin:
            {
                Intent intentBrowseSearch = new Intent(activity, ProductSearchNoLogin.class);
                intentBrowseSearch.putExtra("userid", userid);
                // The ArrayList is passed as a Serializable extra, so the search screen gets the
                // path as it stands at this moment.
                intentBrowseSearch.putExtra("categoryList", categoryList);
                startActivity(intentBrowseSearch);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            }
            default :
            {
                break;
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The receiver is unregistered only when initViews has run and registered it.
        if(activity != null)
        {
            unregisterReceiver(menuReceiver);
        }
    }
    
    @Override
    public void onSuccess(String module, Object result, ArrayList<?> list)
    {
        hideProgress();
        
        // Must match the module name that loadCategories passes to ServerRequestTask; other
        // modules are ignored.
        if(module.equalsIgnoreCase("ProductCategoryList1_nologin"))
        {
            hideProgress();
            LayoutInflater inflater = LayoutInflater.from(activity);
            final ConstraintLayout svMain = (ConstraintLayout) findViewById(R.id.svMain);
            svMain.setVisibility(View.VISIBLE);
            // A null list adds no level; the screen is only made visible.
            if(list != null)
            {
                llListCategoriesParent.setVisibility(View.VISIBLE);
                View browseItemView = inflater.inflate(R.layout.browse_item_layout, null);
                final LinearLayout ll_browseTitleItemContainer = (LinearLayout) browseItemView.findViewById(R.id.ll_browseTitleItemContainer);
                // The current child count is the index this new level takes when it is appended
                // below, so it acts as the level number for the adapter.
                final CategoryListAdapter adapter = new CategoryListAdapter(activity, (ArrayList<Category>) list, llListCategoriesParent.getChildCount());
                final ListView list_categories = (ListView) browseItemView.findViewById(R.id.listCategories);
                final TextView tvTitle = (TextView) browseItemView.findViewById(R.id.tvItemTitle);
                final ImageView tvSeeAll = (ImageView) browseItemView.findViewById(R.id.tvItemSeeAll);
                final View view_separator = browseItemView.findViewById(R.id.view_separator);
                list_categories.setAdapter(adapter);
                // The list is not laid out yet, so its width is 0 here; the rows are measured with
                // an unspecified width and the list is made as tall as all its rows.
                fitListViewHeight(list_categories);
                // A new level starts open: its list is shown, and its title bar and separator stay
                // hidden until a row is picked.
                ll_browseTitleItemContainer.setVisibility(View.GONE);
                list_categories.setVisibility(View.VISIBLE);
                view_separator.setVisibility(View.GONE);
                
                list_categories.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                    {
                        Category itemDetails = (Category) adapter.getItem(position);
                        // Picking a row collapses this level into a title bar showing the name,
                        // and the category code is stored as the title's tag.
                        ll_browseTitleItemContainer.setVisibility(View.VISIBLE);
                        list_categories.setVisibility(View.GONE);
                        view_separator.setVisibility(View.VISIBLE);
                        tvTitle.setText(itemDetails.getName());
                        tvSeeAll.setVisibility(View.VISIBLE);
                        tvTitle.setTag(itemDetails.getCode());
                        
                        // This level's index in the parent, taken from the title container's
                        // parent, which is the inflated level view.
                        int currentIndex = llListCategoriesParent.indexOfChild((ViewGroup) ll_browseTitleItemContainer.getParent());
                        if(currentIndex < llListCategoriesParent.getChildCount())
                        {
                            // Hides the see-all icon on every level above this one, so only the
                            // newest chosen level shows it; for example, a pick at index 2 hides
                            // the icons at 0 and 1.
                            for (int i = 0; i < currentIndex; i++)
                            {
                                // Each lookup assumes every level view holds both the title
                                // container and the icon ids.
                                ImageView seeAllIcon = (ImageView) llListCategoriesParent.getChildAt(i).findViewById(R.id.ll_browseTitleItemContainer).findViewById(R.id.tvItemSeeAll);
                                seeAllIcon.setVisibility(View.INVISIBLE);
                                llListCategoriesParent.invalidate();
                            }
                        }
                        
                        if(categoryList != null)
                        {
                            categoryList.clear();
                            // Rebuilds the path in level order from each level's title tag; for
                            // example, codes A and B on two chosen levels plus C just picked give
                            // [A, B, C].
                            for (int i = 0; i < llListCategoriesParent.getChildCount(); i++)
                            {
                                if(llListCategoriesParent.getChildAt(i) != null)
                                {
                                    // The cast requires the tag set from getCode() to be a String.
                                    String value = (String) llListCategoriesParent.getChildAt(i).findViewById(R.id.tvItemTitle).getTag();
                                    categoryList.add(value);
                                }
                            }
                        }
                        
                        // parseInt throws NumberFormatException for a non-numeric count; a count
                        // above zero requests the next level with the new path.
                        if(Integer.parseInt(itemDetails.getSubCategoryCount()) > 0)
                        {
                            loadCategories();
                            ConstraintLayout svMain = (ConstraintLayout) findViewById(R.id.svMain);
                            svMain.setVisibility(View.VISIBLE);
                            llListCategoriesParent.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // Runs click(), which opens the search with the path just built; this
                            // level then reverts to its list, so the user sees the list on return.
                            btnBrowse.performClick();
                            ll_browseTitleItemContainer.setVisibility(View.GONE);
                            list_categories.setVisibility(View.VISIBLE);
                            view_separator.setVisibility(View.GONE);
                            
                        }
                        
                    }
                });
                ll_browseTitleItemContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Tapping a chosen title drops every deeper level and reopens this level's
                        // list; the path keeps only the levels above it.
                        int currentIndex = llListCategoriesParent.indexOfChild((ViewGroup) ll_browseTitleItemContainer.getParent());
                        // Drops this level's code and every deeper one; for example, size 3 and
                        // currentIndex 1 leave only the first code. subList needs currentIndex not
                        // above the list size.
                        categoryList.subList(currentIndex, categoryList.size()).clear();
                        int lastIndex = llListCategoriesParent.getChildCount();
                        // Deeper level views exist only when this is not the last child.
                        if((currentIndex + 1) < lastIndex)
                        {
                            // Removes from the end backwards so the indexes of the children still
                            // to be removed do not shift.
                            for (int i = llListCategoriesParent.getChildCount() - 1; i > currentIndex; i--)
                            {
                                llListCategoriesParent.removeViewAt(i);
                                llListCategoriesParent.invalidate();
                            }
                            
                            // The level above becomes the deepest chosen level again, so its
                            // see-all icon is shown; at the top level there is nothing left to
                            // browse back to, so the browse-all bar is hidden.
                            if(currentIndex != 0)
                            {
                                ImageView seeAllIcon = (ImageView) llListCategoriesParent.getChildAt(currentIndex - 1).findViewById(R.id.ll_browseTitleItemContainer).findViewById(R.id.tvItemSeeAll);
                                seeAllIcon.setVisibility(View.VISIBLE);
                                llListCategoriesParent.invalidate();
                            }
                            else
                            {
                                ll_browseAllItemContainer.setVisibility(View.GONE);
                            }
                        }
                        ll_browseTitleItemContainer.setVisibility(View.GONE);
                        list_categories.setVisibility(View.VISIBLE);
                        view_separator.setVisibility(View.GONE);
                    }
                });
                
                // Opens the search with whatever path categoryList holds at tap time.
                tvSeeAll.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        btnBrowse.performClick();
                    }
                });
                
                RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The bottom margin is half the textbox_margin_top dimension, converted to whole
                // pixels.
                myParams.setMargins(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top) / 2);
                browseItemView.setLayoutParams(myParams);
                // An empty response adds no level, so the screen keeps its current levels.
                if(list.size() > 0)
                {
                    llListCategoriesParent.addView(browseItemView, myParams);
                    llListCategoriesParent.invalidate();
                }
                
                // Browse-all appears once there is more than one level and resets the screen to
                // the top level.
                if(llListCategoriesParent.getChildCount() > 1)
                {
                    ll_browseAllItemContainer.setVisibility(View.VISIBLE);
                    ll_browseAllItemContainer.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ll_browseAllItemContainer.setVisibility(View.GONE);
                            categoryList.clear();
                            
                            // Removes every child except the first; for example, with 4 children
                            // it removes indexes 3, 2 and 1.
                            for (int i = llListCategoriesParent.getChildCount(); i > 1; i--)
                            {
                                llListCategoriesParent.removeViewAt(i - 1);
                            }
                            llListCategoriesParent.invalidate();
                            
                            // Reopens the top level's list and hides its title bar, matching the
                            // cleared path.
                            LinearLayout ll_browseTitleItemContainer = (LinearLayout) llListCategoriesParent.getChildAt(0).findViewById(R.id.ll_browseTitleItemContainer);
                            ll_browseTitleItemContainer.setVisibility(View.GONE);
                            
                            ListView list_categories = (ListView) llListCategoriesParent.getChildAt(0).findViewById(R.id.listCategories);
                            list_categories.setVisibility(View.VISIBLE);
                            
                            View view_separator = llListCategoriesParent.getChildAt(0).findViewById(R.id.view_separator);
                            view_separator.setVisibility(View.GONE);
                            
                        }
                        
                    });
                }
                else
                {
                    ll_browseAllItemContainer.setVisibility(View.GONE);
                }
            }
        }
        
    }
    
    @Override
    public void onError(String module, Exception e)
    {
        // Only the progress dialog is closed; no level is added and nothing is shown to the user.
        hideProgress();
    }
    
    public final void loadCategories()
    {
        // The dialog shown here is closed by onSuccess or onError when the request answers.
        showProgress();
        try
        {
            List<NameValuePair> uploadParams = new ArrayList<NameValuePair>();
            uploadParams.add(new BasicNameValuePair("p_module", "ProductCategoryList1_nologin"));
            uploadParams.add(new BasicNameValuePair("p_usr_id", userid));
            // The current path in categoryList goes into the message, so the reply is the level
            // below the last chosen code.
            uploadParams.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.categoryTreeMessage("-1", "-1", "-1", "-1", categoryList)));
            // The module name given here is the one that onSuccess checks before building a level.
            new ServerRequestTask(activity, uploadParams, "ProductCategoryList1_nologin").start();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    public final void showProgress()
    {
        // Does nothing if the dialog was never created or is already showing, so repeated calls do
        // no harm.
        if(progressDialog != null)
        {
            if(!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
        
    }
    
    public final void hideProgress()
    {
        // Safe to call when nothing is showing; onSuccess calls it twice in a row.
        if(progressDialog != null)
        {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }
    
    public final void setHomeButtonSize(RelativeLayout relHomeButton)
    {
        // The cast requires the home button's parent to be a RelativeLayout; the button is made
        // square from one size value.
        RelativeLayout.LayoutParams llButtonLayoutParam = (RelativeLayout.LayoutParams) relHomeButton.getLayoutParams();
        llButtonLayoutParam.height = SwiftCloudApplication.getInstance().getHomeButtonSize();
        llButtonLayoutParam.width = SwiftCloudApplication.getInstance().getHomeButtonSize();
        relHomeButton.setLayoutParams(llButtonLayoutParam);
        
    }
    
    // Sizes the list to the total height of its rows so it does not scroll on its own
    public void fitListViewHeight(ListView listView)
    {
        // The list's current width is packed with UNSPECIFIED mode, so rows are measured without a
        // width limit.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        
        if(adapter == null)
            return;
        
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // The previous row view is passed back in, so the adapter can reuse one view for every
            // measurement.
            listItem = adapter.getView(i, listItem, listView);
            
            if(i == 0)
            {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        
        ViewGroup.LayoutParams listViewLayoutParams = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, three rows of 100 px with 2 px
        // dividers give 300 + 2 × 2 = 304 px.
        listViewLayoutParams.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(listViewLayoutParams);
        listView.requestLayout();
    }
    
}
