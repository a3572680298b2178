/*
 * Gives a ViewPager one ImageView per picture address. instantiateItem builds and attaches a page
 * and returns that view as its key, so isViewFromObject can match by identity, and destroyItem
 * detaches the same view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The product's pictures in ProductDetails' pager, one page each, loaded from their addresses.
 */
public class PicturesPagerAdapter extends PagerAdapter {

	private final Activity activity;
	private final ArrayList<String> imageUrls;

	public PicturesPagerAdapter(Activity activity, ArrayList<String> imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The address doubles as the page's content description.
		image.setContentDescription(imageUrls.get(position));
		// The shared ImageLoader loads the picture in the background with the application's image
		// options and listener; the view is added at once and shows the image when it arrives.
		ImageLoader.getInstance().displayImage(imageUrls.get(position), image, SwiftCloudApplication.getInstance().getImageOptions(),
				SwiftCloudApplication.getInstance().getImageLoadingListener());
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A page scrolled back into range gets a fresh ImageView from instantiateItem.
		container.removeView((View) object);
	}
}
