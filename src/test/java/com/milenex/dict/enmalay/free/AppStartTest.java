package com.milenex.dict.enmalay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void firstLaunchShowsTheInstallScreen() throws Exception {
		SampleDictionary.serve(folder.getRoot());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (FileServer server = new FileServer(folder.getRoot())) {
			app.prefs.edit().putString("info_server", server.url()).commit();
			DbDownloadActivity activity = Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
			TextView size = activity.findViewById(R.id.db_download_DownloadVolTextView);
			SampleDictionary.waitFor(() -> size.getVisibility() == View.VISIBLE);
			Button install = activity.findViewById(R.id.db_download_InstallButton);
			assertEquals(View.VISIBLE, install.getVisibility());
			assertEquals(app.getString(R.string.label_download), install.getText().toString());
			assertTrue(size.getText().toString().startsWith(app.getString(R.string.label_downloadsize)));
		}
	}

	@Test
	public void mainActivityOpensOnItsFirstPage() throws Exception {
		SampleDictionary.install(app, folder.newFolder("db"), false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListLayout home = ((DictionaryFragment) activity.tabsAdapter.tabs.get(0)).secondaryPanel;
		assertEquals(View.VISIBLE, home.searchPanel.searchField.getVisibility());
		assertEquals("", home.searchPanel.searchField.getText().toString());
		assertEquals(0, home.listView.getCount());
		assertEquals(app.getString(R.string.dosearch), home.emptyText.getText().toString());
	}
}
