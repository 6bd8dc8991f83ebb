/*
 * Gives access to two SQLite files in the directory stored under the "dbpath" preference: dict.db,
 * opened read-only for dictionary articles and the structure tree, and fav.db, opened read-write
 * for favorites, history and a navigation state stack. Each public method first checks _ready and,
 * if it is false, calls ensureOpen. ensureOpen opens both files, reads the schema into the boolean
 * flags and creates the state table. The flags then decide which columns the queries read or
 * write. The token searches build one nested subquery per search word, so a row matches only if it
 * is indexed under every word.
 */
package com.milenex.dict.enmalay.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

public class DictionaryDatabase extends SQLiteOpenHelper {
	/**
	 * True only after ensureOpen has opened both files, probed the schema and created the state
	 * table. refreshReady recomputes it from the two handles, and close clears it.
	 */
	private boolean _ready 					= false;
	Context _context;

	/* Databases */
	private SQLiteDatabase _dictionaryDatabase;

	/* Database structure */
	Boolean _hasWordsIndex 			= false;
	/**
	 * Set by detectSchema on each open. _hasIdInDictionary adds the id and editiondt columns to
	 * article and structure lookups and enables the parent filter in searchWords.
	 * _hasParentIdInFavorites picks the parentid or the direction column for favorites and history
	 * inserts.
	 */
	Boolean _hasIdInDictionary 		= false;
	Boolean _hasParentIdInFavorites = false;


	
	private void detectSchema() {
		/*
		 *  Get dictionary database schema
		 */
		Cursor cursorHasWordsIndex = null;
		cursorHasWordsIndex = _dictionaryDatabase.rawQuery("SELECT name FROM sqlite_master WHERE name='wordsindex';", null);			
		if (cursorHasWordsIndex != null) {
			_hasWordsIndex = cursorHasWordsIndex.moveToFirst();	
			cursorHasWordsIndex.close();
		}
		
		// Each flag is reset before its scan, so reopening against a file without the column does
		// not keep an earlier true.
		_hasIdInDictionary = false;		
		Cursor dictTable = _dictionaryDatabase.rawQuery("PRAGMA table_info(dictionary);", null);
		if (dictTable != null)
			if (dictTable.moveToFirst()) {	
				int tableInfoColNameIndex = dictTable.getColumnIndex("name");
				do {		
					String table_name = dictTable.getString(tableInfoColNameIndex);
					if (table_name.equals("id"))
						_hasIdInDictionary = true;
				} while (dictTable.moveToNext());
			}
		if (dictTable != null)
			dictTable.close();
		
		/*
		 *  Get favorites database schema
		 */
		_hasParentIdInFavorites = false;			
		Cursor favoritesTable = favoritesDatabase.rawQuery("PRAGMA table_info(favorites);", null);
		if (favoritesTable != null)
			if (favoritesTable.moveToFirst()) {
				int tableInfoColNameIndex = favoritesTable.getColumnIndex("name");
				do {		
					String table_name = favoritesTable.getString(tableInfoColNameIndex);
					if (table_name.equals("parentid"))
						_hasParentIdInFavorites = true;
				} while (favoritesTable.moveToNext());
			}
		if (favoritesTable != null)
			favoritesTable.close();

	}

	/*
	 *  ==================================================
	 *  > Database create and upgrade
	 *  ==================================================
	 */	
	private void createStateTable() {
		// ensureOpen calls this after it sets _ready, so the guard passes straight through without
		// opening again. IF NOT EXISTS makes it harmless to repeat on every open.
		if (_ready == false)
			if (ensureOpen() == false)
				return;
		
		favoritesDatabase.execSQL("CREATE TABLE IF NOT EXISTS state (_id INTEGER PRIMARY KEY, level INTEGER, mode INTEGER, id INTEGER, name TEXT, url TEXT, articleid INTEGER, articlename TEXT, articlefullscreen INTEGER, scrollpos INTEGER);");
		// saveState deletes by level >= and the update methods match on level, so both look rows
		// up through this column.
		favoritesDatabase.execSQL("CREATE INDEX IF NOT EXISTS statelvl ON state(level);");
	}	

	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 *  Not used, the dictionary database is opened from an existing file
		 */
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		/*
		 *  Not used, the dictionary database is opened from an existing file
		 */		
	}
		
	/*
	 *  ==================================================
	 *  > Dictionary searches
	 *  ==================================================
	 */	
	public Cursor getDictionaryEntry(Integer article_id, MyApplication appData) {
		// The lazy-open guard repeated in the public methods. When opening fails, the method
		// returns null, -1 or false, or returns early with no value.
		if (_ready == false)
			if (ensureOpen() == false)
				return null;		
		
		Cursor cursor = null;
		try {
			// The three column sets differ, so callers have to read columns by name. Only the
			// first branch returns id and editiondt. The other two return either parentid or
			// direction, depending on appData.useParentId.
			if (_hasIdInDictionary == true) {
				cursor = 
					_dictionaryDatabase.rawQuery(
							"SELECT _id, word, caseword, descrblob, parentid, " +
							"id, editiondt " +
							"FROM dictionary WHERE _id = ? " +
							"LIMIT 1", new String[] {article_id.toString()});			
			} else {
				if (appData.useParentId)
					cursor = 
						_dictionaryDatabase.rawQuery(
								"SELECT _id, word, caseword, descrblob, parentid " +
								"FROM dictionary WHERE _id = ? " +
								"LIMIT 1", new String[] {article_id.toString()});					
				else
					cursor = 
						_dictionaryDatabase.rawQuery(
								"SELECT _id, word, caseword, descrblob, direction " +
								"FROM dictionary WHERE _id = ? " +
								"LIMIT 1", new String[] {article_id.toString()});
			}
		} catch (Exception e) {
			// Any query error gives null, the same result as an unopened database.
			return null;
		}
		return cursor;
    }

	public Cursor searchWords(String query, Integer parentID, Boolean findAll) {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;
		
		/*
		 *  Strip the 100000000 offset from large IDs
		 */
		if (parentID > 100000000)	
			parentID -= 100000000;

		/* Parse query */
		String WhereString = "";

		// The parent filter applies only when findAll is false, the schema has the id column and
		// the parent is positive. For example, a parentID of 100000042, reduced to 42 above, adds
		// "AND (dictionary.parentid = 42)". The value goes in as literal text, not as a bound
		// argument.
		if (findAll == false) {
			if(_hasIdInDictionary == true) {
				if (parentID > 0) {
					WhereString += "AND (dictionary.parentid = " + parentID.toString() + ") ";
				}	
			}
		}		

		/* One nested subquery per search token */
		StringTokenizer tokenizer = new StringTokenizer(query, " ");
		StringBuilder strFinal = new StringBuilder(500);
		StringBuilder strBeforeWhere = new StringBuilder(500);
		StringBuilder strAfterWhere = new StringBuilder(500);		
		
		ArrayList<String> selectionArgs = new ArrayList<String>();

		// Each token wraps the previous query. For "big cat" the text is SELECT…FROM (SELECT…FROM
		// (dictionary) AS dictionary, … big range …) AS dictionary, … cat range …. The first token
		// filters the raw table innermost. Because the first after-part closes the innermost
		// parenthesis, the ? pairs appear in token order, which matches the order of
		// selectionArgs. Every level keeps at most 100 rows.
		while (tokenizer.hasMoreTokens()) {
			StringBuilder word = new StringBuilder(100);
			String str = tokenizer.nextToken();
			
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// Keeps letters, digits, hyphens and apostrophes, lowercasing each character on
				// its own. For example, "Don't," becomes "don't".
				if (Character.isLetter(c) || Character.isDigit(c) || (c == '-') || (c == '\'')) {
					String string = Character.toString(c).toLowerCase();
					word.append(string);
				}
			}
			
			str = word.toString();
			
			// A token with nothing left after filtering, such as "?!", adds no arguments and no
			// nesting level.
			if (str.equals("") || str.length() < 1)
				continue;
			
			selectionArgs.add(word.toString());
			// The first add has already copied the plain word before append changes the builder.
			// The range from "cat" up to "cat" followed by Character.MAX_VALUE matches every words
			// entry that starts with cat, such as "cats" or "catalog".
			selectionArgs.add((word.append(Character.MAX_VALUE).toString()));
			
			if (findAll == true) {
				// findAll leaves out parentid. WhereString is always empty in that case.
				strBeforeWhere.append("SELECT DISTINCT dictionary._id AS _id, dictionary.caseword AS caseword, dictionary.word AS word FROM (");	
			}
			else {
				strBeforeWhere.append("SELECT DISTINCT dictionary._id AS _id, dictionary.caseword AS caseword, dictionary.word AS word, dictionary.parentid AS parentid FROM (");
			}
			
			// The inner words subquery keeps at most 100 matching rows, with no ORDER BY. A prefix
			// with more index words than that is searched through only 100 of them.
			strAfterWhere.append(") AS dictionary, wordsindex, " +
					"(SELECT * FROM words WHERE ((words.word >= ?) AND (words.word < ?)) LIMIT 100) AS words " +
					"WHERE (words._id = wordsindex.wordid) AND (dictionary._id = wordsindex.articleid) " +
					WhereString +
					"ORDER BY dictionary.word ASC LIMIT 100");
		}

		strFinal.append(strBeforeWhere.toString());
		// The innermost source is the dictionary table itself.
		strFinal.append("dictionary");
		strFinal.append(strAfterWhere.toString());

		Cursor cursorResults = null;
		// If no token survives, no query runs and the method returns null rather than an empty
		// cursor.
		if (strBeforeWhere.toString().equals("") != true) {
			String[] selectionArgsStatic = new String[selectionArgs.size()];
			selectionArgsStatic = selectionArgs.toArray(selectionArgsStatic);
			cursorResults = _dictionaryDatabase.rawQuery(strFinal.toString(), selectionArgsStatic);			
		}
        return cursorResults;
    }

	public Cursor getArticlesByParent(Integer parentID) {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;		
		
		/*
		 *  Strip the 100000000 offset from large IDs
		 */			
		if (parentID > 100000000)
			parentID -= 100000000;

		// Parent 0 stands for the root. The articles listed are the children of the structure row
		// whose parentid is 0.
		if (parentID.equals(0) == true) {
			String rootID;
			Cursor cursorID = null;
			cursorID = _dictionaryDatabase.rawQuery("SELECT _id FROM structure WHERE parentid=0 LIMIT 1", null);
			cursorID.moveToFirst();
			rootID = Integer.toString(cursorID.getInt(cursorID.getColumnIndex("_id")));
			cursorID.close();

			Cursor cursorResults = null;
			// Children come ordered by ordernum and then word, up to 150 rows.
			// getStructuresByParent uses the same limit.
			cursorResults = _dictionaryDatabase.rawQuery("SELECT * FROM dictionary WHERE parentid = ? ORDER BY ordernum, word ASC LIMIT 150", new String[] {rootID});
			return cursorResults;
		} else {
			Cursor cursorResults = null;
			cursorResults = _dictionaryDatabase.rawQuery("SELECT * FROM dictionary WHERE parentid = ? ORDER BY ordernum, word ASC LIMIT 150", new String[] {parentID.toString()});
			return cursorResults;
		}
	}

	public Cursor getStructuresByParent(Integer parentID) {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;		
		
		/*
		 *  Strip the 100000000 offset from large IDs
		 */
		if (parentID > 100000000)
			parentID -= 100000000;

		if (parentID.equals(0) == true) {
			// If there is no root row, getRootStructureId gives -1 and the query returns no rows.
			String rootID = getRootStructureId().toString();
			Cursor cursorResults = null;
			cursorResults = _dictionaryDatabase.rawQuery("SELECT * FROM structure WHERE parentid=? ORDER BY ordernum, name ASC LIMIT 150", new String[] {rootID});
			return cursorResults;
		} else {
			Cursor cursorResults = null;
			cursorResults = _dictionaryDatabase.rawQuery("SELECT * FROM structure WHERE parentid=? ORDER BY ordernum, name ASC LIMIT 150", new String[] {parentID.toString()});
			return cursorResults;
		}
	}

	public Cursor searchStructures(String query) {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;		
		
		/* One nested subquery per search token */
		StringTokenizer tokenizer = new StringTokenizer(query, " ");
		StringBuilder strFinal = new StringBuilder(500);
		StringBuilder strBeforeWhere = new StringBuilder(500);
		StringBuilder strAfterWhere = new StringBuilder(500);	
		
		ArrayList<String> selectionArgs = new ArrayList<String>();

		while (tokenizer.hasMoreTokens()) {
			StringBuilder word = new StringBuilder(100);
			String str = tokenizer.nextToken();
			
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (Character.isLetter(c) || Character.isDigit(c) || (c == '-') || (c == '\'')) {
					String string = Character.toString(c).toLowerCase();
					word.append(string);
				}
			}
			
			str = word.toString();
			
			// Unlike searchWords, this also drops one-character tokens, so a query such as "a b"
			// returns null.
			if (str.equals("") || str.length() <= 1)
				continue;
			
			selectionArgs.add(word.toString());
			selectionArgs.add((word.append(Character.MAX_VALUE).toString()));
			
			// There is no parent filter here. Each level joins structwordsindex to structwords,
			// the same way searchWords joins wordsindex to words.
			strBeforeWhere.append("SELECT DISTINCT structure._id AS _id, structure.casename AS casename, structure.name AS name, structure.ordernum AS ordernum FROM (");
			strAfterWhere.append(") AS structure, structwordsindex, (SELECT * FROM structwords WHERE ((structwords.word >= ?) " +
					"AND (structwords.word < ?)) LIMIT 100) AS structwords WHERE (structure._id = structwordsindex.structid) AND " +
					"(structwords._id = structwordsindex.wordid) ORDER BY structure.name ASC LIMIT 100");			
		}

		strFinal.append(strBeforeWhere.toString());
		strFinal.append("structure");
		strFinal.append(strAfterWhere.toString());

		Cursor cursorResults = null;
		if (strBeforeWhere.toString().equals("") != true) {
			String[] selectionArgsStatic = new String[selectionArgs.size()];
			selectionArgsStatic = selectionArgs.toArray(selectionArgsStatic);
			cursorResults = _dictionaryDatabase.rawQuery(strFinal.toString(), selectionArgsStatic);
		}
        return cursorResults;
    }

	public Cursor getStructure(Integer parentID) {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;		
		
		/*
		 *  Strip the 100000000 offset from large IDs
		 */
		if (parentID > 100000000)
			parentID -= 100000000;

		Cursor cursorResults = null;
		// The id column flag from the dictionary table also decides the structure columns.
		if (_hasIdInDictionary == true) {
			cursorResults = _dictionaryDatabase.rawQuery(
					"SELECT _id, parentid, casename, name, id, editiondt " +
					"FROM structure WHERE (structure._id = ?) " +
					"LIMIT 1", new String[] {parentID.toString()});
		} else {
			cursorResults = _dictionaryDatabase.rawQuery(
					"SELECT _id, parentid, casename, name " +
					"FROM structure WHERE (structure._id = ?) " +
					"LIMIT 1", new String[] {parentID.toString()});
		}
        return cursorResults;
    }
	
	public Cursor searchWordsByPrefix(String query, Integer lang) {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;		
		
		// Lowercased with the default locale so that it can be compared with the word column. The
		// upper bound, the query followed by Character.MAX_VALUE, turns the comparison into a
		// prefix range.
		String queryLower = query.toLowerCase(Locale.getDefault());
		Cursor cursorResults = null;
		
		// lang 0 searches every direction. Any other value keeps only rows whose direction equals
		// lang.
		if (lang.equals(0) == true) {
			cursorResults = _dictionaryDatabase.rawQuery(
					"SELECT dictionary._id, dictionary.caseword " +
					"FROM dictionary WHERE (dictionary.word >= ?) AND (dictionary.word < ?) " +
					"ORDER BY dictionary.word " +
					"LIMIT 150",
					new String[] {queryLower, queryLower + Character.MAX_VALUE});				
		} else {
			// Only the first 10000 prefix matches are filtered by direction, so matches beyond
			// those rows are never seen.
			cursorResults = _dictionaryDatabase.rawQuery(
					"SELECT dictionary._id, dictionary.caseword " +
					"FROM (SELECT dictionary._id, dictionary.word, dictionary.caseword, dictionary.direction FROM dictionary " +
					"WHERE (dictionary.word >= ?) AND (dictionary.word < ?) LIMIT 10000) AS dictionary WHERE (dictionary.direction = ?) " +
					"ORDER BY dictionary.word " +
					"LIMIT 150",
					new String[] {queryLower, queryLower + Character.MAX_VALUE, lang.toString()});			
		}
		
		return cursorResults;
	}
	
	public Integer getRootStructureId() {
		if (_ready == false)
			if (ensureOpen() == false)
				return -1;		
		
		// Stays -1 when there is no root row or the database cannot be opened.
		Integer rootID = -1;
		Cursor cursorResults = null;
		cursorResults = _dictionaryDatabase.rawQuery("SELECT _id FROM structure WHERE parentid=0 LIMIT 1", null);
		if (cursorResults.moveToFirst())
			rootID = cursorResults.getInt(cursorResults.getColumnIndex("_id"));
		cursorResults.close();
		return rootID;
	}
	
	public Cursor findWordId(String word) {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;		
		
		Cursor cursorResults;
		try {
			// Exact, case-sensitive match on the stored word, returning at most one _id.
			cursorResults = _dictionaryDatabase.rawQuery(
				"SELECT _id FROM dictionary WHERE word = ? LIMIT 1",
				new String[] {word});
		} catch (Exception e) { return null; }

		return cursorResults;	
	}

	/*
	 *  ==================================================
	 *  > Database attach and detach
	 *  ==================================================
	 */	
	public boolean refreshReady() {
		// Opens nothing. It only reports whether both handles exist and are still open.
		_ready = false;
		if (_dictionaryDatabase != null)
			if (favoritesDatabase != null)
				if (_dictionaryDatabase.isOpen() == true)
					if (favoritesDatabase.isOpen() == true)
						_ready = true;
		
		return _ready;
	}
	
	public boolean ensureOpen() {
		if (_ready == false) {
			try {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
				// A directory path. Both file names are appended to it below.
				String sharedDatabasePath 	= settings.getString("dbpath", "");

				/* Make sure favorites database can be opened */
				favoritesDatabase =				
					SQLiteDatabase.openDatabase(sharedDatabasePath + "/fav.db",
							null, SQLiteDatabase.OPEN_READWRITE);			

				// fav.db is opened first because detectSchema reads both files.
				_dictionaryDatabase = 
					SQLiteDatabase.openDatabase(sharedDatabasePath + "/dict.db",
							null, SQLiteDatabase.OPEN_READONLY);

				detectSchema();
				
				// Set before createStateTable so that its guard does not call ensureOpen again.
				_ready = true;

				/* Create the state table if missing */
				this.createStateTable();
			} catch (Exception ex) {
				// Any failure, including one in detectSchema or createStateTable, ends here.
				// close() then closes whichever handle was opened and clears _ready.
				_ready = false;
				/* Release whatever was opened before the failure */
				close();
			}
		}
		return _ready;
	}
		
	/*
	 *  ==================================================
	 *  > Favorites and history table
	 *  ==================================================
	 */
	public void clearFavorites() {
		if (_ready == false)
			if (ensureOpen() == false)
				return;
		
		favoritesDatabase.execSQL("DELETE FROM favorites");
		// VACUUM rebuilds the file after the bulk delete so that the freed space is released.
		// clearHistory does the same.
		favoritesDatabase.execSQL("VACUUM");
	}

	public void clearHistory() {
		if (_ready == false)
			if (ensureOpen() == false)
				return;
		
		favoritesDatabase.execSQL("DELETE FROM history");
		favoritesDatabase.execSQL("VACUUM");
	}

	public Cursor getFavorites() {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;
		
		// Alphabetical by word and capped at 600 rows. getHistory uses the same cap but orders
		// newest first by updatetime.
		return favoritesDatabase.rawQuery("SELECT * FROM favorites ORDER BY word ASC LIMIT 600", null);
	}

	public Cursor getHistory() {
		if (_ready == false)
			if (ensureOpen() == false)
				return null;
		
		return favoritesDatabase.rawQuery("SELECT * FROM history ORDER BY updatetime DESC LIMIT 600", null);
	}

	public Boolean isFavorite(Integer dictionaryId) {
		if (_ready == false)
			if (ensureOpen() == false)
				return false;
		
		// Matches on the dictionary article id stored as dict_id, not on the favorites row _id.
		Cursor cursor = favoritesDatabase.rawQuery("SELECT _id FROM favorites WHERE dict_id = ? LIMIT 1", new String[] {dictionaryId.toString()});
		Boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	public void removeFavorite(Integer dictionaryId) {
		if (_ready == false)
			if (ensureOpen() == false)
				return;
		
		favoritesDatabase.execSQL("DELETE FROM favorites WHERE dict_id = ?", new String[] {dictionaryId.toString()});
	}

	public void saveFavorite(ArticleData articleData) {
		if (_ready == false)
			if (ensureOpen() == false)
				return;
		
		String fav_word = articleData.word;
		String fav_caseWord = articleData.caseWord;
		Integer parentID = articleData.parentId;
		Integer dictionaryId = articleData.id;

		// Works as an upsert. An unknown dict_id inserts a new row. An existing one only has its
		// updatetime refreshed.
		Cursor cursor = favoritesDatabase.rawQuery("SELECT _id FROM favorites WHERE dict_id = ? LIMIT 1", new String[] {dictionaryId.toString()});
		long startTime = System.currentTimeMillis();
		if (cursor.moveToFirst() == false) {
			if (_hasParentIdInFavorites == true) {
				favoritesDatabase.execSQL("INSERT INTO favorites " +
						"(word, caseword, parentid, dict_id, updatetime) VALUES (?, ?, ?, ?, ?)",
						new Object[]{fav_word, fav_caseWord, parentID, dictionaryId, startTime});
			} else {
				// Files without a parentid column store the parent id in the direction column
				// instead. saveHistory does the same.
				favoritesDatabase.execSQL("INSERT INTO favorites " +
						"(word, caseword, direction, dict_id, updatetime) VALUES (?, ?, ?, ?, ?)",
						new Object[]{fav_word, fav_caseWord, parentID, dictionaryId, startTime});
			}
		} else {
			int favID = cursor.getInt(cursor.getColumnIndex("_id"));
			favoritesDatabase.execSQL("UPDATE favorites SET updatetime=? WHERE _id=?",
					new Object[]{startTime, favID});
		}
		cursor.close();
	}

	public void saveHistory(ArticleData articleData, MyApplication appData) {
		// articleData is read before the open guard, so it must be non-null even when the database
		// cannot be opened.
		String hist_word = articleData.word;
		String hist_caseWord = articleData.caseWord;
		Integer parentID = articleData.parentId;
		Integer dictionaryId = articleData.id;
		
		if (_ready == false)
			if (ensureOpen() == false)
				return;

		Cursor cursor = favoritesDatabase.rawQuery("SELECT _id FROM history WHERE dict_id = ? ORDER BY caseword LIMIT 1", new String[] {dictionaryId.toString()});
		long startTime = System.currentTimeMillis();
		if (cursor.moveToFirst() == true) {
			// Refreshes updatetime on every history row with this dict_id, so a repeat visit moves
			// the article to the top of getHistory.
			favoritesDatabase.execSQL("UPDATE history SET updatetime = ? WHERE dict_id = ?", new Object[]{startTime, dictionaryId});
		} else {
			if (_hasParentIdInFavorites == true) {
				favoritesDatabase.execSQL("INSERT INTO history " +
						"(word, caseword, parentid, dict_id, updatetime) VALUES (?, ?, ?, ?, ?)",
						new Object[]{hist_word, hist_caseWord, parentID, dictionaryId, startTime});
			} else {
				favoritesDatabase.execSQL("INSERT INTO history " +
						"(word, caseword, direction, dict_id, updatetime) VALUES (?, ?, ?, ?, ?)",
						new Object[]{hist_word, hist_caseWord, parentID, dictionaryId, startTime});
			}
		}
		cursor.close();
	}

	/*
	 *  ==================================================
	 *  > State table modifications
	 *  ==================================================
	 */
	public void updateStateArticle(Integer level, Integer articleID, String articleViewed, Boolean articleIsFullScreen) {
		if (_ready == false)
			if (ensureOpen() == false)
				return;

		int articleFullScreen = 0;
		if (articleIsFullScreen.equals(true))
			articleFullScreen = 1;

		// Changes only the row at this level. If saveState has not yet inserted that level,
		// nothing is stored. Values bound as strings are stored as numbers through SQLite's
		// INTEGER column affinity.
		favoritesDatabase.execSQL("UPDATE state SET articleid = ?, articlename = ?, articlefullscreen = ? WHERE level = ?",
				new Object[]{articleID.toString(), articleViewed, articleFullScreen, level.toString()});
	}	

	public void updateScrollPos(Integer level, Integer scrollPos) {
		if (_ready == false)
			if (ensureOpen() == false)
				return;

		// Like updateStateArticle, this has no effect until saveState has inserted a row for the
		// level.
		favoritesDatabase.execSQL("UPDATE state SET scrollpos = ? WHERE level = ?",
				new Object[]{scrollPos.toString(), level.toString()});
	}

	public void saveState(Integer level, Integer mode, Integer id, String name, String URL) {
		if (_ready == false)
			if (ensureOpen() == false)
				return;					

		// Truncates the stack. Saving level 2 removes levels 2, 3 and above, and then inserts a
		// fresh level 2 whose article fields are reset to their defaults.
		favoritesDatabase.execSQL("DELETE FROM state WHERE level >= ?", new Object[] {level.toString()});
		favoritesDatabase.execSQL("INSERT INTO state " +
				"(level, mode, id, name, url, " +
				"articleid, articlename, articlefullscreen, scrollpos) VALUES (?, ?, ?, ?, ?, -1, \"\", 0, 0)",
				new Object[]{level.toString(), mode.toString(), id.toString(), name, URL});	

	}

	/*
	 *  ==================================================
	 *  > Class members
	 *  ==================================================
	 */    
    @Override
    public synchronized void close () {
    	// Exceptions are swallowed, so close always returns. It closes both handles opened by
    	// ensureOpen and then the helper's own connection.
    	try {
	    	if (_dictionaryDatabase != null)
	    		_dictionaryDatabase.close();
	    	if (favoritesDatabase != null)
	    		favoritesDatabase.close();
	    	_ready = false;
	    	super.close();
    	} catch (Exception e) {}
    }

	/**
	 * The read-write fav.db handle, assigned in ensureOpen.
	 */
	public SQLiteDatabase favoritesDatabase;

    public DictionaryDatabase(Context context) { 
    	// Registers the name dict.db with version 1. The handles used by the queries come from
    	// ensureOpen, not from the helper.
    	super(context, "dict.db", null, 1);
    	_context = context;
    }
}
