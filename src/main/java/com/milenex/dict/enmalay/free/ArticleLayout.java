/*
 * Builds and drives the view that shows one dictionary article. setup inflates the layout,
 * configures the WebView, puts a SearchHeader toolbar on top and loads the article's HTML, so the
 * article field must be set before setup is called. The page reports a tapped word through a
 * JavaScript alert. That word is shown in a slide-in popup, and its lookup button either opens the
 * word's own article or falls back to the longest prefix the database finds. The scroll position
 * is shared through DictionaryFragment: onThemeChanged saves it before reloading, and the
 * WebViewClient restores it and clears it once the page finishes.
 */
package com.milenex.dict.enmalay.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ArticleLayout {

	LinearLayout root;
	SearchHeader toolbar;
	public LinearLayout popup;
	public ImageButton closeButton;
	public ImageButton lookupButton;
	public TextView popupText;
	public WebView webView;
	GestureDetector gestureDetector;
	private MyApplication app;
	private TabsPagerAdapter controller;
	private MainActivity activity;
	private DictionaryFragment state;

	/**
	 * The entry on display. loadArticle and onThemeChanged read its html, and it is handed to the
	 * toolbar.
	 */
	public ArticleData article;
	/**
	 * The word last reported by the page, already lowercased. It is shown in the popup and read by
	 * lookupWord.
	 */
	String lastWord;

	public void refreshFavorites() {
		Log.i("EVO", "ArticleLayout favoritesRefresh");
		toolbar.refreshFavorites();
	}

	/**
	 * Slides the popup to the right by its own width while fading it out over 200 ms. If the popup
	 * is not visible, nothing happens.
	 */
	public void hidePopup() {
		if (popup.getVisibility() == View.VISIBLE) {
			int distance = popup.getWidth();
			ViewPropertyAnimator anim = popup.animate();
			anim.translationX(distance).alpha(0)
					.setDuration(200)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// After hiding, translation and alpha go back to rest values, so the
							// view is not left offset or transparent.
							popup.setVisibility(View.GONE);
							popup.setTranslationX(0);
							popup.setAlpha(1);
						}
					});
		}
	}

	public void setup(MyApplication app, TabsPagerAdapter controller,
					  MainActivity activity, DictionaryFragment state) {
		this.app = app;
		this.activity = activity;
		this.controller = controller;
		this.state = state;

		root = (LinearLayout)activity
				.getLayoutInflater().inflate(R.layout.article_layout, null, false);
		popup = (LinearLayout)root.findViewById(R.id.popup);
		closeButton = (ImageButton)root.findViewById(R.id.closeButton);
		lookupButton = (ImageButton)root.findViewById(R.id.lookup);
		popupText = (TextView)root.findViewById(R.id.popupText);
		webView = (WebView)root.findViewById(R.id.webView);
		// The popup starts as GONE. onJsAlert relies on that state to choose between sliding the
		// popup in and swapping its text.
		popup.setVisibility(View.GONE);

		webView.getSettings().setAllowFileAccessFromFileURLs(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		webView.getSettings().setMixedContentMode(
			WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
		);

		// Zoom is enabled only in the pro build, with pinch zoom and no on-screen zoom buttons.
		if (app.isPro) {
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
		}

		toolbar = new SearchHeader();
		toolbar.initialize(controller, activity, app, state, article);
		// Index 0 puts the toolbar above the WebView in the vertical layout.
		root.addView(toolbar.rootView, 0);

		webView.setWebViewClient(new ArticleWebViewClient());
		gestureDetector = new GestureDetector(activity, new DoubleTapListener());
		
		activity.theme.styleListItem(activity, this);
		
		loadArticle();

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// The article page reports the tapped word through alert()
				lastWord = message.toLowerCase();
				// A hidden popup slides in from 300 px to the right while fading in. A visible one
				// nudges out by 50 px and back, 100 ms each way, and the text is swapped at the
				// midpoint.
				if (popup.getVisibility() == View.GONE) {
					popup.setVisibility(View.VISIBLE);
					popupText.setText(lastWord);
					popup.setAlpha(0f);
					popup.setTranslationX(300f);
					popup.animate().translationX(0)
							.alpha(1)
							.setDuration(200)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									popup.setTranslationX(0);
									popup.setAlpha(1);
								}
							});

				} else {
					popup.animate().translationX(50).alpha(0f)
							.setDuration(100)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									popupText.setText(lastWord);
									popup.animate().translationX(0).alpha(1)
											.setDuration(100)
											.setListener(new AnimatorListenerAdapter() {
												@Override
												public void onAnimationEnd(Animator animation) {
													popup.setTranslationX(0);
													popup.setAlpha(1);
												}
											});
								}
							});
				}
			
				// Cancelling the result and returning true consumes the alert, so no dialog
				// appears.
				result.cancel();
				return true;
			};
		});
		webView.setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
		lookupButton.setOnClickListener((view) -> lookupWord(view));
		closeButton.setOnClickListener((view) -> onCloseClick(view));
	}

	/**
	 * Every touch dismisses the search UI first. In pro, the gesture detector decides whether the
	 * event is consumed. Returning false leaves scrolling and taps to the WebView.
	 */
	private boolean handleTouch (View view, MotionEvent motionEvent) {
		activity.dismissSearchUi();
		if (app.isPro) {
			return gestureDetector.onTouchEvent(motionEvent);
		}
		else {
			return false;
		}
	}

	public void refreshToolbar() {
		toolbar.restoreSearchText();
	}

	/**
	 * An exact match found by findWordId opens that word's article through controller.addLayout
	 * and hides the popup. Otherwise, prefixes are tried instead.
	 */
	private void lookupWord(View view) {
		String matchWord = lastWord.toLowerCase();
		Integer wordId = findWordId(lastWord.toLowerCase());
		if (wordId > 0) {
			hidePopup();
			controller.addLayout(3, wordId, matchWord, "",
					state.pageIndex, 0);
		}
		else {
			boolean found = false;
			// Shorten the word until some prefix of it is found
			while (found == false && matchWord.length() > 1) {
				Cursor cursor = null;
				if (app.isPro)
					cursor = app.database.searchWords(matchWord, 0, app.isPro);
				else
					cursor = app.database.searchWordsByPrefix(matchWord, 0);
				if (cursor != null) {
					if (cursor.moveToFirst())
						found = true;
					else
						matchWord = matchWord.substring(0, matchWord.length() - 1);
					// Each cursor is closed in its own iteration before the next, shorter search.
					cursor.close();
				}
				else {
					matchWord = matchWord.substring(0, matchWord.length() - 1);
				}
			}
			// The prefix that was found goes to controller.goHome. If nothing matched, a short
			// toast says the word is not in the dictionary.
			if (found)
				controller.goHome(matchWord);
			else
				Toast.makeText(app, app.getText(R.string.text_not_in_dictionary),
						Toast.LENGTH_SHORT).show();
		}
	}

	private class ArticleWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Restore the scroll position saved before reloading
			if (state.scrollPosition > 0)
				webView.scrollTo(0, state.scrollPosition);
			state.scrollPosition = 0;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow links itself.
			return false;
		}
	}

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// In pro, a double tap toggles the fragment's slide. The event is reported as handled
			// either way.
			if (app.isPro)
				state.toggleSlide();
			return true;
		}
	}

	/**
	 * Trims and lowercases the word, then returns the _id of the first matching row. It returns 0
	 * for a blank word, a null cursor or no rows, and callers treat only values above 0 as found.
	 */
	private Integer findWordId(String word) {
		word = word.trim().toLowerCase();
		if (word.length() >= 1) {
			Cursor cursor = app.database.findWordId(word);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					cursor.close();
					return id;
				}
				cursor.close();
			}
		}
		return 0;
	}
	
	private void onCloseClick(View view) {
		hidePopup();
	}
	
	/**
	 * Records the article in history and flags the history list for refresh. It then loads the
	 * HTML on a transparent background and binds the toolbar. In pro, it also stores the page's
	 * article state.
	 */
	public void loadArticle() {
		app.database.saveHistory(article, app);

		controller.setHistoryRefreshRequired();

		webView.loadDataWithBaseURL(null, article.html,"text/html", "utf-8", "about:blank");
		webView.setBackgroundColor(Color.TRANSPARENT);

		toolbar.bind(article);

		if (app.isPro)
			app.database.updateStateArticle(state.pageIndex, article.id, article.word, state.showingSecond);
	}

	public void onThemeChanged () {
		Log.i("EVO THEME", "ArticleLayout themeChanged");
		toolbar.attachLayout();
		// The scroll offset is captured before reloading so onPageFinished can scroll back to it.
		state.scrollPosition = webView.getScrollY();
		// The HTML is rebuilt so the reloaded page reflects the new theme.
		article.BuildHtml();
		activity.theme.styleListItem(activity, this);
		webView.loadDataWithBaseURL(null, article.html,"text/html", "utf-8", "about:blank");
		webView.setBackgroundColor(Color.TRANSPARENT);
	}
}
