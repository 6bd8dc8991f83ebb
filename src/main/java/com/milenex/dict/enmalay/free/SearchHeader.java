/*
 * Builds and drives the header card above a dictionary page. initialize inflates the header
 * layout, finds its views, loads the saved direction, and wires the click handlers and a
 * search-field watcher. bind then sets the title and shows or hides each button according to the
 * bound ArticleData's mode. initialize must run before any other method, because the handlers and
 * update methods read the activity, app, item and views it assigns. Favorite toggles write to the
 * database and flag the navigator for a favorites refresh. The direction value (0, 1 or 2) is
 * stored in shared preferences under "dictdirection" and controls the search field's hint, its
 * background and the direction icon.
 */
package com.milenex.dict.enmalay.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchHeader {
	private MyApplication app;
	public DictionaryFragment fragment;
	MainActivity activity;
	private ArticleData item;
	private TabsPagerAdapter navigator;

	/**
	 * Only 1 and 2 have their own look in updateDirectionUi; any other value gets the "off" hint,
	 * background and icon.
	 */
	public Integer direction = 0;

	ImageButton clearButton;
	ImageButton infoButton;
	ImageButton favoriteButton;
	ImageButton searchButton;
	ImageButton backButton;
	ImageButton syncButton;

	ImageView directionIcon;
	LinearLayout directionButton;
	LinearLayout resultsLayout;
	LinearLayout bottomBar;
	LinearLayout emptyLayout;
	LinearLayout rootView;
	LinearLayout headerRow;

	TextView titleText;
	TextView subtitleText;
	TextView titleView;

	EditText searchField;
	View divider;

	/**
	 * The last search text the watcher acted on; initialize resets it to "" and restoreSearchText
	 * writes it back into the field.
	 */
	String prevSearch;

	/**
	 * Read from the database in onFavoriteClick before the toggle and read later by
	 * FavoriteIconAnimator. It stays null until the first favorite click.
	 */
	Boolean favorited;
	// Set while the favorite button handles its own icon update, so the next refresh is skipped
	Boolean refreshPending;
	/**
	 * True only while onClearClick's setText("") call runs.
	 */
	Boolean clearing;

	/**
	 * Views and references stay null until initialize is called.
	 */
	public SearchHeader(){
		clearing = refreshPending = false;
		direction = 0;
	}

	private void onTitleClicked(View view){
		activity.dismissSearchUi();
	}

	/**
	 * Does nothing when the item id is 0. refreshPending is set before the database change and the
	 * refresh flag, so the next refreshFavorites call leaves the icon alone and
	 * FavoriteIconAnimator swaps it at the peak of the scale-up.
	 */
	private void onFavoriteClick(View view) {
		activity.dismissSearchUi();
		Integer wordId = item.id;
		if (wordId.equals(0)) {
			return;
		}
		refreshPending = true;

		favorited = app.database.isFavorite(wordId);
		if (favorited.equals(true)) {
			app.database.removeFavorite(wordId);
		} else {
			app.database.saveFavorite(item);
		}
		navigator.setFavoritesRefreshRequired();

		// Grows the button to 1.5x over 150 ms; FavoriteIconAnimator swaps the image when this
		// ends and shrinks it back.
		favoriteButton.animate()
				.scaleY(1.5f)
				.scaleX(1.5f)
				.setDuration(150)
				.setListener(new FavoriteIconAnimator(this));
	}

	/**
	 * Mode 1 asks whether to remove all favorites and mode 2 asks whether to clear history; any
	 * other mode shows nothing. Each dialog is built in code as a vertical layout: a message with
	 * 10 px margins, then Yes and No buttons.
	 */
	private void onInfoClick(View view) {
		activity.dismissSearchUi();

		if (item.mode.equals(1)) {
			// Declared final so the button lambdas can capture it and close it.
			final Dialog dialog = new Dialog(activity);

			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 10, 10, 10);

			TextView text1 = new TextView(activity);
			text1.setText(R.string.dialog_removefavs);
			layout.addView(text1, layoutParams);

			Button b1 = new Button(activity);
			b1.setText(R.string.yes);
			b1.setOnClickListener(v -> confirmFavoriteRemoval(dialog, v));
			layout.addView(b1);

			Button b2 = new Button(activity);
			b2.setText(R.string.no);
			b2.setOnClickListener(v -> cancelDialog(dialog, v));
			layout.addView(b2);

			dialog.setContentView(layout);
			dialog.show();
		}

		if (item.mode.equals(2)) {
			final Dialog dialog = new Dialog(activity);

			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 10, 10, 10);

			TextView textView = new TextView(activity);
			textView.setText(R.string.dialog_removehistory);
			layout.addView(textView, layoutParams);

			Button positiveButton = new Button(activity);
			positiveButton.setText(R.string.yes);
			positiveButton.setOnClickListener(v -> confirmHistoryClear(dialog, v));
			layout.addView(positiveButton);

			Button negativeButton = new Button(activity);
			negativeButton.setText(R.string.no);
			negativeButton.setOnClickListener(v -> dismissDialog(dialog, v));
			layout.addView(negativeButton);

			dialog.setContentView(layout);
			dialog.show();
		}
	}

	/**
	 * Clears every favorite, flags the favorites tab for a refresh, re-applies the secondary
	 * panel's level, then closes the dialog.
	 */
	private void confirmFavoriteRemoval(Dialog dialog, View clickedView) {
		app.database.clearFavorites();
		navigator.setFavoritesRefreshRequired();
		fragment.secondaryPanel.applyLevel();
		dialog.dismiss();
	}

	/**
	 * Dialog.cancel also dismisses the dialog, and would run a cancel listener if one were set;
	 * none is set here.
	 */
	private static void cancelDialog(Dialog dialog, View clickedView) {
		dialog.cancel();
	}

	/**
	 * Same sequence as confirmFavoriteRemoval, but it clears history and flags the history tab.
	 */
	private void confirmHistoryClear(Dialog dialog, View clickedView) {
		app.database.clearHistory();
		navigator.setHistoryRefreshRequired();
		fragment.secondaryPanel.applyLevel();
		dialog.dismiss();
	}

	private static void dismissDialog(Dialog dialog, View clickedView) {
		dialog.cancel();
	}

	/**
	 * The new value is saved with apply, which writes asynchronously. The UI is then updated, the
	 * navigator goes home with an empty string, and the tab-0 fragment swaps its panels.
	 */
	private void onDirectionClick(View view) {
		// Cycles 0 -> 1 -> 2 -> 0
		direction = direction == 1 ? 2 : (direction == 2 ? 0 : 1);

		SharedPreferences.Editor editor = app.prefs.edit();
		editor.putInt("dictdirection", direction);
		editor.apply();

		updateDirectionUi();
		navigator.goHome("");

		// Uses the home tab's fragment rather than this header's own fragment, so the swap always
		// happens on page 0.
		DictionaryFragment homeFragment = (DictionaryFragment) navigator.tabs.get(0);
		homeFragment.swapPanels();
		homeFragment.secondaryPanel.applyLevel();
	}

	/**
	 * Emptying the field still triggers the TextWatcher. On page 0 with the navigator at index 0
	 * and a non-empty prevSearch, that records "" as prevSearch.
	 */
	private void onClearClick(View view) {
		clearing = true;
		searchField.setText("");
		clearing = false;

		// showKeyboard itself only acts while emptyLayout is visible.
		if (!app.restrictedMode) {
			showKeyboard();
		}
	}

	private void updateInfoButton() {
		boolean visible = item.mode.equals(1) || item.mode.equals(2);
		infoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shown only in split view, for mode 3, when the fragment has a secondary panel.
	 */
	private void updateSyncButton() {
		boolean show = activity.settings.splitView &&
				item.mode.equals(3) &&
				fragment.secondaryPanel != null;
		syncButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hidden in restricted mode and for any mode other than 3. Otherwise visibility depends on
	 * whether lookupHelper reports item.parentId as available.
	 */
	private void updateSearchButton() {
		if (activity.app.restrictedMode || !item.mode.equals(3)) {
			searchButton.setVisibility(View.GONE);
			return;
		}

		Integer source = item.parentId;
		boolean show = activity.lookupHelper.isAvailable(source);
		searchButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void onBackClick(View view) {
		activity.dismissSearchUi();
		fragment.toggleSlide();
	}

	/**
	 * Passes the search button and the icon theme along with the word and parentId, so
	 * lookupHelper can work with the button.
	 */
	private void onSearchClick(View view) {
		activity.dismissSearchUi();
		String query = item.word;
		Integer source = item.parentId;
		activity.lookupHelper.start(query, source, searchButton, activity.theme.lightIcons);
	}

	/**
	 * Handler for the sync button: swaps the panels, then stores state for this page index with 0,
	 * "" and false.
	 */
	private void onRefreshClick(View view) {
		activity.dismissSearchUi();
		fragment.swapPanels();
		app.database.updateStateArticle(fragment.pageIndex, 0, "", false);
	}

	/**
	 * Order matters: views are found before updateDirectionVisibility, attachLayout and bind,
	 * because those methods use them. In restricted mode the saved direction is not loaded, and
	 * direction keeps its current value.
	 */
	public void initialize(TabsPagerAdapter navigator, MainActivity activity,
	                MyApplication app, DictionaryFragment fragment, ArticleData item) {
		this.navigator = navigator;
		this.activity = activity;
		this.app = app;
		this.fragment = fragment;
		prevSearch = "";

		this.item = item;

		clearing = refreshPending = false;

		// Inflated with a null parent and not attached here; rootView has to be added to a
		// container by the caller.
		rootView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.header, null, false);
		searchField = rootView.findViewById(R.id.search_field);
		headerRow = rootView.findViewById(R.id.header_row);
		resultsLayout = rootView.findViewById(R.id.search_layout_results);
		emptyLayout = rootView.findViewById(R.id.search_layout_empty);

		clearButton = rootView.findViewById(R.id.clear_btn);
		infoButton = rootView.findViewById(R.id.info_btn);
		favoriteButton = rootView.findViewById(R.id.fav_btn);
		searchButton = rootView.findViewById(R.id.search_btn);
		backButton = rootView.findViewById(R.id.back_btn);
		syncButton = rootView.findViewById(R.id.syncbutton);

		directionButton = rootView.findViewById(R.id.direction_btn);
		titleText = rootView.findViewById(R.id.title_text);
		subtitleText = rootView.findViewById(R.id.subtitle_text);
		directionIcon = rootView.findViewById(R.id.btn_direction_icon);
		titleView = rootView.findViewById(R.id.text_view_title);

		divider = rootView.findViewById(R.id.divider1);
		bottomBar = rootView.findViewById(R.id.layout_bottm);

		if (!app.restrictedMode) {
			direction = app.prefs.getInt("dictdirection", 0);
		}

		updateDirectionVisibility();
		infoButton.setVisibility(View.GONE);
		// Both start hidden; bind then shows the info button for modes 1 and 2.
		bottomBar.setVisibility(View.GONE);

		attachLayout();
		bind(this.item);

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				// Acts only on page 0, while the navigator is at index 0, and only when the text
				// differs from prevSearch. For example, "ab" after "a" runs the block, but setting
				// "ab" again is skipped.
				if (fragment.pageIndex.equals(0)) {
					String text = edit.toString();
					Log.i("EVOSEARCH", "Edit field changed to: " + text);
					Log.i("EVOSEARCH", "Current level: " + navigator.currentIndex.toString());
					Log.i("EVOSEARCH", "Prev search str: " + prevSearch);

					if (navigator.currentIndex.equals(0) && !text.equals(prevSearch)) {
						Log.i("EVOSEARCH", "SET");

						DictionaryFragment homeFragment = (DictionaryFragment) navigator.tabs.get(0);
						homeFragment.secondaryPanel.applyLevel();

						prevSearch = text;
						Log.i("EVOSEARCH", "Prev search str now = " + prevSearch);

						// Re-selects the article currently in the page panel, if one exists, so
						// the selection follows the new search.
						ArticleLayout panel = fragment.pagePanel;
						if (panel != null) {
							fragment.selectId(panel.article.id);
						}
					}
				}
			}
		});

		backButton.setOnClickListener(this::onBackClick);
		searchButton.setOnClickListener(this::onSearchClick);
		favoriteButton.setOnClickListener(this::onFavoriteClick);
		infoButton.setOnClickListener(this::onInfoClick);
		directionButton.setOnClickListener(this::onDirectionClick);
		clearButton.setOnClickListener(this::onClearClick);
		syncButton.setOnClickListener(this::onRefreshClick);
		titleView.setOnClickListener(this::onTitleClicked);
	}

	/**
	 * Applies the theme's card styling to this header before setting the favorite icon, whose
	 * drawable also depends on the theme.
	 */
	public void attachLayout() {
		activity.theme.styleCard(activity, this);
		updateFavoriteIcon();
	}

	/**
	 * Shown only for modes 0 and 3. Every call queries the database, and lightIcons picks the
	 * light drawable variants.
	 */
	public void updateFavoriteIcon() {
		boolean visibleByType = item.mode.equals(0) || item.mode.equals(3);
		if (!visibleByType) {
			favoriteButton.setVisibility(View.GONE);
			return;
		}

		Integer wordId = item.id;
		favoriteButton.setVisibility(View.VISIBLE);
		Boolean favorite = activity.app.database.isFavorite(wordId);
		if (favorite.equals(true)){
			favoriteButton.setImageResource(activity.theme.lightIcons ?
					R.drawable.icon_fav_lt_on : R.drawable.icon_fav_on);
		} else {
			favoriteButton.setImageResource(activity.theme.lightIcons ?
					R.drawable.icon_fav_lt_off : R.drawable.icon_fav_off);
		}
	}

	/**
	 * Shown only for mode 3 in split view, and then only if a secondary panel exists. While the
	 * second panel is showing, the "off" drawable is used.
	 */
	public void updateNavIcon (){
		boolean show = item.mode.equals(3) && activity.settings.splitView;

		if(show) {
			if(activity.theme.lightIcons){
				backButton.setImageResource(fragment.showingSecond ?
					 R.drawable.icon_back_lt_off : R.drawable.icon_back_lt);

			}
			else {
				backButton.setImageResource(fragment.showingSecond ?
					R.drawable.icon_back_off : R.drawable.icon_back);
			}

			backButton.setVisibility(fragment.secondaryPanel != null
					? View.VISIBLE : View.GONE);



		} else {
			backButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Shrinks the button to 0 over 150 ms, swaps its icon via updateNavIcon while it is invisible,
	 * then grows it back to 1 over 150 ms. The explicit setScale calls pin the exact start and end
	 * sizes.
	 */
	public void animateNavIcon(){
		backButton.animate()
				.scaleX( 0f)
				.scaleY( 0f)
				.setDuration( 150)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						updateNavIcon();

						backButton.setScaleX(0F);
						backButton.setScaleY(0F);

						// Setting a new listener replaces the outer one on the shared
						// ViewPropertyAnimator; otherwise the end of this grow would run the
						// shrink callback again.
						backButton.animate().scaleY( 1f)
								.scaleX( 1f)
								.setDuration( 150)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										backButton.setScaleX(1F);
										backButton.setScaleY(1F);

									}
								});
					}
				});
	}

	/**
	 * Results show for any page index of 1 or more, or for mode 3. Otherwise the empty layout
	 * shows, and that layout's visibility also decides whether the keyboard methods act.
	 */
	public void updateResultsVisibility() {
		if (fragment.pageIndex >= 1 || item.mode.equals(3)) {
			resultsLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			resultsLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Skips exactly one icon update after a favorite click, then clears the flag so later
	 * refreshes update normally.
	 */
	public void refreshFavorites() {
		Log.i("EVO", "HeaderLayout favoritesRefresh");
		if (!refreshPending) {
			updateFavoriteIcon();
		}
		refreshPending = false;
	}

	/**
	 * The button is hidden in restricted mode, or when the direction string resource is not "true"
	 * ignoring case. The direction UI is updated in both cases.
	 */
	public void updateDirectionVisibility() {
		int visibility = app.restrictedMode || !activity.getString(R.string.direction).toLowerCase().equals("true")
				? View.GONE : View.VISIBLE;
		directionButton.setVisibility(visibility);
		updateDirectionUi();
	}

	public void updateDirectionUi() {
		if (direction == 1) {
			searchField.setBackgroundResource(R.drawable.bg_search_direction_en);
			searchField.setHint(activity.getString(R.string.search_hint)
					.concat(" - ")
					.concat(activity.getString(R.string.direction_en)));

			directionIcon.setImageResource(activity.theme.lightIcons ?
					R.drawable.icon_direction_en_lt : R.drawable.icon_direction_en);
		} else if (direction == 2) {
			searchField.setHint(activity.getString(R.string.search_hint)
					.concat(" - ")
					.concat(activity.getString(R.string.direction_ms)));
			searchField.setBackgroundResource(R.drawable.bg_search_direction_ms);

			directionIcon.setImageResource(activity.theme.lightIcons ?
					R.drawable.icon_direction_ms_lt : R.drawable.icon_direction_ms);
		} else {
			searchField.setHint(activity.getString(R.string.search_hint));
			searchField.setBackgroundResource(R.drawable.bg_search_direction_off);


			directionIcon.setImageResource(activity.theme.lightIcons ?
					R.drawable.icon_direction_off_lt : R.drawable.icon_direction_off);
		}
	}

	/**
	 * Acts only while the empty layout is visible, that is, on page 0 for modes other than 3.
	 */
	public void hideKeyboard() {
		if (emptyLayout.getVisibility() == View.VISIBLE) {
			InputMethodManager imm =
					(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		}
	}

	public void showKeyboard() {
		if (emptyLayout.getVisibility() == View.VISIBLE) {
			searchField.requestFocus();
			InputMethodManager imm =
					(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchField, 0);
		}
	}

	/**
	 * Only on page 0, with the navigator at 0 and a non-empty prevSearch. The watcher fires but
	 * sees text equal to prevSearch, so it runs no new search.
	 */
	public void restoreSearchText() {
		if (fragment.pageIndex.equals(0) && navigator.currentIndex.equals(0) && !prevSearch.equals("")) {
			Log.i("EVOSEARCH", "Setting search field to prev val: " + prevSearch);
			searchField.setText(prevSearch);
		}
	}

	/**
	 * item is assigned first because every update method reads it; the title is then forced to a
	 * single line.
	 */
	public void bind(ArticleData itemData) {
		item = itemData;

		String wordText = itemData.word;
		updateInfoButton();
		updateFavoriteIcon();
		updateSearchButton();
		updateNavIcon();
		updateResultsVisibility();
		updateSyncButton();




		titleView.setText(wordText);
		titleView.setSingleLine(true);
	}
}
