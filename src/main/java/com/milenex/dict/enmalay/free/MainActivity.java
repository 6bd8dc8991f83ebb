/*
 * Builds the main screen. It reads the dictionary's shape, loads settings and theme, binds the
 * toolbar views and sets up a pager whose first page is the dictionary list. The toolbar buttons,
 * the drawer and the floating search button all act on the pager adapter. The adapter's
 * currentIndex follows the pager on every page change, and the navigation icons and buttons are
 * redrawn from it. Returning from settings reloads and restyles every page, and a change of width
 * switches split view on or off.
 */
package com.milenex.dict.enmalay.free;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import codec.AppSettings;

public class MainActivity extends FragmentActivity {
	MyApplication app;
	AppSettings settings;
	ThemeApplier theme;
	Typeface customTypeface;
	int animationDuration = 300;
	ViewPager viewPager;
	TabsPagerAdapter tabsAdapter;
	NavigationDrawer navigationDrawer;
	DrawerLayout drawerLayout;
	ImageButton backButton;
	ImageButton previousButton;
	ImageButton nextButton;
	ImageButton favoritesButton;
	ImageButton historyButton;
	ImageButton drawerIcon;
	ImageButton menuIcon;
	LinearLayout toolbar;
	LinearLayout tabBar;
	LinearLayout searchPanel;
	LinearLayout bottomPanel;
	ListView listView;
	ListView drawerList;
	FloatingActionButton fab;
	LookupHelper lookupHelper;
	RateCondition rateCondition = new RateCondition();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the pages are built anew from the dictionary, not restored from a saved state
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		app = (MyApplication) getApplication();
		// Must run before the pages are built, because it decides whether articles are linked by a
		// structure tree or by parentid.
		app.detectDictionary();
		settings = new AppSettings(app);
		// Split view needs a width of 600 dp or more, so a 900 dp landscape screen shows articles
		// beside the list.
		settings.splitView = getResources().getConfiguration().screenWidthDp >= 600;
		theme = new ThemeApplier(settings);
		customTypeface = Typeface.createFromAsset(getAssets(), "fonts/code2000.ttf");
		lookupHelper = new LookupHelper(this);

		drawerLayout = findViewById(R.id.drawer_layout);
		viewPager = findViewById(R.id.pager);
		backButton = findViewById(R.id.back_button);
		previousButton = findViewById(R.id.previous_button);
		nextButton = findViewById(R.id.next_button);
		favoritesButton = findViewById(R.id.favorites_button);
		historyButton = findViewById(R.id.history_button);
		drawerIcon = findViewById(R.id.drawer_icon);
		menuIcon = findViewById(R.id.menu_icon);
		toolbar = findViewById(R.id.toolbar);
		tabBar = findViewById(R.id.tab_bar);
		searchPanel = findViewById(R.id.search_panel);
		bottomPanel = findViewById(R.id.bottom_panel);
		listView = findViewById(R.id.list_view);
		drawerList = findViewById(R.id.drawer_list);

		fab = new FloatingActionButton.Builder(this)
				.setDrawable(getResources().getDrawable(R.drawable.fab_search_lt))
				.setMargins(0, 0, 16, 64)
				.build();
		fab.setContentDescription(getString(R.string.search));
		theme.styleMainActivity(this);

		tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		tabsAdapter.init(app, this);
		viewPager.setAdapter(tabsAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager decides the selected page. Its position is copied into the adapter
				// before the icons and buttons that depend on it are redrawn.
				tabsAdapter.currentIndex = position;
				tabsAdapter.updateIcons();
				tabsAdapter.updateNavButtons();
			}
		});
		// Sets the first state by hand, because the listener only fires on later page changes.
		tabsAdapter.updateIcons();
		tabsAdapter.updateNavButtons();
		navigationDrawer = new NavigationDrawer(this, app, drawerLayout, drawerList);

		backButton.setOnClickListener(v -> tabsAdapter.stepBack());
		// Only moves the pager one page left; the listener then updates currentIndex.
		previousButton.setOnClickListener(v -> viewPager.setCurrentItem(tabsAdapter.currentIndex - 1));
		nextButton.setOnClickListener(v -> tabsAdapter.stepForward());
		// Adds a list page of type 1 after the current page; history below uses type 2.
		favoritesButton.setOnClickListener(v -> tabsAdapter.addLayout(1, 0, getString(R.string.page_favorites), "", tabsAdapter.currentIndex, 0));
		historyButton.setOnClickListener(v -> tabsAdapter.addLayout(2, 0, getString(R.string.page_history), "", tabsAdapter.currentIndex, 0));
		drawerIcon.setOnClickListener(v -> drawerLayout.openDrawer(drawerList));
		menuIcon.setOnClickListener(v -> startActivityForResult(new Intent(this, SettingsActivity.class), 0));
		// Brings back the first page as it was left and opens the keyboard on its search field.
		fab.setOnClickListener(v -> {
			showDictionary();
			homePage().secondaryPanel.searchPanel.showKeyboard();
		});

		// Checked on every creation of the activity; ArticleExtrasTest shows that it counts
		// launches and waits for a network.
		new RatePromptHelper().showIfDue(this, app);
	}

	private DictionaryFragment homePage() {
		// Tab 0 is cast to DictionaryFragment; the search header lives in its secondary panel.
		return (DictionaryFragment) tabsAdapter.tabs.get(0);
	}

	// The first page with an empty search
	public void showHome() {
		tabsAdapter.goHome("");
		// Unlike showDictionary, this also empties the search field.
		homePage().secondaryPanel.searchPanel.searchField.setText("");
	}

	// The first page as it was left
	public void showDictionary() {
		tabsAdapter.goHome("");
	}

	public void dismissSearchUi() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the settings screen started from the menu icon.
		if (requestCode == 0) {
			settings.reload();
			// the header keeps the direction it searches with: give it the one chosen in the settings
			homePage().secondaryPanel.searchPanel.direction = settings.dictionaryDirection;
			// The activity is restyled first, then every page and then the home list.
			theme.styleMainActivity(this);
			tabsAdapter.themeChanged();
			homePage().secondaryPanel.applyLevel();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine before the activity goes.
		lookupHelper.shutdown();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// stepBack returns false when there is no page left to go back to, and only then does back
		// leave the activity.
		if (!tabsAdapter.stepBack()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputed from the new width before the page weights and layouts follow it.
		settings.splitView = newConfig.screenWidthDp >= 600;
		tabsAdapter.updateTabWeights();
		tabsAdapter.layoutChanged();
	}
}
