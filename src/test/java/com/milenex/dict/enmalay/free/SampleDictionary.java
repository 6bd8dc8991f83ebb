package com.milenex.dict.enmalay.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A small English–Malay dictionary in the app's format, and the files the dictionary servers serve. */
public class SampleDictionary {
	/**
	 * Used both as the served folder name (enmalay/free/3) and as the dbversion in
	 * dictshortinfo.xml. Changing it moves the zip to another path.
	 */
	public static final int DB_VERSION = 3;

	// word, caseword, direction (1 English–Malay, 2 Malay–English), structure, description
	static final Object[][] ARTICLES = {
			{"air", "air", 1, 1, "<descr>udara</descr>"},
			{"apple", "apple", 1, 3, "<descr>1. epal 2. buah epal</descr>"},
			{"book", "book", 1, 1, "<descr>buku</descr>"},
			{"cat", "cat", 1, 2, "<descr>kucing</descr>"},
			{"house", "house", 1, 1, "<descr>rumah</descr>"},
			{"water", "water", 1, 1, "<descr>air</descr>"},
			{"air", "air", 2, 1, "<descr>water</descr>"},
			{"buku", "buku", 2, 1, "<descr>book</descr>"},
			{"epal", "epal", 2, 3, "<descr>apple</descr>"},
			{"kucing", "kucing", 2, 2, "<descr>cat</descr>"},
			{"rumah", "rumah", 2, 1, "<descr>house</descr>"},
	};
	// _id, parentid, name
	static final Object[][] STRUCTURES = {{1, 0, "Topics"}, {2, 1, "Animals"}, {3, 1, "Food"}};

	/**
	 * Writes dir/dict.db. Without references it is the flat kind: no structure tree, parentid holds the
	 * direction and each article has its own id and edition date.
	 */
	public static File build(File dir, boolean withReferences) {
		dir.mkdirs();
		File file = new File(dir, "dict.db");
		// Removes any earlier file so openOrCreateDatabase starts empty. Otherwise the CREATE
		// TABLE statements below would fail on tables that already exist.
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE dictionary (_id INTEGER PRIMARY KEY, word TEXT, caseword TEXT, descrblob BLOB, parentid INTEGER, direction INTEGER, ordernum INTEGER)");
		// Only the flat kind gets the id and editiondt columns.
		if (!withReferences) {
			db.execSQL("ALTER TABLE dictionary ADD COLUMN id TEXT");
			db.execSQL("ALTER TABLE dictionary ADD COLUMN editiondt INTEGER");
		}
		db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT)");
		db.execSQL("CREATE TABLE wordsindex (wordid INTEGER, articleid INTEGER)");
		db.execSQL("CREATE TABLE structure (_id INTEGER PRIMARY KEY, parentid INTEGER, casename TEXT, name TEXT, ordernum INTEGER)");
		db.execSQL("CREATE TABLE structwords (_id INTEGER PRIMARY KEY, word TEXT)");
		db.execSQL("CREATE TABLE structwordsindex (structid INTEGER, wordid INTEGER)");
		// _id is the row index plus one, so English "air" is 1 and Malay "air" is 7, the ids the
		// tests expect. Reordering ARTICLES changes them.
		for (int i = 0; i < ARTICLES.length; i++) {
			Object[] a = ARTICLES[i];
			int id = i + 1;
			// parentid is the structure id (a[3]) when there are references, else the direction
			// (a[2]).
			Object parent = withReferences ? a[3] : a[2];
			db.execSQL("INSERT INTO dictionary (_id, word, caseword, descrblob, parentid, direction, ordernum) VALUES (?, ?, ?, ?, ?, ?, 0)",
					new Object[]{id, a[0], a[1], encode((String) a[4]), parent, a[2]});
			db.execSQL("INSERT OR IGNORE INTO words (word) VALUES (?)", new Object[]{a[0]});
			// wordsindex columns are (wordid, articleid): the word's _id comes from words, and the
			// article id is bound.
			db.execSQL("INSERT INTO wordsindex SELECT _id, ? FROM words WHERE word = ?", new Object[]{id, a[0]});
		}
		if (withReferences) {
			for (Object[] s : STRUCTURES) {
				// structure keeps the capitalised name in casename and the lowercased one in name,
				// and structwords gets the lowercased one.
				String name = ((String) s[2]).toLowerCase();
				db.execSQL("INSERT INTO structure VALUES (?, ?, ?, ?, 0)", new Object[]{s[0], s[1], s[2], name});
				db.execSQL("INSERT INTO structwords (word) VALUES (?)", new Object[]{name});
				// structwordsindex columns are (structid, wordid).
				db.execSQL("INSERT INTO structwordsindex SELECT ?, _id FROM structwords WHERE word = ?", new Object[]{s[0], name});
			}
		}
		db.close();
		return file;
	}

	/** Installs the dictionary in dir as DbDownloadActivity leaves it: dict.db, fav.db and the dbpath setting. */
	public static void install(Context context, File dir, boolean withReferences) throws Exception {
		// An existing dict.db is kept, so a test can build and alter it first, for example by
		// dropping wordsindex.
		if (!new File(dir, "dict.db").exists()) {
			build(dir, withReferences);
		}
		try (InputStream in = context.getAssets().open("fav.db")) {
			// Files.copy without REPLACE_EXISTING throws if fav.db is already there, so each dir
			// can be installed only once.
			Files.copy(in, new File(dir, "fav.db").toPath());
		}
		// commit writes synchronously, so the path is stored before any activity is built.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dbpath", dir.getPath()).commit();
		MyApplication.dbPath = dir.getPath();
	}

	/** Installs the dictionary and starts MainActivity on it. */
	public static MainActivity startMain(File dir, boolean withReferences) throws Exception {
		install(RuntimeEnvironment.getApplication(), dir, withReferences);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work the activity posted during setup before the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The list panel of page index. */
	public static ListLayout page(MainActivity activity, int index) {
		return ((DictionaryFragment) activity.tabsAdapter.tabs.get(index)).secondaryPanel;
	}

	/** Searches the word on the first page and opens the article of the first row. */
	public static ArticleLayout openArticle(MainActivity activity, String word) {
		activity.showDictionary();
		ListLayout home = page(activity, 0);
		home.searchPanel.searchField.setText(word);
		// A click with no view at position 0 and id 0 opens the first row.
		home.listView.performItemClick(null, 0, 0);
		// The article opens in whichever tab is current after the click.
		return ((DictionaryFragment) activity.tabsAdapter.tabs.get(activity.tabsAdapter.currentIndex)).pagePanel;
	}

	/** Lets a second pass on the main looper, for animations and time stamps. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The texts of the list's rows. */
	public static List<String> rows(ListLayout list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.listView.getCount(); i++) {
			rows.add((String) list.listView.getItemAtPosition(i));
		}
		return rows;
	}

	/** Lays out root as both dictionary servers: en/ms/dictshortinfo.xml and enmalay/free/3/dict.db.zip. */
	public static void serve(File root) throws Exception {
		File work = Files.createTempDirectory("dict").toFile();
		File db = build(work, true);
		File zipDir = new File(root, "enmalay/free/" + DB_VERSION);
		zipDir.mkdirs();
		File zip = new File(zipDir, "dict.db.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("dict.db"));
			Files.copy(db.toPath(), out);
			out.closeEntry();
		}
		File infoDir = new File(root, "en/ms");
		infoDir.mkdirs();
		// The two sizes are the byte lengths of the unzipped dict.db and of the zip.
		Files.write(new File(infoDir, "dictshortinfo.xml").toPath(), info(DB_VERSION, db.length(), zip.length()).getBytes(StandardCharsets.UTF_8));
	}

	public static String info(Object dbVersion, Object dictDbSize, Object zipSize) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
				+ "  <string name=\"dbversion\">" + dbVersion + "</string>\n"
				+ "  <string name=\"dictdbsize\">" + dictDbSize + "</string>\n"
				+ "  <string name=\"dictdbzipsize\">" + zipSize + "</string>\n"
				+ "  <string name=\"imagessize\">0</string>\n</resources>\n";
	}

	/**
	 * The inverse of codec.TextDecoder with its all-zero key tables: the text goes in blocks of 1000 bytes,
	 * each padded with 24 bytes and turned one place to the right, which the decoder's swaps undo.
	 */
	public static byte[] encode(String text) {
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		// max(1, ...) gives an empty text one block of 24 zero bytes. 2500 bytes give (2500 + 999)
		// / 1000 = 3 blocks.
		int blocks = Math.max(1, (plain.length + 999) / 1000);
		// 2500 bytes give 2500 + 3 * 24 = 2572 bytes out.
		byte[] out = new byte[plain.length + blocks * 24];
		// Blocks start every 1024 bytes (1000 + 24). Only the last block can be shorter, so it
		// ends exactly at out.length: for 2500 bytes the last block is 524 bytes, from 2048 to
		// 2571.
		for (int b = 0, y = 0; b < blocks; b++, y += 1024) {
			int from = b * 1000, length = Math.min(1000, plain.length - from);
			int size = length + 24;
			byte[] block = new byte[size];
			System.arraycopy(plain, from, block, 0, length);
			for (int k = 0; k < size; k++) {
				// Rotates the block by one place, so its last byte lands at index 0.
				out[y + (k + 1) % size] = block[k];
			}
		}
		return out;
	}

	/** Runs the main looper until the install screen's check has ended, its job too, so that the button installs. */
	public static void waitForCheck(DbDownloadActivity activity) throws InterruptedException {
		View loader = activity.findViewById(R.id.db_download_progressBarLoader);
		// downloadJob is read by reflection, so renaming that field breaks this wait.
		waitFor(() -> loader.getVisibility() == View.GONE && ReflectionHelpers.getField(activity, "downloadJob") == null);
	}

	/** Runs the main looper until the condition holds, while background threads do their part. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 15-second wall-clock limit, after which the test fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the callbacks that background threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Gives background threads time to do their part between passes.
			Thread.sleep(20);
		}
	}
}
