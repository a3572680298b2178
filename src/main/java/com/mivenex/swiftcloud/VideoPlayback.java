/*
 * Reads both intent extras once in onCreate, requests landscape before inflating the layout, then
 * gives the parsed address to the VideoView and starts it immediately.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.mivenex.mavala.R;

/**
 * Plays the video at "url"; "orientation" "L" shows it in landscape.
 */
public class VideoPlayback extends Activity {

	public VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The literal comes first so a missing extra compares as false instead of throwing.
		if ("L".equals(getIntent().getStringExtra("orientation")))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.video_playback);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
