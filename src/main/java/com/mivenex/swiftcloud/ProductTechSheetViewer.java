package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivenex.mavala.R;

/**
 * Shows the page at "url": a product's tech sheet (from Order, ProductDetails, ProductTechSheet),
 * or a PDF or web page of the media library, which also passes "fromMedia" and "mediaType".
 */
public class ProductTechSheetViewer extends Activity {

	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tech_sheet_viewer);
		String mediaType = getIntent().getStringExtra("mediaType");
		((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getBooleanExtra("fromMedia", false) && mediaType != null ? mediaType : getTitle());
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
