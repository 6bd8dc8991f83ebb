/*
 * Wraps one TextToSpeech engine. Its init callback marks it ready, isAvailable reports whether it
 * is ready and has a voice for the article's language, and start speaks a word, dropping anything
 * still queued. shutdown releases the engine and must come last.
 */
package com.milenex.dict.enmalay.free;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.ImageButton;

import java.util.Locale;

// Speaks an article's headword in its language (source is the article's direction: 1 English, 2 Malay)
public class LookupHelper implements TextToSpeech.OnInitListener {
	private final TextToSpeech speech;
	private boolean ready = false;

	public LookupHelper(Context context) {
		speech = new TextToSpeech(context, this);
	}

	@Override
	public void onInit(int status) {
		ready = status == TextToSpeech.SUCCESS;
	}

	private static Locale language(Integer source) {
		// Only source 2 maps to Malay; null and every other value fall back to English.
		return source != null && source.equals(2) ? new Locale("ms") : Locale.ENGLISH;
	}

	public boolean isAvailable(Integer source) {
		// isLanguageAvailable gives zero or more when a voice exists and a negative code when it
		// is missing or unsupported.
		return ready && speech.isLanguageAvailable(language(source)) >= TextToSpeech.LANG_AVAILABLE;
	}

	public void start(String word, Integer source, ImageButton button, boolean light) {
		speech.setLanguage(language(source));
		speech.speak(word, TextToSpeech.QUEUE_FLUSH, null, "headword");
	}

	public void shutdown() {
		speech.shutdown();
	}
}
