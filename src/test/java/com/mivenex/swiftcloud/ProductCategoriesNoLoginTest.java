/*
 * Browses the product category tree as a guest. Each test starts the test server, empties the
 * session data and follows Login's browse button into ProductCategoriesNoLogin. The screen stacks
 * one child view per level in llListCategoriesParent, each child holding a list and a title.
 * Picking a row that has subcategories adds a level and folds the picked level into its title.
 * Picking a leaf instead opens ProductSearchNoLogin, passing the path of category codes in
 * categoryList. pick, list, names and title find the levels by index, counted from the top.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.Category;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class ProductCategoriesNoLoginTest {

	ProductCategoriesNoLogin screen;
	/**
	 * The screen's level container, kept after each open so tests can count and reach the levels.
	 */
	LinearLayout levels;

	/** Login's "browse without signing in" button, then the screen it opens, with its first level loaded. */
	static ProductCategoriesNoLogin openFromLogin() throws Exception {
		ServerTest.startServer();
		// Replaces the session data with an empty Bundle and sets a temporary user id, which Login
		// passes on to the browse screen as userid.
		SwiftCloudApplication.getInstance().sessionData = new android.os.Bundle();
		SwiftCloudApplication.getInstance().config.setTempUserId("GUEST1");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btnBrowseWithoutLogin).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(ProductCategoriesNoLogin.class.getName(), intent.getComponent().getClassName());
		assertEquals("GUEST1", intent.getStringExtra("userid"));
		ProductCategoriesNoLogin screen = Robolectric.buildActivity(ProductCategoriesNoLogin.class, intent).setup().get();
		// One child level means the top level of categories has loaded.
		ServerTest.waitFor(() -> screen.llListCategoriesParent.getChildCount() == 1);
		return screen;
	}

	/** Taps the row with this name in the list of the given level and waits for the reply it asks for, if any. */
	static void pick(ProductCategoriesNoLogin screen, int level, String name) throws Exception {
		ListView list = list(screen, level);
		// The level count is taken before the click, so the wait below can tell when a new level
		// has been added.
		int before = screen.llListCategoriesParent.getChildCount();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Category) list.getAdapter().getItem(i)).getName().equals(name)) {
				// The subcategory count is a string. A count above zero means the tap adds a level
				// and is worth waiting for; a leaf starts the search and adds nothing. A
				// non-numeric count makes parseInt throw.
				boolean deeper = Integer.parseInt(((Category) list.getAdapter().getItem(i)).getSubCategoryCount()) > 0;
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				if (deeper)
					ServerTest.waitFor(() -> screen.llListCategoriesParent.getChildCount() == before + 1);
				return;
			}
		// If no row has that name, the test fails here.
		throw new AssertionError("no row " + name);
	}

	static ListView list(ProductCategoriesNoLogin screen, int level) {
		// Level 0 is the top of the tree.
		return (ListView) screen.llListCategoriesParent.getChildAt(level).findViewById(R.id.listCategories);
	}

	static ArrayList<String> names(ListView list) {
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((Category) list.getAdapter().getItem(i)).getName());
		return names;
	}

	View title(int level) {
		return levels.getChildAt(level).findViewById(R.id.ll_browseTitleItemContainer);
	}

	@Before
	public void open() throws Exception {
		screen = openFromLogin();
		levels = screen.llListCategoriesParent;
	}

	@Test
	public void browsingDownTheCategoriesAndBackUp() throws Exception {
		assertTrue(names(list(screen, 0)).contains("Snacks and drinks"));
		pick(screen, 0, "Snacks and drinks");
		assertEquals(2, levels.getChildCount());
		assertEquals(View.VISIBLE, title(0).getVisibility());
		assertEquals(View.GONE, list(screen, 0).getVisibility());
		// The folded level's title shows the name that was picked.
		assertEquals("Snacks and drinks", ((TextView) levels.getChildAt(0).findViewById(R.id.tvItemTitle)).getText().toString());
		assertEquals(Arrays.asList("Crisps", "Nuts and nibbles", "Biscuits and bars", "Soft drinks"), names(list(screen, 1)));
		assertEquals(View.VISIBLE, screen.ll_browseAllItemContainer.getVisibility());
		// The path holds the category's code, not its display name.
		assertEquals(Arrays.asList("SNACKS"), screen.categoryList);

		// Tapping the chosen title goes back up to that level's list.
		title(0).performClick();
		assertEquals(1, levels.getChildCount());
		assertTrue(screen.categoryList.isEmpty()); // the path keeps only the levels above it
		assertEquals(View.VISIBLE, list(screen, 0).getVisibility());
		assertEquals(View.GONE, title(0).getVisibility());
		assertEquals(View.GONE, screen.ll_browseAllItemContainer.getVisibility());
	}

	@Test
	public void theAllRowStartsAgainFromTheTop() throws Exception {
		pick(screen, 0, "Snacks and drinks");
		screen.ll_browseAllItemContainer.performClick();
		assertEquals(1, levels.getChildCount());
		assertEquals(View.VISIBLE, list(screen, 0).getVisibility());
		assertTrue(screen.categoryList.isEmpty());
		assertEquals(View.GONE, screen.ll_browseAllItemContainer.getVisibility());
	}

	@Test
	public void aLeafTheSeeAllIconAndTheButtonOpenTheSearchWithThePath() throws Exception {
		pick(screen, 0, "Snacks and drinks");
		pick(screen, 1, "Crisps");
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductSearchNoLogin.class.getName(), search.getComponent().getClassName());
		assertEquals("GUEST1", search.getStringExtra("userid"));
		// The leaf's code is appended to the path: ["SNACKS", "CRISPS"].
		assertEquals(Arrays.asList("SNACKS", "CRISPS"), search.getStringArrayListExtra("categoryList"));
		assertEquals(2, levels.getChildCount());
		// A leaf adds no level, so there are still 2 levels.
		assertEquals(View.VISIBLE, list(screen, 1).getVisibility()); // the leaf's level shows its list again

		// The see-all icon on the level-0 title passes the current path, which still ends with the
		// leaf.
		levels.getChildAt(0).findViewById(R.id.tvItemSeeAll).performClick();
		assertEquals(Arrays.asList("SNACKS", "CRISPS"), shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("categoryList"));

		screen.ll_browseAllItemContainer.performClick();
		screen.findViewById(R.id.btnBrowseNoLogin).performClick();
		// After the All row resets the path, the browse button sends an empty category list.
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("categoryList").isEmpty());
	}

	@Test
	public void theMenuBroadcastClosesTheScreen() {
		screen.sendBroadcast(new Intent("com.swiftcloud.menu"));
		// Idles the main looper so the broadcast is delivered before the screen is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aClosedScreenNoLongerReceivesTheMenuBroadcast() {
		// A second instance is built from the same intent and then destroyed; its receiver must no
		// longer be registered for the menu broadcast.
		ProductCategoriesNoLogin closed = Robolectric.buildActivity(ProductCategoriesNoLogin.class, screen.getIntent()).setup().destroy().get();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.swiftcloud.menu")).contains(closed.menuReceiver));
	}
}
