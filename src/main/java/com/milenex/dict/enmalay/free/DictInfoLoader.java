/*
 * Downloads a short XML description of this language pair's dictionary and extracts four integers
 * from it: database version, database size, zipped size and images size. load builds the address
 * from the info_server preference and the from/to language strings. If the reply is empty, or
 * lacks the XML declaration or the closing resources tag, load zeroes all four fields and returns
 * false. Otherwise parse walks the document with a pull parser and stores each value it finds.
 */
package com.milenex.dict.enmalay.free;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import codec.TextDownloader;

public class DictInfoLoader {
	MyApplication app;
	Integer dbVersion = 0;
	Integer dictDbSize = 0;
	Integer dictDbZipSize = 0;
	Integer imagesSize = 0;
	TextDownloader downloader = new TextDownloader();
	
	public DictInfoLoader(MyApplication app) {
		this.app = app;
	}

	public boolean load () {
		String urlOriginal = app.prefs.getString("info_server", "https://www.wordfiles.example/") + app.getString(R.string.dict_from) + "/" +
			app.getString(R.string.dict_to) + "/" +
			"dictshortinfo.xml";
		String content = downloader.download(urlOriginal);
		if (content.equals("") || !content.contains("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				|| !content.contains("</resources>")) {
			dbVersion = 0;
			dictDbSize = 0;
			dictDbZipSize = 0;
			imagesSize = 0;
		}
		else
			return parse(content);
		return false;
	}

	/**
	 * Reads the text of string elements inside resources, keyed by their name attribute:
	 * dbversion, dictdbsize, dictdbzipsize and imagessize. Other names are ignored. It returns
	 * false on a parser error or a non-integer value. Example: a string named dbversion with text
	 * 7 sets dbVersion to 7.
	 */
	public boolean parse (String xml) {
		String tv = "", k = "";
		String
				dbVersionStr = "",
				dictDbSizeStr = "",
				dictDbZipSizeStr = "",
				imagesSizeStr = "";
		try {
			boolean passedString = false, passedResources = false;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							// Tag names are lowercased before comparison, but the name attribute
							// values must match exactly.
							tv = parser.getName().toLowerCase();
							if (tv.equals("resources"))
								passedResources = true;
							if (passedResources && tv.equals("string"))
								passedString = true;
							// If an element has several name attributes, the last one wins.
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								if (parser.getAttributeName(i).equals("name")) {
									k = parser.getAttributeValue(i);
								}
							}
							break;
						case XmlPullParser.TEXT:
							tv = parser.getText();
							if (passedString) {
								if (k.equals("dbversion"))
									dbVersionStr = tv;
								if (k.equals("dictdbsize"))
									dictDbSizeStr = tv;
								if (k.equals("dictdbzipsize"))
									dictDbZipSizeStr = tv;
								if (k.equals("imagessize"))
									imagesSizeStr = tv;

							}
							break;
						case XmlPullParser.END_TAG:
							tv = parser.getName().toLowerCase();
							// Clearing the key at every end tag keeps text that follows a closing
							// tag from being stored under the previous name.
							k = "";
							if (passedResources) {
								if (tv.equals("resources"))
									passedResources = false;
								if (tv.equals("string"))
									passedString = false;
							}
					}
					eventType = parser.next();
			}
		} catch (Exception errorException) {
			return false;
		}
		// An absent value leaves its field unchanged. A bad value returns false, but fields parsed
		// before it keep their new values.
		if (!dbVersionStr.equals(""))
			try {
				dbVersion = Integer.parseInt(dbVersionStr);
			} catch (Exception ex) {return false;}
		if (!dictDbSizeStr.equals(""))
			try {
				dictDbSize = Integer.parseInt(dictDbSizeStr);
			} catch (Exception ex) {return false;}
		if (!dictDbZipSizeStr.equals(""))
			try {
				dictDbZipSize = Integer.parseInt(dictDbZipSizeStr);
			} catch (Exception ex) {return false;}
		if (!imagesSizeStr.equals(""))
			try {
				imagesSize = Integer.parseInt(imagesSizeStr);
			} catch (Exception ex) {return false;}
		return true;
	}
}
