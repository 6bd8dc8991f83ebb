/*
 * Checks that SettingsActivity saves each choice where AppSettings reads it and shows it again
 * when reopened. It also checks that MainActivity applies the choices when it gets the settings
 * screen's result. The second test follows the real path: the menu icon's intent builds the
 * settings activity, and the result goes back to the main activity by hand through Robolectric's
 * shadow.
 */
package com.milenex.dict.enmalay.free;

import static com.milenex.dict.enmalay.free.SampleDictionary.page;
import static com.milenex.dict.enmalay.free.SampleDictionary.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import codec.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	private static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private int color(int id) {
		return app.getResources().getColor(id);
	}

	/**
	 * Fails with ClassCastException if the view's background is not a plain ColorDrawable.
	 */
	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void eachSettingIsSavedAndReadBack() {
		SettingsActivity activity = settings();
		assertFalse(activity.disabledButton.isEnabled());
		// Seek bar progress 50 is shown, and saved, as text size 25.
		activity.textSizeSeekBar.setProgress(50);
		assertEquals(activity.getString(R.string.defaulttext) + " - 25", activity.previewText.getText().toString());
		activity.customFontCheckBox.performClick();
		activity.flagCheckBox.performClick();
		activity.option2Radio.performClick();
		activity.choiceButton5.performClick();
		// Reads the saved values afresh from the application rather than from the activity.
		AppSettings saved = new AppSettings(app);
		assertEquals(25f, saved.textSize, 0f);
		assertTrue(saved.customFont);
		// After its click the flag box leaves showFlags false.
		assertFalse(saved.showFlags);
		assertEquals(2, (int) saved.dictionaryDirection);
		assertEquals(5, saved.colorScheme);
		activity.closeButton.performClick();
		assertTrue(activity.isFinishing());
		// A new activity must restore the seek bar and the radio from the saved values.
		SettingsActivity again = settings();
		assertEquals(50, again.textSizeSeekBar.getProgress());
		assertTrue(again.option2Radio.isChecked());
		again.backButton.performClick();
		assertTrue(again.isFinishing());
		// With directionLocked set before the activity is created, its direction panel is hidden.
		app.directionLocked = true;
		assertEquals(View.GONE, settings().directionPanel.getVisibility());
	}

	@Test
	public void theChosenSchemeSizeAndDirectionReachTheMainScreen() throws Exception {
		MainActivity main = SampleDictionary.startMain(folder.getRoot(), false);
		ListLayout home = page(main, 0);
		ArticleLayout article = SampleDictionary.openArticle(main, "apple");
		// The article view stays referenced so its HTML can be checked after the settings change.
		main.backButton.performClick();
		home.searchPanel.searchField.setText("air");
		// The menu icon starts SettingsActivity for a result; that intent builds the activity and
		// later carries the result back.
		main.menuIcon.performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		activity.choiceButton8.performClick();
		assertEquals(color(R.color.scheme8_text), activity.previewText.getCurrentTextColor());
		assertEquals(color(R.color.scheme8_panel), background(activity.previewPanel));
		assertEquals(color(R.color.scheme8_card), background(activity.footerPanel));
		activity.textSizeSeekBar.setProgress(100);
		activity.option1Radio.performClick();
		activity.closeButton.performClick();
		// The result is RESULT_CANCELED with no data, yet the checks below expect scheme 8, the
		// new size and direction 1, so the main screen applies them even for a cancelled result.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);

		assertEquals(color(R.color.scheme8_card), background(main.toolbar));
		assertEquals(color(R.color.scheme8_panel), background(main.bottomPanel));
		// Seek bar progress 100 gives size 40 in the search field and the rows, while the article
		// uses 34pt.
		assertEquals(40f, home.searchPanel.searchField.getTextSize(), 0f);
		// Direction 1 leaves only the English–Malay air, id 1.
		assertEquals(Arrays.asList("air"), rows(home));
		assertEquals(Arrays.asList(1), home.ids);
		TextView row = (TextView) home.listView.getAdapter().getView(0, null, home.listView);
		assertEquals(40f, row.getTextSize(), 0f);
		assertEquals(color(R.color.scheme8_text), row.getCurrentTextColor());
		String html = article.article.html;
		// The panel colour is masked to its low 24 bits for bgcolor; for example 0xFF102030
		// becomes #102030.
		assertTrue(html, html.contains("bgcolor=\"" + String.format("#%06x", color(R.color.scheme8_panel) & 0xFFFFFF) + "\""));
		assertTrue(html, html.contains("font-size: 34pt"));
		// The article that was already open was reloaded with the new HTML.
		assertEquals(html, shadowOf(article.webView).getLastLoadDataWithBaseURL().data);
	}
}
