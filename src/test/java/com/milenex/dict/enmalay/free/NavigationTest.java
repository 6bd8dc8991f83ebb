/*
 * Robolectric tests of MainActivity navigation. They cover the back, previous and next buttons and
 * the back key across pages, the drawer's five items, and split view on a wide screen, including a
 * turn to portrait. Helpers run the drawer's slide and read the resource an icon was created from.
 */
package com.milenex.dict.enmalay.free;

import static com.milenex.dict.enmalay.free.SampleDictionary.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Runs the drawer's slide frame by frame, as drawing the screen would
	private static void settle(MainActivity activity) {
		// 60 frames of 16 ms make about one second, and each frame is followed by computeScroll so
		// that the drawer's scroller moves on.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.drawerLayout.computeScroll();
		}
	}

	private static int icon(ImageButton button) {
		// Gives the resource id the button's drawable was created from, so the icon can be
		// compared with a drawable resource.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static void assertNavButtons(MainActivity activity, boolean back, boolean previous, boolean next) {
		assertEquals(back, activity.backButton.isEnabled());
		// Disabled back and next buttons are dimmed to alpha 0.3; previous is only checked for
		// being enabled.
		assertEquals(back ? 1f : 0.3f, activity.backButton.getAlpha(), 0f);
		assertEquals(previous, activity.previousButton.isEnabled());
		assertEquals(next, activity.nextButton.isEnabled());
		assertEquals(next ? 1f : 0.3f, activity.nextButton.getAlpha(), 0f);
	}

	@Test
	public void backPreviousAndNextMoveThroughThePages() throws Exception {
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), true);
		// A fresh start has a single page, so every button is disabled.
		assertNavButtons(activity, false, false, false);
		// Clicking the first row on page 0 and then on page 1 adds a page each time, leaving three
		// pages with the last one shown.
		page(activity, 0).listView.performItemClick(null, 0, 0);
		page(activity, 1).listView.performItemClick(null, 0, 0);
		assertEquals(3, activity.tabsAdapter.getCount());
		assertEquals(2, activity.viewPager.getCurrentItem());
		assertNavButtons(activity, true, true, false);
		activity.favoritesButton.performClick();
		SampleDictionary.idle();
		// Favorites opens as a fourth page, at index 3, with its active icon.
		assertEquals(3, activity.viewPager.getCurrentItem());
		assertEquals(R.drawable.favorite_nav_active, icon(activity.favoritesButton));
		activity.backButton.performClick();
		SampleDictionary.idle();
		// Back returns to page 2, and next is now enabled because page 3 exists.
		assertEquals(2, activity.viewPager.getCurrentItem());
		// the default scheme takes the alternative navigation icons
		assertEquals(R.drawable.favorite_nav_equator, icon(activity.favoritesButton));
		assertNavButtons(activity, true, true, true);
		activity.previousButton.performClick();
		activity.previousButton.performClick();
		assertEquals(0, (int) activity.tabsAdapter.currentIndex);
		assertNavButtons(activity, false, false, true);
		activity.nextButton.performClick();
		activity.nextButton.performClick();
		assertEquals(2, activity.viewPager.getCurrentItem());
		// Two back presses from page 2 reach page 0 and the activity stays; the third press has no
		// page to step back to, so it finishes.
		activity.onBackPressed();
		activity.onBackPressed();
		assertEquals(0, activity.viewPager.getCurrentItem());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theDrawerItemsDoWhatTheySay() throws Exception {
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), true);
		activity.drawerIcon.performClick();
		settle(activity);
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));
		// The drawer has five items, with Rate last at index 4.
		assertEquals(5, activity.drawerList.getCount());
		assertEquals(activity.getString(R.string.menu_rate), activity.drawerList.getItemAtPosition(4));
		ListLayout home = page(activity, 0);
		home.searchPanel.searchField.setText("cat");
		home.listView.performItemClick(null, 0, 0);
		// Dictionary: the first page as it was
		activity.drawerList.performItemClick(null, 1, 0);
		assertEquals(0, activity.viewPager.getCurrentItem());
		assertEquals("cat", home.searchPanel.searchField.getText().toString());
		// Home: the first page with an empty search
		home.listView.performItemClick(null, 0, 0);
		activity.drawerList.performItemClick(null, 0, 0);
		assertEquals(0, activity.viewPager.getCurrentItem());
		assertEquals("", home.searchPanel.searchField.getText().toString());
		activity.drawerList.performItemClick(null, 2, 0);
		// Item 2 starts the settings screen for a result.
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		activity.drawerList.performItemClick(null, 3, 0);
		// Item 3 opens the privacy page with a view intent.
		Intent privacy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals(Uri.parse("http://dictapp.example/privacy-policy/"), privacy.getData());
		activity.drawerList.performItemClick(null, 4, 0);
		// Item 4 shows the rate dialog, and once the slide has run the drawer is closed.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		settle(activity);
		assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
	}

	@Test
	@Config(qualifiers = "w900dp-h600dp-land")
	public void aWideScreenOpensArticlesBesideTheList() throws Exception {
		SampleDictionary.install(RuntimeEnvironment.getApplication(), folder.getRoot(), true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue(activity.settings.splitView);
		DictionaryFragment first = (DictionaryFragment) activity.tabsAdapter.tabs.get(0);
		ListLayout home = first.secondaryPanel;
		home.searchPanel.searchField.setText("cat");
		home.listView.performItemClick(null, 0, 0);
		SampleDictionary.idle();
		// The article opens in the first page's own panel, so no new page is added.
		assertEquals(1, activity.tabsAdapter.getCount());
		ArticleLayout article = first.pagePanel;
		assertEquals("cat", article.article.word);
		assertEquals(View.VISIBLE, article.root.getVisibility());
		// In landscape the article gets weight 1.7 beside the list.
		assertEquals(1.7f, ((LinearLayout.LayoutParams) article.root.getLayoutParams()).weight, 0f);
		assertTrue(activity.backButton.isEnabled());
		// the article's back icon hides the list and brings it back
		assertEquals(View.VISIBLE, article.toolbar.backButton.getVisibility());
		article.toolbar.backButton.performClick();
		SampleDictionary.idle();
		assertEquals(View.GONE, home.layout.getVisibility());
		article.toolbar.backButton.performClick();
		SampleDictionary.idle();
		assertEquals(View.VISIBLE, home.layout.getVisibility());
		// back closes the article
		activity.backButton.performClick();
		SampleDictionary.idle();
		assertEquals(View.GONE, article.root.getVisibility());
		// With the article closed, there is nothing left for back to do.
		assertFalse(activity.backButton.isEnabled());
		// the sync button closes it too
		home.listView.performItemClick(null, 0, 0);
		SampleDictionary.idle();
		assertEquals(View.VISIBLE, article.root.getVisibility());
		assertEquals(View.VISIBLE, article.toolbar.syncButton.getVisibility());
		article.toolbar.syncButton.performClick();
		SampleDictionary.idle();
		assertEquals(View.GONE, article.root.getVisibility());
		// in portrait the article takes as much room as the list
		RuntimeEnvironment.setQualifiers("w600dp-h900dp-port");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		// 600 dp is still wide enough for split view, so only the article's weight changes.
		assertEquals(1f, ((LinearLayout.LayoutParams) article.root.getLayoutParams()).weight, 0f);
	}
}
