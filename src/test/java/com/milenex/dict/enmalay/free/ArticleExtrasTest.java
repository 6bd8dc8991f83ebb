/*
 * Robolectric tests of the article extras: looking up a tapped word, speaking the headword, and
 * the rate prompt's timing and network rule. Each test installs the sample dictionary into a
 * temporary folder through SampleDictionary and drives the views directly, idling the main looper
 * after actions that post work.
 */
package com.milenex.dict.enmalay.free;

import static com.milenex.dict.enmalay.free.SampleDictionary.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ArticleExtrasTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * This is the application the activities use, so preferences written here are the ones they
	 * read.
	 */
	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	// The article page reports a tapped word
	private static void tap(ArticleLayout article, String word) {
		// The page reports taps through a JavaScript alert, so the test calls the chrome client's
		// onJsAlert with the word as the message.
		shadowOf(article.webView).getWebChromeClient().onJsAlert(article.webView, "about:blank", word, new JsResult(result -> { }));
		SampleDictionary.idle();
	}

	@Test
	public void aTappedWordIsLookedUp() throws Exception {
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), true);
		ArticleLayout apple = SampleDictionary.openArticle(activity, "apple");
		tap(apple, "Kucing");
		// The tapped "Kucing" shows in the popup lowercased.
		assertEquals(View.VISIBLE, apple.popup.getVisibility());
		assertEquals("kucing", apple.popupText.getText().toString());
		apple.lookupButton.performClick();
		SampleDictionary.idle();
		assertEquals(View.GONE, apple.popup.getVisibility());
		// The lookup adds a new page after the article and moves to it, at index 2.
		assertEquals(2, (int) activity.tabsAdapter.currentIndex);
		ArticleLayout kucing = ((DictionaryFragment) activity.tabsAdapter.tabs.get(2)).pagePanel;
		assertEquals("kucing", kucing.article.word);
		// not in the dictionary: the longest prefix that finds something
		tap(kucing, "cats");
		kucing.lookupButton.performClick();
		// A lookup by prefix goes back to the first page and puts the prefix, cat for cats, into
		// its search field.
		assertEquals(0, (int) activity.tabsAdapter.currentIndex);
		assertEquals("cat", page(activity, 0).searchPanel.searchField.getText().toString());
		tap(kucing, "xyz");
		kucing.lookupButton.performClick();
		// When no prefix finds anything, only a toast is shown.
		assertEquals(activity.getString(R.string.text_not_in_dictionary), ShadowToast.getTextOfLatestToast());
		kucing.closeButton.performClick();
		SampleDictionary.idle();
		assertEquals(View.GONE, kucing.popup.getVisibility());
	}

	@Test
	public void theSearchButtonSpeaksTheHeadwordWhereAVoiceIs() throws Exception {
		// The shadow engine gets an English voice only, so Malay articles get no speak button.
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		MainActivity activity = SampleDictionary.startMain(folder.getRoot(), true);
		// The shadow engine never calls back by itself, so the init listener is run by hand with
		// SUCCESS to make the helper ready.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ArticleLayout apple = SampleDictionary.openArticle(activity, "apple");
		assertEquals(View.VISIBLE, apple.toolbar.searchButton.getVisibility());
		apple.toolbar.searchButton.performClick();
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("apple", speech.getLastSpokenText());
		assertEquals(Locale.ENGLISH, speech.getCurrentLanguage());
		// no Malay voice
		assertEquals(View.GONE, SampleDictionary.openArticle(activity, "kucing").toolbar.searchButton.getVisibility());
		// Restricted mode hides the button even though an English voice exists.
		app.restrictedMode = true;
		assertEquals(View.GONE, SampleDictionary.openArticle(activity, "apple").toolbar.searchButton.getVisibility());
	}

	private MainActivity launch() {
		// Each call creates, starts and resumes a new MainActivity, which counts as one launch.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// Presses the rate dialog's button at index 1 (Rate), 2 (don't show again) or 3 (Later)
	private static void answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The buttons are children of the single layout inside the dialog's content view.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theRatePromptComesAfterThirtyLaunchesAndThreeDays() throws Exception {
		SampleDictionary.install(app, folder.getRoot(), true);
		// Starting from 28, two launches bring the count to 30 with no dialog, because the
		// first-launch date is not yet old enough.
		app.prefs.edit().putLong("launch_count", 28).commit();
		launch();
		launch();
		assertEquals(30, app.prefs.getLong("launch_count", 0));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		// A first-launch time 1 ms after the epoch is more than three days old, so the next
		// launch, the 31st, prompts.
		app.prefs.edit().putLong("date_firstlaunch", 1).commit();
		launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		answer(3);
		// Later starts the launch count again from 0.
		assertEquals(0, app.prefs.getLong("launch_count", -1));
		// At 29, the next launch reaches 30 and prompts again; Rate then opens the store page.
		app.prefs.edit().putLong("launch_count", 29).commit();
		MainActivity activity = launch();
		answer(1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), store.getData());
		launch();
		// After Rate, a further launch shows no new dialog, so the total stays at two.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// Clearing the flag that Rate set lets the next launch prompt, and don't show again sets
		// it.
		app.prefs.edit().putBoolean("dontshowagain", false).commit();
		launch();
		answer(2);
		assertTrue(app.prefs.getBoolean("dontshowagain", false));
	}

	@Test
	public void theRatePromptWaitsForANetwork() throws Exception {
		SampleDictionary.install(app, folder.getRoot(), true);
		// Both the count and the date are due, yet with no active network there is no dialog and
		// the launch is not counted.
		app.prefs.edit().putLong("launch_count", 100).putLong("date_firstlaunch", 1).commit();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		launch();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertEquals(100, app.prefs.getLong("launch_count", 0));
	}
}
