/*
 * Reaches the media library the way a user does: a user whose company shows the media tile signs
 * in at Login and taps MainMenu's tile, and MediaLibrary is built with the intent MainMenu
 * started. Rows are built straight from the expandable list's adapter. Each tap on a row's child
 * item is checked against the screen it starts and, for the viewers, against what that screen
 * loads.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ServerTest;

/** The media library as the app opens it: mia (whose company shows the media tile) signs in at Login and taps MainMenu's media tile. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

	MediaLibrary library;
	ExpandableListAdapter adapter;
	/** The stand-in server's own address: its files' urls start with it. */
	String server;

	@Before
	public void openFromTheMediaTile() throws Exception {
		ServerTest.startServer();
		MainMenu menu = AccountScreens.signInAtLogin("mia@example.com").get();
		// Asserting the tile is visible first makes a company that hides it fail here rather than
		// at the click.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.relMediaLibrary).getVisibility());
		menu.findViewById(R.id.relMediaLibrary).performClick();
		Intent[] opened = new Intent[1];
		ServerTest.waitFor(() -> {
			// Intents MainMenu started before MediaLibrary are taken off the queue and dropped
			// until the MediaLibrary start turns up.
			for (Intent i; opened[0] == null && (i = shadowOf(menu).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(MediaLibrary.class.getName()))
					opened[0] = i;
			return opened[0] != null;
		});
		library = Robolectric.buildActivity(MediaLibrary.class, opened[0]).setup().get();
		// A set adapter marks the media list as loaded, so every test starts with the sections in
		// place.
		ServerTest.waitFor(() -> library.mediaList.getExpandableListAdapter() != null);
		adapter = library.mediaList.getExpandableListAdapter();
		while (shadowOf(library).getNextStartedActivity() != null)
			; // what MainMenu started on the way (its permission request)
		// Files the server hosts are expected at this base url plus their path, as in server +
		// /media/showroom.jpg.
		server = library.getString(R.string.server_url);
	}

	View row(int section, int item) {
		// No view is passed for reuse, so each call asks the adapter for a fresh row, and two
		// calls give separate views.
		return adapter.getChildView(section, item, false, null, library.mediaList);
	}

	String name(View row) {
		return ((TextView) row.findViewById(R.id.txtMediaName)).getText().toString();
	}

	int icon(View row) {
		// Gives the id of the drawable resource the icon was created from, so icons compare as
		// R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.img_mediaicon)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the row and returns the screen it started (null for none). */
	Intent tap(int section, int item) {
		row(section, item).findViewById(R.id.relChildItem).performClick();
		// Reading the next start removes it, so each tap sees only what that tap started.
		return shadowOf(library).getNextStartedActivity();
	}

	@Test
	public void theSectionsAndTheirItemsShowWithTheirIcons() {
		assertEquals("Media library", ((TextView) library.findViewById(R.id.txtTitle)).getText().toString());
		ArrayList<String> titles = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			titles.add(((TextView) adapter.getGroupView(g, false, null, library.mediaList).findViewById(R.id.heading)).getText().toString());
		// mia's company sees the shared sections and its own, not another company's
		assertEquals(Arrays.asList("Catalogues and price lists", "Pictures", "Videos", "Lakeside Catering notices"), titles);
		// The first section holds three items: a PDF, a url page and one with no url.
		assertEquals(3, adapter.getChildrenCount(0));
		assertEquals("Price list 2026", name(row(0, 0)));
		assertEquals(R.drawable.ic_pdf, icon(row(0, 0)));
		assertEquals(R.drawable.ic_image, icon(row(1, 0)));
		assertEquals(R.drawable.ic_video, icon(row(2, 0)));
		assertEquals(R.drawable.ic_youtube, icon(row(2, 1)));
		assertEquals(View.GONE, library.emptyText.getVisibility());
	}

	@Test
	public void aPdfOrUrlItemOpensTheViewerWithItsUrlAndType() {
		Intent pdf = tap(0, 0);
		assertEquals(ProductTechSheetViewer.class.getName(), pdf.getComponent().getClassName());
		assertEquals(server + "/media/price-list-2026.pdf", pdf.getStringExtra("url"));
		assertEquals("PDF", pdf.getStringExtra("mediaType"));
		assertTrue(pdf.getBooleanExtra("fromMedia", false));
		// The viewer is built with the same intent to check that it loads the url it was handed
		// into its web view.
		ProductTechSheetViewer viewer = Robolectric.buildActivity(ProductTechSheetViewer.class, pdf).setup().get();
		assertEquals(server + "/media/price-list-2026.pdf", shadowOf(viewer.webView).getLastLoadedUrl());

		Intent page = tap(0, 1);
		assertEquals(ProductTechSheetViewer.class.getName(), page.getComponent().getClassName());
		assertEquals("URL", page.getStringExtra("mediaType"));
		assertEquals("https://www.example.com/swiftcloud/ordering-guide", page.getStringExtra("url"));
	}

	@Test
	public void anImageAVideoAndAYouTubeItemEachOpenTheirViewer() {
		Intent image = tap(1, 0);
		assertEquals(ImageGalleryActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(server + "/media/showroom.jpg", image.getStringExtra("imageurl"));
		assertTrue(Robolectric.buildActivity(ImageGalleryActivity.class, image).setup().get().findViewById(R.id.imgGallery).isShown());

		Intent video = tap(2, 0);
		assertEquals(VideoPlayback.class.getName(), video.getComponent().getClassName());
		// The orientation extra L becomes a landscape request in VideoPlayback.
		assertEquals("L", video.getStringExtra("orientation"));
		VideoPlayback playback = Robolectric.buildActivity(VideoPlayback.class, video).setup().get();
		assertEquals(server + "/media/how-to-order.mp4", shadowOf(playback.videoView).getVideoURIString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, playback.getRequestedOrientation());

		Intent youtube = tap(2, 1);
		assertEquals(YouTubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
		// The player loads the video's embed url in its web view and also asks for landscape.
		YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, youtube).setup().get();
		assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf(player.webView).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
	}

	@Test
	public void anItemWithNoUrlDoesNothing() {
		assertEquals("Allergen sheet (coming soon)", name(row(0, 2)));
		// An item without a url starts nothing, so tap returns null.
		assertNull(tap(0, 2));
	}

	@Test
	public void tappingAYouTubeItemLeavesTheIconsOfOtherRowsAlone() {
		View youtube = row(2, 1);
		View pdf = row(0, 0); // drawn after the YouTube row
		// The PDF row built after the YouTube row must keep its own icon once the YouTube row is
		// clicked, and the YouTube row must keep its icon too.
		youtube.findViewById(R.id.relChildItem).performClick();
		assertEquals(R.drawable.ic_pdf, icon(pdf));
		assertEquals(R.drawable.ic_youtube, icon(youtube));
	}
}
