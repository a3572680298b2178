package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.mivenex.mavala.R;

/**
 * The page of a scanned machine: MainMenu's "url" (prefix + code + suffix) in a WebView.
 */
public class MachineScanWebview extends Activity {

	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.machine_scan_webview);
		webView = findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
