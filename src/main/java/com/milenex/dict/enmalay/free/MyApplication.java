package com.milenex.dict.enmalay.free;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyApplication extends Application {
	// Folder of the installed dictionary (dict.db and fav.db), "" before it is installed
	public static String dbPath = "";
	public DictionaryDatabase database;
	public SharedPreferences prefs;
	public boolean hasReferences = false;
	public boolean useParentId = false;
	public boolean hideDirectionLabel;
	public boolean directionLocked;
	public boolean restrictedMode = false;
	// The free edition
	public boolean isPro = false;
	public boolean nightMode = false;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Loaded before the database object is made.
		dbPath = prefs.getString("dbpath", "");
		database = new DictionaryDatabase(this);
		// The "direction" string decides whether the dictionary has two directions. Without them
		// the direction label is hidden and the direction locked.
		boolean hasDirections = getString(R.string.direction).toLowerCase().equals("true");
		hideDirectionLabel = !hasDirections;
		directionLocked = !hasDirections;
	}

	// Called once the dictionary is installed: what the dictionary holds decides how it is read
	void detectDictionary() {
		// A root structure id of -1 or below means there is no structure tree.
		hasReferences = database.getRootStructureId() > -1;
		// Without a structure tree, parentid holds the article's direction
		useParentId = !hasReferences;
	}
}
