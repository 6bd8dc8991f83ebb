/*
 * Robolectric tests of the favorites and history pages. Articles are starred or opened, then the
 * toolbar buttons open the list pages, whose rows and clear dialog are checked. Each test starts
 * MainActivity on the sample dictionary in a fresh temporary folder.
 */
package com.milenex.dict.enmalay.free;

import static com.milenex.dict.enmalay.free.SampleDictionary.page;
import static com.milenex.dict.enmalay.free.SampleDictionary.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = SampleDictionary.startMain(folder.getRoot(), true);
	}

	// Opens the word's article a second after the last action
	private ArticleLayout open(String word) {
		SampleDictionary.idle();
		return SampleDictionary.openArticle(activity, word);
	}

	private DictionaryFragment current() {
		// The page currently shown is read through the adapter's index.
		return (DictionaryFragment) activity.tabsAdapter.tabs.get(activity.tabsAdapter.currentIndex);
	}

	private void star(ArticleLayout article) {
		// The star toggles, so a second press on a starred article takes it off the favorites.
		article.toolbar.favoriteButton.performClick();
		SampleDictionary.idle();
	}

	// Presses the header's info button and answers its dialog with the button at index 1 (Yes) or 2 (No)
	private void clear(ListLayout list, int answer) {
		list.searchPanel.infoButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The answer buttons are children of the single layout inside the content view.
		ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
		((ViewGroup) layout.getChildAt(0)).getChildAt(answer).performClick();
	}

	@Test
	public void starredArticlesAreListedOnTheFavoritesPage() throws Exception {
		star(open("apple"));
		star(open("cat"));
		activity.favoritesButton.performClick();
		ListLayout favorites = current().secondaryPanel;
		// Panel type 1 is the favorites list.
		assertEquals(1, (int) current().panelType);
		assertEquals(Arrays.asList("apple", "cat"), rows(favorites));
		assertEquals(View.VISIBLE, favorites.searchPanel.infoButton.getVisibility());
		// a row opens its article, whose star now takes it off the list that stays behind
		favorites.listView.performItemClick(null, 1, 0);
		ArticleLayout cat = current().pagePanel;
		assertEquals("cat", cat.article.word);
		star(cat);
		// The list left behind is updated at once, without being reopened.
		assertEquals(Collections.singletonList("apple"), rows(favorites));
		assertTrue(!activity.app.database.isFavorite(cat.article.id));
	}

	@Test
	public void clearingTheFavoritesAsksFirst() throws Exception {
		star(open("apple"));
		activity.favoritesButton.performClick();
		ListLayout favorites = current().secondaryPanel;
		// No keeps the list as it is; Yes below empties it and shows the empty layout.
		clear(favorites, 2);
		assertEquals(Collections.singletonList("apple"), rows(favorites));
		clear(favorites, 1);
		assertEquals(0, favorites.listView.getCount());
		assertEquals(View.VISIBLE, favorites.emptyLayout.getVisibility());
		assertEquals(activity.getString(R.string.nofavorites), favorites.emptyText.getText().toString());
	}

	@Test
	public void historyListsOpenedArticlesNewestFirst() throws Exception {
		open("apple");
		open("cat");
		open("apple");
		open("book");
		activity.historyButton.performClick();
		ListLayout history = current().secondaryPanel;
		// Panel type 2 is the history list.
		assertEquals(2, (int) current().panelType);
		// Apple, opened twice, is listed once, at the place of its latest opening.
		assertEquals(Arrays.asList("book", "apple", "cat"), rows(history));
		clear(history, 2);
		assertEquals(3, history.listView.getCount());
		clear(history, 1);
		assertEquals(0, history.listView.getCount());
		// History shows the same empty text as the favorites page.
		assertEquals(activity.getString(R.string.nofavorites), history.emptyText.getText().toString());
	}
}
