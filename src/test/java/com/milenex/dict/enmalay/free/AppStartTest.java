package com.milenex.dict.enmalay.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void mainActivityOpensOnItsFirstPage() throws Exception {
		SampleDictionary.install(app, folder.newFolder("db"), false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListLayout home = ((DictionaryFragment) activity.tabsAdapter.tabs.get(0)).secondaryPanel;
		assertEquals(View.VISIBLE, home.searchPanel.searchField.getVisibility());
		assertEquals("", home.searchPanel.searchField.getText().toString());
		assertEquals(0, home.listView.getCount());
		assertEquals(app.getString(R.string.dosearch), home.emptyText.getText().toString());
	}
}
