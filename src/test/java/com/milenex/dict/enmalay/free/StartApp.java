/*
 * Runs the first launch end to end and prints the visible texts of each screen.
 * SampleDictionary.serve writes both servers' files into a temp directory, a FileServer serves it,
 * and the app's info and download server settings point at it. The test waits for the download
 * screen's check, presses install, and builds MainActivity from the intent that install starts. It
 * asserts nothing itself, failing only by an exception or by waitFor's 15-second timeout.
 */
package com.milenex.dict.enmalay.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import dalvik.system.CloseGuard;
import server.FileServer;

/** The app's first launch as a new user sees it, against the stand-in dictionary servers (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void firstLaunch() throws Exception {
		// Turns off CloseGuard's reports of resources released without being closed.
		CloseGuard.setEnabled(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Files.createTempDirectory("servers").toFile();
		SampleDictionary.serve(root);
		try (FileServer server = new FileServer(root)) {
			MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
			// Both servers share one URL because serve lays both trees under the same root.
			app.prefs.edit().putString("info_server", server.url()).putString("download_server", server.url()).apply();
			DbDownloadActivity download = Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
			SampleDictionary.waitForCheck(download);
			print("DbDownloadActivity", download);
			download.findViewById(R.id.db_download_InstallButton).performClick();
			// Installing ends by starting the next activity, so the test waits for that start
			// rather than for a view state.
			SampleDictionary.waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
			print("DbDownloadActivity, installed", download);
			Intent next = shadowOf(download).getNextStartedActivity();
			print("MainActivity", Robolectric.buildActivity(MainActivity.class, next).setup().get());
		}
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first, printing each non-empty TextView; a view that is not
	 * VISIBLE is skipped with all its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
