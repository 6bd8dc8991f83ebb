/*
 * Robolectric tests of DbDownloadActivity, the first-launch install screen, run against local HTTP
 * servers. The sample dictionary is written into a temporary folder and served by a file server
 * whose address goes into both server preferences before launch. The tests check the size shown,
 * installing to the card or to phone memory, the stored dbpath and the switch to MainActivity,
 * plus the failures: a missing card, an empty server, a missing archive and a cancelled download.
 * They also cover parsing the dictionary info and skipping the screen once a dictionary is
 * installed.
 */
package com.milenex.dict.enmalay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * This is the application the activity uses, so its preferences show what the install stored.
	 */
	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		// Every test starts with the card mounted; tests that need otherwise change it afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The real value is kept so that it can be put back after each test.
	 */
	File dataDirectory = Environment.getDataDirectory();

	@After
	public void restoreDataDirectory() {
		setDataDirectory(dataDirectory);
	}

	// the phone's data partition, which the host lacks
	private static void setDataDirectory(File dir) {
		// Environment keeps this folder in a static field, so a value set here lasts across tests
		// until restoreDataDirectory puts it back.
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", dir);
	}

	private DbDownloadActivity launch(FileServer server) throws Exception {
		// Both server preferences must point at the local server before the activity is built,
		// because it starts its check on its own.
		app.prefs.edit().putString("info_server", server.url()).putString("download_server", server.url()).commit();
		return Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
	}

	private static Button installButton(DbDownloadActivity activity) {
		return activity.findViewById(R.id.db_download_InstallButton);
	}

	private static String status(DbDownloadActivity activity) {
		return ((TextView) activity.findViewById(R.id.db_download_DownloadingTextView)).getText().toString();
	}

	@Test
	public void firstLaunchInstallsTheDictionaryAndOpensMainActivity() throws Exception {
		// Writes the sample dictionary's info and archive into the folder the server serves.
		SampleDictionary.serve(folder.getRoot());
		try (FileServer server = new FileServer(folder.getRoot())) {
			DbDownloadActivity activity = launch(server);
			TextView size = activity.findViewById(R.id.db_download_DownloadVolTextView);
			// Once the check is done, the download size and the Download button are shown.
			SampleDictionary.waitForCheck(activity);
			assertEquals(View.VISIBLE, size.getVisibility());
			assertTrue(size.getText().toString().startsWith(app.getString(R.string.label_downloadsize)));
			assertEquals(View.VISIBLE, installButton(activity).getVisibility());
			assertEquals(app.getString(R.string.label_download), installButton(activity).getText().toString());
			installButton(activity).performClick();
			// the install ends on a background thread: MainActivity is started, then this one finishes
			SampleDictionary.waitFor(activity::isFinishing);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			String dbPath = app.prefs.getString("dbpath", "");
			// With a card mounted, the dictionary goes into the app's external files folder, and
			// that path is both stored and set in MyApplication.dbPath.
			assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), dbPath);
			assertEquals(dbPath, MyApplication.dbPath);
			assertTrue(new File(dbPath, "dict.db").length() > 0);
			assertTrue(new File(dbPath, "fav.db").length() > 0);
		}
	}

	@Test
	public void withoutACardItInstallsToPhoneMemory() throws Exception {
		// With no card and a data partition inside the temporary folder, the install goes to phone
		// memory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		setDataDirectory(folder.newFolder("data"));
		SampleDictionary.serve(folder.getRoot());
		try (FileServer server = new FileServer(folder.getRoot())) {
			DbDownloadActivity activity = launch(server);
			SampleDictionary.waitForCheck(activity);
			TextView installTo = activity.findViewById(R.id.db_download_DbInstallToTextView);
			assertEquals(app.getString(R.string.label_installtophone), installTo.getText().toString());
			installButton(activity).performClick();
			SampleDictionary.waitFor(activity::isFinishing);
			String dbPath = app.prefs.getString("dbpath", "");
			// Phone memory means the databases folder beside the app's files folder.
			assertEquals(app.getFilesDir().getParent() + "/databases", dbPath);
			assertTrue(new File(dbPath, "dict.db").length() > 0);
		}
	}

	@Test
	public void aCardTakenOutBeforeInstallStartsNoDownload() throws Exception {
		// The data partition points at a folder that is never created.
		setDataDirectory(new File(folder.getRoot(), "no-data-partition"));
		SampleDictionary.serve(folder.getRoot());
		try (FileServer server = new FileServer(folder.getRoot())) {
			DbDownloadActivity activity = launch(server);
			SampleDictionary.waitForCheck(activity);
			File card = activity.getExternalFilesDir(null);
			// The card goes away after the check but before the click.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			installButton(activity).performClick();
			// The click runs the check again, and this time it finds no storage.
			SampleDictionary.waitForCheck(activity);
			// time enough for a download from this machine's server
			Thread.sleep(1000);
			SampleDictionary.idle();
			// No button is left, no archive was written and no path was stored.
			assertEquals(View.GONE, installButton(activity).getVisibility());
			assertFalse(new File(card, "dict.db.zip").exists());
			assertEquals("", app.prefs.getString("dbpath", ""));
		}
	}

	@Test
	public void aServerThatAnswersNothingShowsTheProblem() throws Exception {
		// The served folder is empty, so the check finds no info, reports the download problem and
		// hides the install button.
		try (FileServer server = new FileServer(folder.newFolder("empty"))) {
			DbDownloadActivity activity = launch(server);
			String problem = app.getString(R.string.label_problemdownload);
			SampleDictionary.waitFor(() -> status(activity).equals(problem));
			assertEquals(View.GONE, installButton(activity).getVisibility());
		}
	}

	@Test
	public void dictionaryInfoIsParsed() {
		DictInfoLoader loader = new DictInfoLoader(app);
		// Version 7 and the sizes 2048 and 1024 are read back into their fields.
		assertTrue(loader.parse(SampleDictionary.info(7, 2048, 1024)));
		assertEquals(7, (int) loader.dbVersion);
		assertEquals(2048, (int) loader.dictDbSize);
		assertEquals(1024, (int) loader.dictDbZipSize);
		// A size that is not a number, such as "2k", makes parse fail.
		assertFalse(new DictInfoLoader(app).parse(SampleDictionary.info(7, "2k", 1024)));
	}

	@Test
	public void secondLaunchGoesStraightToMainActivity() throws Exception {
		// With a dictionary already installed, the screen forwards to MainActivity and finishes
		// without asking any server.
		SampleDictionary.install(app, folder.newFolder("db"), true);
		DbDownloadActivity activity = Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aMissingArchiveShowsTheFailure() throws Exception {
		SampleDictionary.serve(folder.getRoot());
		// Only the archive is removed from the served folder, so the check succeeds and the
		// download fails.
		assertTrue(new File(folder.getRoot(), "enmalay/free/" + SampleDictionary.DB_VERSION + "/dict.db.zip").delete());
		try (FileServer server = new FileServer(folder.getRoot())) {
			DbDownloadActivity activity = launch(server);
			SampleDictionary.waitForCheck(activity);
			installButton(activity).performClick();
			String failed = app.getString(R.string.failed);
			SampleDictionary.waitFor(() -> status(activity).equals(failed));
			// After the failure the button shows the open_app text, no path is stored and no
			// activity is started.
			assertEquals(app.getString(R.string.open_app), installButton(activity).getText().toString());
			assertEquals("", app.prefs.getString("dbpath", ""));
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void pressingInstallAgainCancelsTheDownload() throws Exception {
		SampleDictionary.serve(folder.getRoot());
		// the archive comes slowly, so that the download is still running when it is cancelled
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			// Announces 16 MiB but sends only 500 chunks of 1 KiB, 20 ms apart, which takes about
			// ten seconds.
			exchange.sendResponseHeaders(200, 1 << 24);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < 500; i++) {
					out.write(new byte[1024]);
					out.flush();
					Thread.sleep(20);
				}
			} catch (Exception disconnected) {
				// the app cancelled the download
			}
		});
		slow.start();
		try (FileServer server = new FileServer(folder.getRoot())) {
			DbDownloadActivity activity = launch(server);
			// Only the download server is moved to the slow one, so the info check still uses the
			// file server.
			app.prefs.edit().putString("download_server", "http://127.0.0.1:" + slow.getAddress().getPort() + "/").commit();
			SampleDictionary.waitForCheck(activity);
			installButton(activity).performClick();
			String downloading = app.getString(R.string.label_downloading);
			// Waits until the download is under way before the second click.
			SampleDictionary.waitFor(() -> status(activity).startsWith(downloading));
			// A second press cancels: the status reads canceling, the button is back to Download,
			// and then the status ends as failed.
			installButton(activity).performClick();
			assertEquals(app.getString(R.string.label_cancelinginstallation), status(activity));
			assertEquals(app.getString(R.string.label_download), installButton(activity).getText().toString());
			String failed = app.getString(R.string.failed);
			SampleDictionary.waitFor(() -> status(activity).equals(failed));
			assertEquals("", app.prefs.getString("dbpath", ""));
			// The partly downloaded archive has been removed.
			assertFalse(new File(activity.getExternalFilesDir(null), "dict.db.zip").exists());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			// Stops the slow server at once, even when a test fails.
			slow.stop(0);
		}
	}
}
