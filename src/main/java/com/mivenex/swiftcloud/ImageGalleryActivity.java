/*
 * Displays one remote picture through the shared image loader, using the application's display
 * options and loading listener; the URL comes from the starting intent.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.mivenex.mavala.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture at "imageurl" (a picture of the media library).
 */
public class ImageGalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);
		ImageView image = (ImageView) findViewById(R.id.imgGallery);
		// The loader works asynchronously, so the view fills in only when the image has been
		// fetched.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageurl"), image, SwiftCloudApplication.getInstance().getImageOptions(),
				SwiftCloudApplication.getInstance().getImageLoadingListener());
	}
}
