/*
 * Loads five display and search settings from the application's shared preferences into public
 * fields, which callers change in place and write back with save. Calling reload reads them again,
 * as MainActivity does on returning from the settings screen. splitView is neither read nor
 * written.
 */
package codec;

import android.content.SharedPreferences;

import com.milenex.dict.enmalay.free.MyApplication;

// The user's display and search settings, kept in the default shared preferences
public class AppSettings {
	private final SharedPreferences prefs;
	public Float textSize;
	public boolean customFont;
	public boolean showFlags;
	public Integer dictionaryDirection;
	public int colorScheme;
	// Follows the screen width, not stored
	public boolean splitView = false;

	/**
	 * Takes the preference store from the application, so app.prefs must already be set, and loads
	 * the stored values at once.
	 */
	public AppSettings(MyApplication app) {
		prefs = app.prefs;
		reload();
	}

	/**
	 * Keys never stored take these defaults: text size 18, custom font off, flags shown, direction
	 * 0 and color scheme 0.
	 */
	public void reload() {
		textSize = prefs.getFloat("textsize", 18.0f);
		customFont = prefs.getBoolean("customfont", false);
		showFlags = prefs.getBoolean("showflags", true);
		dictionaryDirection = prefs.getInt("dictdirection", 0);
		colorScheme = prefs.getInt("colorscheme", 0);
	}

	/**
	 * textSize and dictionaryDirection are unboxed here, so neither may be null; apply writes in
	 * the background.
	 */
	public void save() {
		prefs.edit()
				.putFloat("textsize", textSize)
				.putBoolean("customfont", customFont)
				.putBoolean("showflags", showFlags)
				.putInt("dictdirection", dictionaryDirection)
				.putInt("colorscheme", colorScheme)
				.apply();
	}
}
