/*
 * Drives the main screen's search over the sample dictionary under Robolectric. Most tests install
 * a fresh copy into a temporary folder through SampleDictionary.startMain, then read back the list
 * panel's rows and ids, the article page's HTML and the history. They pass false for the flat
 * database or true for the one with the structure tree. The last test checks
 * SampleDictionary.encode against TextDecoder without any activity.
 */
package com.milenex.dict.enmalay.free;

import static com.milenex.dict.enmalay.free.SampleDictionary.page;
import static com.milenex.dict.enmalay.free.SampleDictionary.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import codec.TextDecoder;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainActivityOpensOnItsFirstPage() throws Exception {
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), false);
		ListLayout home = page(activity, 0);
		assertEquals(View.VISIBLE, home.searchPanel.searchField.getVisibility());
		assertEquals("", home.searchPanel.searchField.getText().toString());
		// An empty search field lists nothing and shows the dosearch prompt, not the noresults
		// text that a search with no match gives.
		assertEquals(0, home.listView.getCount());
		assertEquals(activity.getString(R.string.dosearch), home.emptyText.getText().toString());
	}

	@Test
	public void typedWordsListTheirMatches() throws Exception {
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), true);
		ListLayout home = page(activity, 0);
		home.searchPanel.searchField.setText("a");
		// "air" comes twice because ARTICLES holds it once per direction, as ids 1 and 7.
		assertEquals(Arrays.asList("air", "air", "apple"), rows(home));
		// structure names come first, from two letters on
		home.searchPanel.searchField.setText("an");
		assertEquals(Arrays.asList("Animals"), rows(home));
		// No article or structure name starts with zebra, so the empty layout shows the noresults
		// text.
		home.searchPanel.searchField.setText("zebra");
		assertEquals(0, home.listView.getCount());
		assertEquals(View.VISIBLE, home.emptyLayout.getVisibility());
		assertEquals(activity.getString(R.string.noresults), home.emptyText.getText().toString());
		home.searchPanel.clearButton.performClick();
		assertEquals("", home.searchPanel.searchField.getText().toString());
	}

	@Test
	public void theDirectionButtonFiltersTheResults() throws Exception {
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), false);
		ListLayout home = page(activity, 0);
		home.searchPanel.searchField.setText("air");
		assertEquals(2, home.listView.getCount());
		// The first click keeps only English–Malay, leaving id 1, puts the direction at the end of
		// the hint and stores 1 under dictdirection.
		home.searchPanel.directionButton.performClick();
		assertEquals(Arrays.asList(1), home.ids);
		assertTrue(home.searchPanel.searchField.getHint().toString().endsWith(activity.getString(R.string.direction_en)));
		assertEquals(1, activity.app.prefs.getInt("dictdirection", 0));
		// a second word narrows the search, in the chosen direction too
		home.searchPanel.searchField.setText("air a");
		assertEquals(Arrays.asList(1), home.ids);
		// The next click moves to Malay–English, which leaves only the Malay "air", id 7.
		home.searchPanel.directionButton.performClick();
		assertEquals(Arrays.asList(7), home.ids);
		assertTrue(home.searchPanel.searchField.getHint().toString().endsWith(activity.getString(R.string.direction_ms)));
		// A third click returns to both directions: both rows again and the plain search hint.
		home.searchPanel.directionButton.performClick();
		assertEquals(2, home.listView.getCount());
		assertEquals(activity.getString(R.string.search_hint), home.searchPanel.searchField.getHint().toString());
	}

	@Test
	public void withoutAWordsIndexThePrefixSearchFiltersByDirection() throws Exception {
		File dir = folder.newFolder("db");
		// Builds the flat database and drops wordsindex; install only builds dict.db when the file
		// is missing, so startMain keeps this altered copy.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(SampleDictionary.build(dir, false).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DROP TABLE wordsindex");
		db.close();
		ListLayout home = page(SampleDictionary.startMain(dir, false), 0);
		home.searchPanel.searchField.setText("ai");
		assertEquals(Arrays.asList("air", "air"), rows(home));
		// Two clicks reach Malay–English, as the direction test above shows, so only id 7 is left.
		home.searchPanel.directionButton.performClick();
		home.searchPanel.directionButton.performClick();
		assertEquals(Arrays.asList(7), home.ids);
	}

	@Test
	public void aTappedWordOpensItsArticle() throws Exception {
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), true);
		ListLayout home = page(activity, 0);
		home.searchPanel.searchField.setText("apple");
		// Row 0 is apple, id 2 in ARTICLES; opening it adds a second tab and selects it.
		home.listView.performItemClick(null, 0, 0);
		assertEquals(2, activity.tabsAdapter.tabs.size());
		assertEquals(1, (int) activity.tabsAdapter.currentIndex);
		ArticleLayout article = ((DictionaryFragment) activity.tabsAdapter.tabs.get(1)).pagePanel;
		String html = shadowOf(article.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>apple&nbsp;<span"));
		// apple has direction 1, so the heading carries the English–Malay label; the leading "1. "
		// of its description is wrapped in b1 while "2. " stays as stored.
		assertTrue(html, html.contains("(" + activity.getString(R.string.ListItemParentEToM) + ")"));
		assertTrue(html, html.contains("<descr><b1>1. </b1>epal 2. buah epal</descr>"));
		assertTrue(html, html.contains("<body bgcolor=\"#"));
		assertEquals("apple", article.toolbar.titleView.getText().toString());
		// Opening the article also records it in the history, checked here by its caseword.
		android.database.Cursor history = activity.app.database.getHistory();
		assertTrue(history.moveToFirst());
		assertEquals("apple", history.getString(history.getColumnIndex("caseword")));
		history.close();
	}

	@Test
	public void theStructureTreeListsNamesAndWords() throws Exception {
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), true);
		ListLayout home = page(activity, 0);
		// With an empty search the top of the tree lists the children of Topics (parentid 1) in
		// STRUCTURES order; only the first two rows are compared.
		assertEquals(Arrays.asList("Animals", "Food"), rows(home).subList(0, 2));
		// Tapping Animals (structure 2) opens page 1 with the articles whose parentid is 2, cat
		// and kucing.
		home.listView.performItemClick(null, 0, 0);
		ListLayout animals = page(activity, 1);
		assertEquals("Animals", animals.searchPanel.titleView.getText().toString());
		assertEquals(Arrays.asList("cat", "kucing"), rows(animals));
	}

	@Test
	public void decodesDescriptionsLongerThanOneBlock() {
		StringBuilder text = new StringBuilder();
		// Appends until the text has at least 2500 chars, all ASCII, so encode makes three
		// 1000-byte blocks; for example 2504 bytes give 2504 + 3 × 24 = 2576 output bytes, above
		// the 2048 of two 1024-byte blocks.
		for (int i = 0; text.length() < 2500; i++) {
			text.append("kata ").append(i).append(' ');
		}
		byte[] data = SampleDictionary.encode(text.toString());
		assertTrue(data.length > 2048);
		assertEquals(text.toString(), new TextDecoder().decode(data));
	}
}
