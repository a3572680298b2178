/*
 * Lets the user choose or type a sub-option for one product option and returns it to the launching
 * activity. init reads the sku, option name and original position from the intent and sends a
 * "ListSubOptions" request through ServerRequestTask. onSuccess then shows either a list or an
 * edit field, depending on the first option's type. Picking from the list or pressing Update
 * returns the value under "selected_suboption" with RESULT_OK, and the original position comes
 * back as "selectedPosition". Views are bound only when the network is available at creation.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.LoadingDialog;
import unnamed.NetUtils;
import unnamed.OptionsResponse;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerRequestTask;
import unnamed.SubOption;
import unnamed.SubOptionSelectionListener;
import unnamed.SubOptionsAdapter;
import unnamed.FontManager;

/**
 * ApiCallback receives the server reply, and SubOptionSelectionListener receives taps from the
 * adapter, which gets this activity passed in onSuccess.
 */
public class ProductSubOptionsList extends Activity implements ApiCallback, SubOptionSelectionListener
{
	private Activity activity;
	
	private TextView titleText;
	private TextView noDataText;
	private TextView basketText;
	
	private ListView subOptionsList;
	
	private RelativeLayout homeLayout;
	private RelativeLayout basketLayout;
	private RelativeLayout headerLayout;
	private RelativeLayout listContainer;
	private RelativeLayout editContainer;
	
	private EditText subOptionEdit;
	
	private Button updateButton;
	
	private SubOptionsAdapter subOptionsAdapter;	
	
	private String userId;
	private String sku;
	private String selectedOption;
	
	/**
	 * Read from "originalPos" with -1 when missing, and returned unchanged so the caller can match
	 * the answer to the row that opened this screen.
	 */
	private int originalPosition;
	
	private LoadingDialog loadingDialog;
	
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.relHome:
						onBackPressed();
					break;
				case R.id.relBasketCount:
						// The basket opens with right_in/left_out, and onBackPressed plays the
						// mirrored pair when the user comes back.
						startActivity(new Intent(activity, Basket.class));
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					break;
				case R.id.btnUpdate:
						NetUtils.hideKeyboard(ProductSubOptionsList.this);
						
						// The launching intent is reused as the result, so its own extras go back
						// along with the two added here.
						Intent intent = getIntent();
						
						intent.putExtra("selected_suboption", subOptionEdit.getText().toString());
						intent.putExtra("selectedPosition", originalPosition);
						
						setResult(Activity.RESULT_OK, intent);
						
						finish();					
						finish();				
					break;				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.product_suboptionslist);
		
		// Without a network, init never runs, so no views are bound, no request is sent and
		// activity stays null.
		if (NetUtils.isNetworkAvailable(this))
			init();
	}
	
	private void init()
	{
		activity = this;
		
		loadingDialog = new LoadingDialog(activity);
		
		titleText = (TextView) findViewById(R.id.txtTitle);
		noDataText = (TextView) findViewById(R.id.txtNoDataFound);
		basketText = (TextView) findViewById(R.id.txtBasket);
		
		subOptionsList = (ListView) findViewById(R.id.listProductSubOptions);
		
		homeLayout = (RelativeLayout) findViewById(R.id.relHome);
		basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		listContainer = (RelativeLayout) findViewById(R.id.relListContainer);
		editContainer = (RelativeLayout) findViewById(R.id.relEditContainer);
		
		subOptionEdit = (EditText) findViewById(R.id.edtSubOption);
		
		updateButton = (Button) findViewById(R.id.btnUpdate);
		
		titleText.setTypeface(FontManager.getInstance().getTypeface());
		noDataText.setTypeface(FontManager.getInstance().getTypeface());
		basketText.setTypeface(FontManager.getInstance().getTypeface());
		
		userId = SwiftCloudApplication.getInstance().getUserId();
		
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getThemeColor()));		
		
		setLayoutSize(homeLayout);
		setLayoutSize(basketLayout);
		
		homeLayout.setOnClickListener(clickListener);
		basketLayout.setOnClickListener(clickListener);
		
		updateButton.setOnClickListener(clickListener);
		
		Intent intent = getIntent();
		
		sku = intent.getStringExtra("sku");
		selectedOption = intent.getStringExtra("selected_option");
		
		originalPosition = intent.getIntExtra("originalPos", -1);
		
		titleText.setText(selectedOption);
		
		loadSubOptions(selectedOption, sku);
	}
	
	/**
	 * The option name arrives as category and is combined with the sku into the message. The
	 * module tag passed to the task must equal the check in onSuccess.
	 */
	public void loadSubOptions(String category, String sku)
	{
		try
		{
			{
				showProgress();
				
				List<NameValuePair> requestParametersList = new ArrayList<NameValuePair>();
				
				requestParametersList.add(new BasicNameValuePair("p_module", "ListSubOptions"));
				
				requestParametersList.add(new BasicNameValuePair("p_usr_id", userId));
				
				requestParametersList.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildSubOptionsMessage(sku, category)));
				
				// The "ListSubOptions" tag must match the module check in onSuccess, or the reply
				// is ignored.
				new ServerRequestTask(activity, requestParametersList, "ListSubOptions").start();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// activity is null when init was skipped, which keeps the badge code away from unbound
		// views.
		if (activity != null)
			updateBasketCount();
	}
	
	private void setLayoutSize(RelativeLayout layout)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getIconSize();
		layoutParams.width = SwiftCloudApplication.getInstance().getIconSize();
		layout.setLayoutParams(layoutParams);
	}
	
	/**
	 * The badge is hidden when the count is null or "0". For example, "3" shows it with that text
	 * and the optional colour.
	 */
	private void updateBasketCount()
	{
		String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
		
		if (basketCount != null && !basketCount.equalsIgnoreCase("0"))
		{
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(basketCount);
			
			try
			{			
				// The cast assumes the badge background is a GradientDrawable. A failed cast or an
				// unparsable colour is caught below and leaves the default colour.
				if (SwiftCloudApplication.getInstance().basketBadgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().basketBadgeColor))
					((GradientDrawable) basketText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().basketBadgeColor));
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		else
			basketText.setVisibility(View.GONE);
	}
	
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
	 * Returns the picked value together with the position this screen was launched for, not the
	 * row position in this list.
	 */
	@Override
	public void onSubOptionSelected(int position, String subOption)
	{
		Intent intent = getIntent();
		
		intent.putExtra("selected_suboption", subOption);
		intent.putExtra("selectedPosition", originalPosition);
		
		setResult(Activity.RESULT_OK, intent);
		
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		// Called after super so that the reverse slide replaces the default exit animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onError(String module, Exception e)
	{
		// The only error handling is to drop the spinner, and the screen stays as it is.
		dismissProgress();
	}

	@Override
	public void onSuccess(String module, Object response, ArrayList<?> items)
	{
		dismissProgress();
		
		try
		{
			if (module.equals("ListSubOptions"))
			{					
				if (response != null)
				{
					OptionsResponse optionsResponse = (OptionsResponse) response;
					
					// Only the first option's type is checked. An empty options list throws here,
					// which the catch absorbs, leaving both containers as the layout set them.
					SubOption subOption = optionsResponse.getOptions().get(0);
					
					// "LIST" options are picked from a list, others are typed in
					if (subOption.getType().equalsIgnoreCase("LIST"))
					{
						subOptionsAdapter = new SubOptionsAdapter(activity, optionsResponse.getOptions(), selectedOption, sku, this);				
						
						subOptionsList.setAdapter(subOptionsAdapter);
						
						listContainer.setVisibility(View.VISIBLE);
						editContainer.setVisibility(View.GONE);
					}
					else
					{
						listContainer.setVisibility(View.GONE);
						editContainer.setVisibility(View.VISIBLE);
					}					 
				}
			}	
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
