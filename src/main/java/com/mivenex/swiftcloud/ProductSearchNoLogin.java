/*
 * Runs a product search without login and shows the results in a list, one page of 15 at a time.
 * init registers a receiver for three broadcast actions, reads the user id and category list from
 * the launching intent and sends the first search. search starts a ProductSearchTask on a new
 * thread with the current page number and the text of the search field. Each page that arrives
 * through the receiver is added to the adapter's list and sorted, and then the next page is
 * requested, so paging stops at the first empty page. Results given to onSuccess are merged the
 * same way but do not request another page.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AlertDialogHelper;
import unnamed.LoadingDialog;
import unnamed.PaginationScrollListener;
import unnamed.ProductListAdapter;
import unnamed.ProductSearchTask;
import unnamed.Product;
import unnamed.ApiCallback;
import unnamed.SearchResult;
import unnamed.ServerCallback;
import unnamed.FontManager;

/**
 * Shows product search results without a login, fetched page by page. Results come in two ways:
 * through broadcasts, which read the shared result from SwiftCloudApplication, or through
 * onSuccess.
 */
public class ProductSearchNoLogin extends Activity implements ApiCallback , ServerCallback, OnEditorActionListener
{
	/**
	 * Set to this in init. The anonymous receiver, dialogs, inflater and tasks use it as their
	 * context, and the menu broadcast finishes the screen through it.
	 */
	private Activity activity;
	
	private TextView noDataText;
	
	private ListView productsList;
	
	private RelativeLayout homeLayout;
	
	private RelativeLayout barcodeLayout;
	
	private String searchTerm;
	
	private ProductListAdapter adapter;
	
	private EditText searchEdit;
	private ImageButton searchButton;
	
	private String userId;
	
	/**
	 * Parallel one-element arrays. The text watcher pairs searchEdits[i] with searchButtons[i] to
	 * pick the clear button that belongs to the field that changed.
	 */
	private EditText[] searchEdits = new EditText[1];
	
	private ImageButton[] searchButtons = new ImageButton[1];
	
	/**
	 * Set again by every text change. onEditorAction sends a new search only while it is true and
	 * then clears it, so pressing Enter twice on the same text searches once.
	 */
	private boolean initialSearch = true;
	
	/**
	 * Page last requested. search(true) resets it to 0 and every call then adds one, so a new
	 * search asks for page 1, the chained calls ask for 2, 3 and so on, and the receiver shows
	 * server messages only while it is 1.
	 */
	private int pageNumber = 0;
	/**
	 * Sent with each request as the string "15".
	 */
	private int pageSize = 15;
	
	private IntentFilter intentFilter = new IntentFilter();
	
	private View footerView;
	
	private ArrayList<String> categories = new ArrayList<String>();
	
	private LoadingDialog loadingDialog;
	
	private Handler handler = new Handler();
	
	/**
	 * Newest task started by search. Only this task passes its onSuccess on, so the reply of a
	 * task replaced by a later search is dropped.
	 */
	private ProductSearchTask searchTask;
	
	private BroadcastReceiver searchReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The result is read from the application singleton, not from the intent, so the
			// receiver sees whatever result was stored last.
			SearchResult searchResult = SwiftCloudApplication.getInstance().getSearchResult();
			
			// A message longer than two characters counts as a server notice. The spinner and
			// footer are removed for any action that carries one.
			if (searchResult != null && searchResult.getMessage() != null && searchResult.getMessage().length() > 2)
			{
				dismissProgress();
				removeFooter();
				
				// The server message is only shown for the first page
				if (pageNumber == 1)
					new AlertDialogHelper(activity, searchResult.getTitle(), searchResult.getMessage(), searchResult.getStatus(), "", "", new ServerCallback()
					{
						
						@Override
						public void onNegative(String tag, String button)
						{
							
						}
						
						@Override
						public void onPositive(String tag, String button)
						{
							
						}
					});
			}
			
			// Only this action adds products and chains the next page. A "com.swiftcloud.search"
			// broadcast reaches only the message check above.
			if (intent.getAction().equalsIgnoreCase("com.swiftcloud.productsearchlogin"))
			{				
				dismissProgress();
				
				searchResult = SwiftCloudApplication.getInstance().getSearchResult();
				
				if (searchResult != null)
				{
					searchTerm = searchResult.getMessage();
					
					ArrayList<Product> productList = searchResult.getProducts();
					
					// && binds before ||, so this holds when the adapter already has products or
					// the new page has some. For example, an adapter holding 15 items with an
					// empty page passes, but the inner check then adds nothing and no further page
					// is requested.
					if (adapter != null && adapter.getProducts().size() > 0 || productList != null && productList.size() > 0)
					{
						ArrayList<Product> list;
						
						if (adapter == null)
						{						
							list = new ArrayList<Product>();
						}
						else
						{
							// New products go into the list that getProducts returns, and the
							// adapter is then told its data changed.
							list = adapter.getProducts();
						}
						
						if (productList != null && productList.size() > 0)
						{
							for (Product item : productList)
								list.add(item);
							
							// The whole merged list is sorted again after each page, so Product's
							// natural order, not arrival order, decides where items appear.
							Collections.sort(list);
							
							if (adapter != null)
								adapter.notifyDataSetChanged();
							else
								setProductList(list);
							
							// Request the next page
							search(false);
						}
					}
				}
			}
			else if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu"))
			{
				try
				{
					if (activity != null)
					{
						activity.finish();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * relHome closes the screen. ibtnSearch only clears the field, and the watcher then hides the
	 * button because the text is empty.
	 */
	public void click(View v)
	{
		switch (v.getId())
		{
			case R.id.relHome:
			{
				finish();
			}
			break;
			case R.id.ibtnSearch:
			{
				searchEdit.setText("");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, which Android enforces by
		// throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.productsearchnologin);
		
		init();
	}
	
	/**
	 * The receiver is registered before the first search is sent, so a broadcast for page 1 finds
	 * it listening.
	 */
	private void init()
	{
		activity = this;
		
		loadingDialog = new LoadingDialog(activity);
		
		intentFilter.addAction("com.swiftcloud.productsearchlogin");
		intentFilter.addAction("com.swiftcloud.menu");
		intentFilter.addAction("com.swiftcloud.search");
		
		// Paired with unregisterReceiver in onDestroy. Removing either side breaks the pairing.
		registerReceiver(searchReceiver, intentFilter);
		
		noDataText = (TextView) findViewById(R.id.txtNoDataFound);
		productsList = (ListView) findViewById(R.id.listProducts);
		homeLayout = (RelativeLayout) findViewById(R.id.relHome);
		barcodeLayout = (RelativeLayout) findViewById(R.id.relBarcode);
		
		searchEdit = (EditText) findViewById(R.id.edtSearch);
		searchButton = (ImageButton) findViewById(R.id.ibtnSearch);
		
		noDataText.setTypeface(FontManager.getInstance().getTypeface());
		
		barcodeLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));
		
		searchEdit.setOnEditorActionListener(this);
		
		searchEdits[0] = searchEdit;
		searchButtons[0] = searchButton;
		
		searchEdit.addTextChangedListener(searchWatcher);
		
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		// This is null when the extra is absent. setProductList checks for null before choosing
		// the adapter mode.
		categories = intent.getStringArrayListExtra("categoryList");
		
		setLayoutSize(homeLayout);
		
		search(true);
	}
	
	private TextWatcher searchWatcher = new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			initialSearch = true;
			
			// Find the edit field whose text changed
			for (int i = 0; i < searchEdits.length; i++)
			{
				// The changed field is found by comparing the hash code of the new text with each
				// field's current text. On a match, only that field's button is updated.
				if (s.hashCode() == searchEdits[i].getText().hashCode())
				{
					updateSearchButton(searchEdits[i], searchButtons[i], s);
					
					break;
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	};
	
	/**
	 * Shows the clear button only when the text is non-empty and removes any error shown on the
	 * field. Null views are ignored.
	 */
	private void updateSearchButton(EditText editText, ImageButton button, CharSequence s)
	{
		if (editText != null && button != null)
		{
			button.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			
			editText.setError(null);
		}
	}
	
	@SuppressLint("InflateParams")
	private void addFooter()
	{
		// The footer count guard keeps a second loading footer from being stacked under the list.
		if (productsList.getFooterViewsCount() == 0)
		{
			footerView = LayoutInflater.from(activity).inflate(R.layout.product_search_footer, null);
			
			TextView loading = (TextView) footerView.findViewById(R.id.txtLoading);
			
			loading.setTypeface(FontManager.getInstance().getTypeface());
			
			productsList.addFooterView(footerView);
		}
	}
	
	private void removeFooter()
	{
		// Removes the footerView kept by addFooter whenever the list reports any footer.
		if (productsList != null && productsList.getFooterViewsCount() != 0)
			productsList.removeFooterView(footerView);
	}
	
	/**
	 * Returns true for every editor action, so the keyboard's default handling does not run.
	 * Whether a search is sent depends only on initialSearch.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (initialSearch)
		{
			initialSearch = false;
			
			search(true);
		}
		
		return true;
	}
	
	public void search(boolean firstSearch)
	{
		// A new search shows the spinner, resets paging and empties the existing adapter, so old
		// results are not mixed with the new ones.
		if (firstSearch)
		{
			showProgress();
			
			pageNumber = 0;
		}
		
		if (firstSearch)
		{
			if (adapter != null)
				adapter.clearProducts();
		}
		
		pageNumber++;
		
		// Runs off the UI thread. Results come back through the broadcast or onSuccess. A page of an
		// earlier search that arrives after a new request has gone out is dropped, which ends its paging.
		new Thread(searchTask = new ProductSearchTask(activity, userId, String.valueOf(pageNumber), String.valueOf(pageSize), searchEdit.getText().toString(), categories)
		{
			@Override
			public void onSuccess(String action, Object result, ArrayList<?> items)
			{
				if (this == searchTask)
					super.onSuccess(action, result, items);
			}
		}).start();
	}
	
	/**
	 * Builds a new adapter each time it is called. The flag is true when a non-empty category list
	 * came with the intent, and the footer appears only above five products, for example after a
	 * full first page of 15.
	 */
	private void setProductList(ArrayList<Product> productList)
	{
		if (categories != null && !categories.isEmpty())
			adapter = new ProductListAdapter(activity, productList, true);
		else
			adapter = new ProductListAdapter(activity, productList, false);
		
		if (productList.size() > 5)
			addFooter();
		
		productsList.setAdapter(adapter);
		
		productsList.setOnScrollListener(scrollListener);
	}
	
	@Override
	public void onPositive(String tag, String button)
	{
	}
	
	/**
	 * Attached in setProductList. Its onLoadMore is empty, so further pages come only from the
	 * receiver's chained search calls.
	 */
	private PaginationScrollListener scrollListener = new PaginationScrollListener(1)
	{
		@Override
		public void onLoadMore(int firstVisibleItem, int totalItemCount)
		{
		}
		
		@Override
		public void onScrollChanged(AbsListView view, int scrollState, int firstVisibleItem, int visibleItemCount)
		{
			if (adapter != null)
				adapter.getProducts();
		}
	};
	
	private void showProgress()
	{
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
	}
	
	private void dismissProgress()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	/**
	 * Makes the layout a square of the application's icon size. The cast assumes the view sits in
	 * a RelativeLayout and throws otherwise.
	 */
	private void setLayoutSize(RelativeLayout layout)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getIconSize();
		layoutParams.width = SwiftCloudApplication.getInstance().getIconSize();
		layout.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onError(String module, Exception e)
	{
	}
	
	@Override
	public void onSuccess(final String module, final Object response, ArrayList<?> items)
	{
		// Only replies tagged with this module are handled, and there is no chained search(false)
		// on this path.
		if (module.equals("ProductSearchNoLogin"))
		{		
			dismissProgress();
			removeFooter();
			
			SearchResult searchResult = (SearchResult) response;
			
			if (searchResult != null)
			{
				ArrayList<Product> productList = searchResult.getProducts();
				
				// Same precedence as in the receiver: existing products or new products let the
				// merge run.
				if (adapter != null && adapter.getProducts().size() > 0 || productList != null && productList.size() > 0)
				{
					ArrayList<Product> list;
					
					if (adapter == null)
					{						
						list = new ArrayList<Product>();
					}
					else
					{
						list = adapter.getProducts();
					}
					
					if (productList != null && productList.size() > 0)
					{
						for (Product item : productList)
							list.add(item);
						
						Collections.sort(list);
						
						if (adapter != null)
							adapter.notifyDataSetChanged();
						else
						{
							setProductList(list);
						}
					}
				}
				else
				{
					// Nothing is shown and nothing arrived, so the caller gets RESULT_OK with
					// message "failed" and the screen closes.
					Intent result = new Intent();
					
					result.putExtra("message", "failed");
					
					setResult(RESULT_OK, result);
					
					finish();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Stops the broadcasts registered in init from reaching a destroyed activity.
		unregisterReceiver(searchReceiver);
	}
	
	@Override
	public void onNegative(String tag, String button)
	{
		
	}
}
