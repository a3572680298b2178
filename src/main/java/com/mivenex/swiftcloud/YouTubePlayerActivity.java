package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.mivenex.mavala.R;

/**
 * Plays the YouTube video at "url" in a web view; "orientation" "L" shows it in landscape.
 */
public class YouTubePlayerActivity extends Activity {

	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("L".equals(getIntent().getStringExtra("orientation")))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.youtube_player);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
