/*
 * Builds one dictionary tab page whose view holds a list panel, an article panel, or both side by
 * side, and runs the slide and fade animations that move between them. setupPanels must run before
 * the fragment's view is requested, because it inflates rootView and creates the first panel, and
 * onCreateView only returns that view. updatePanel adds or reloads the article panel; toggleSlide
 * and swapPanels hide or show the list panel. The showingSecond flag records whether the list
 * panel is slid away, and the animation end listeners reset translation and alpha and then ask the
 * pager adapter to refresh its navigation buttons.
 */
package com.milenex.dict.enmalay.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class DictionaryFragment extends Fragment
{
	public LinearLayout rootView;
	public LinearLayout container;
	public ArticleLayout pagePanel;
	public ListLayout secondaryPanel;
	/**
	 * True while the list panel is hidden; stays null until setupPanels sets it to false.
	 */
	public Boolean showingSecond;
	/**
	 * Tab position passed to the database when toggleSlide saves the page state.
	 */
	public Integer pageIndex = -1;
	public Integer panelType = -1;
	public Integer scrollPosition = 0;
	/**
	 * Article id read by the end-of-fade callback in updatePanel, so the reload uses the newest
	 * request rather than the id captured when the animation began.
	 */
	public Integer pendingArticleId = -1;
	MainActivity activity;
	MyApplication app;
	TabsPagerAdapter callback;

	/**
	 * A type outside 0 to 3 inflates the view but adds no panel, so both panel fields stay null
	 * and every forwarding method below does nothing.
	 */
	public void setupPanels (Integer type, Integer index, String query, Integer scrollPosition, Integer pageIndex, String selection, MainActivity activity, MyApplication app, TabsPagerAdapter pagerAdapter)
	{
		this.panelType = type;
		this.activity = activity;
		this.callback = pagerAdapter;
		this.app = app;
		this.pageIndex = pageIndex;
		this.scrollPosition = scrollPosition;
		this.showingSecond = false;

		// Inflated here rather than in onCreateView, so the panels can be attached to the view
		// before the fragment is shown.
		this.rootView = (LinearLayout) LayoutInflater.from (activity).inflate (R.layout.fragment_dictionary, null, false);
		this.container = (LinearLayout) this.rootView.findViewById (R.id.container);

		// Types 0 to 2 open a list panel, type 3 opens an article panel
		if (this.panelType.equals (3))
		{
			this.pagePanel = new ArticleLayout ();
			this.pagePanel.article = new ArticleData (index, this.panelType, app, activity);
			this.pagePanel.setup (app, pagerAdapter, activity, this);
			this.container.addView (this.pagePanel.root, 0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.pagePanel.root.getLayoutParams ();
			// Zero width plus weight 1 lets the LinearLayout size the single panel from its weight
			// share instead of from its content.
			params.weight = 1.0f;
			params.width = 0;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			this.pagePanel.root.setLayoutParams (params);
		}
		else if (this.panelType.equals (0) || this.panelType.equals (1) || this.panelType.equals (2))
		{
			this.secondaryPanel = new ListLayout ();
			this.secondaryPanel.reference = new ArticleData (index, this.panelType, app, activity);
			this.secondaryPanel.reference.word = query;
			this.secondaryPanel.init (app, pagerAdapter, activity, this);
			this.container.addView (this.secondaryPanel.layout, 0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.secondaryPanel.layout.getLayoutParams ();
			params.weight = 1.0f;
			params.width = 0;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			this.secondaryPanel.layout.setLayoutParams (params);
		}
	}


	/**
	 * Each forwarding method checks both fields because a page may hold only a list panel, only an
	 * article panel, or both after updatePanel adds one.
	 */
	public void refreshFavorites ()
	{
		if (this.secondaryPanel != null)
		{
			this.secondaryPanel.refreshFavorites ();
		}
		if (this.pagePanel != null)
		{
			this.pagePanel.refreshFavorites ();
		}
	}


	public void restoreSearchText ()
	{
		if (this.secondaryPanel != null)
		{
			this.secondaryPanel.restoreSearchText ();
		}
		if (this.pagePanel != null)
		{
			this.pagePanel.refreshToolbar ();
		}
	}


	public void refreshHistory ()
	{
		if (this.secondaryPanel != null)
		{
			this.secondaryPanel.refreshHistory ();
		}
	}


	public void selectId (Integer id)
	{
		if (this.secondaryPanel != null)
		{
			this.secondaryPanel.selectId (id);
		}
	}


	/**
	 * Creates the article panel on the first call; later calls reuse it, either cross-fading the
	 * web view when the panel is visible or reloading it and sliding it back in when it was
	 * hidden.
	 */
	public void updatePanel (Integer index, String query)
	{
		ViewPropertyAnimator animator;
		AnimatorListenerAdapter listener;

		if (this.pagePanel == null)
		{
			this.pagePanel = new ArticleLayout ();
			this.pagePanel.article = new ArticleData (index, 3, app, activity);
			this.pagePanel.setup (app, callback, activity, this);
			// Added after the existing children, so it sits to the right of the list panel.
			this.container.addView (this.pagePanel.root, this.container.getChildCount ());
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.pagePanel.root.getLayoutParams ();
			// Takes its weight from the pager adapter instead of 1, so its share of the width
			// alongside the list panel follows the tab setting.
			params.weight = this.callback.getTabWeight ();
			params.width = 0;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			this.pagePanel.root.setLayoutParams (params);

			DisplayMetrics metrics = new DisplayMetrics ();
			Display display = activity.getWindowManager ().getDefaultDisplay ();
			display.getMetrics (metrics);
			int displayWidth = metrics.widthPixels;
			// Starting one full screen width to the right puts the panel off-screen, so it slides
			// in from the right edge over half the animation duration.
			this.pagePanel.root.setTranslationX ((float) displayWidth);
			animator = this.pagePanel.root.animate ().translationX ((float) 0).setDuration (activity.animationDuration / 2);
			listener = new AnimatorListenerAdapter ()
			{
				@Override
				public void onAnimationEnd (Animator animation)
				{
					DictionaryFragment.this.pagePanel.root.setTranslationX (0);
					DictionaryFragment.this.callback.updateNavButtons ();
				}

			};

		}
		else
		{
			this.pendingArticleId = index;
			if ((this.pagePanel.root.getVisibility () == View.VISIBLE))
			{
				// Shifting 50 px and fading out takes a quarter of the duration, and the fade back
				// in takes another quarter, so a reload lasts as long as a slide; with a duration
				// of 400 each phase runs 100 ms.
				animator = this.pagePanel.webView.animate ().translationX (50).alpha (0).setDuration (activity.animationDuration / 4);
				listener = new AnimatorListenerAdapter ()
				{
					@Override
					public void onAnimationEnd (Animator animation)
					{
						DictionaryFragment.this.pagePanel.article = new ArticleData (DictionaryFragment.this.pendingArticleId, 3, DictionaryFragment.this.app, DictionaryFragment.this.activity);
						DictionaryFragment.this.pagePanel.loadArticle ();
						DictionaryFragment.this.pagePanel.webView.animate ().translationX (0).alpha (1).setDuration (DictionaryFragment.this.activity.animationDuration / 4).setListener (new AnimatorListenerAdapter ()
						{
							@Override
							public void onAnimationEnd (Animator animation)
							{
								DictionaryFragment.this.pagePanel.webView.setTranslationX (0);
								DictionaryFragment.this.pagePanel.webView.setAlpha (1);

								DictionaryFragment.this.callback.updateNavButtons ();
							}

						});
					}

				};
			}
			else
			{
				// The article is loaded before the panel is shown, so the slide reveals new
				// content rather than the old one.
				this.pagePanel.article = new ArticleData (this.pendingArticleId, 3, DictionaryFragment.this.app, DictionaryFragment.this.activity);
				this.pagePanel.loadArticle ();
				this.pagePanel.root.setVisibility (View.VISIBLE);

				// Offset by the panel's own width, which it kept while hidden only if it had been
				// laid out before.
				this.pagePanel.root.setTranslationX (this.pagePanel.root.getWidth ());
				animator = this.pagePanel.root.animate ().translationX ((float) 0).setDuration (activity.animationDuration / 2);
				listener = new AnimatorListenerAdapter ()
				{
					@Override
					public void onAnimationEnd (Animator animation)
					{
						DictionaryFragment.this.pagePanel.root.setTranslationX (0);
						DictionaryFragment.this.callback.updateNavButtons ();
					}

				};
			}
		}

		// The listener is attached after the branch; ViewPropertyAnimator starts on the next
		// frame, so it is in place before the animation can end.
		animator.setListener (listener);
	}


	/**
	 * Slides the list panel off to the left or back in, only when both panels exist, and saves the
	 * new state to the database.
	 */
	public void toggleSlide ()
	{
		ViewPropertyAnimator animator;
		AnimatorListenerAdapter listener;

		DisplayMetrics metrics = new DisplayMetrics ();
		Display display = activity.getWindowManager ().getDefaultDisplay ();
		display.getMetrics (metrics);
		final int displayWidth = metrics.widthPixels;

		if ((this.pagePanel != null) && (this.secondaryPanel != null))
		{
			if (this.showingSecond)
			{
				this.showingSecond = false;
				this.pagePanel.toolbar.animateNavIcon ();
				this.secondaryPanel.layout.setVisibility (View.VISIBLE);
				// Starts one screen width to the left, so the list panel slides in from the left
				// edge.
				this.secondaryPanel.layout.setTranslationX (-displayWidth);
				animator = this.secondaryPanel.layout.animate ().translationX (0).setDuration (activity.animationDuration / 2);
				listener = new AnimatorListenerAdapter ()
				{
					@Override
					public void onAnimationEnd (Animator animation)
					{
						DictionaryFragment.this.secondaryPanel.layout.setTranslationX (0);
					}

				};
			}
			else
			{
				this.showingSecond = true;
				this.pagePanel.toolbar.animateNavIcon ();
				animator = this.secondaryPanel.layout.animate ().translationX (-displayWidth).setDuration (activity.animationDuration / 2);
				listener = new AnimatorListenerAdapter ()
				{
					@Override
					public void onAnimationEnd (Animator animation)
					{
						DictionaryFragment.this.secondaryPanel.layout.setVisibility (View.GONE);
						// Resetting the translation after hiding leaves the panel at its rest
						// position for the next show.
						DictionaryFragment.this.secondaryPanel.layout.setTranslationX (0);
					}

				};
			}

			animator.setListener (listener);

			// Saved as soon as the slide starts, not when it ends, so the stored flag matches
			// showingSecond even if the animation is interrupted.
			this.app.database.updateStateArticle (this.pageIndex, this.pagePanel.article.id, this.pagePanel.article.word, this.showingSecond);
		}
	}


	/**
	 * Hides the article panel by sliding it right by its own width and brings the list panel back;
	 * both branches end with showingSecond false and the article panel gone.
	 */
	public void swapPanels ()
	{
		ViewPropertyAnimator animator;
		AnimatorListenerAdapter listener;

		if ((this.pagePanel != null) && (this.secondaryPanel != null))
		{
			if (this.showingSecond)
			{
				animator = this.pagePanel.root.animate ().translationX (this.pagePanel.root.getWidth ()).setDuration (activity.animationDuration / 2);
				listener = new AnimatorListenerAdapter ()
				{
					@Override
					public void onAnimationEnd (Animator animation)
					{
						DictionaryFragment.this.showingSecond = false;
						DictionaryFragment.this.pagePanel.toolbar.updateNavIcon ();
						DictionaryFragment.this.pagePanel.root.setTranslationX (0);
						DictionaryFragment.this.secondaryPanel.layout.setVisibility (View.VISIBLE);
						// The list panel starts offset by the article panel's width, measured
						// before that panel is set to GONE, and then slides in from the left.
						DictionaryFragment.this.secondaryPanel.layout.setTranslationX (-DictionaryFragment.this.pagePanel.root.getWidth ());
						DictionaryFragment.this.pagePanel.root.setVisibility (View.GONE);

						DictionaryFragment.this.secondaryPanel.layout.animate ().translationX (0).setDuration (DictionaryFragment.this.activity.animationDuration / 2).setListener (new AnimatorListenerAdapter ()
						{
							@Override
							public void onAnimationEnd (Animator animation)
							{
								DictionaryFragment.this.secondaryPanel.layout.setTranslationX (0);
								DictionaryFragment.this.callback.updateNavButtons ();
							}

						});
					}

				};
			}
			else
			{
				animator = this.pagePanel.root.animate ().translationX (this.pagePanel.root.getWidth ()).setDuration (activity.animationDuration / 2);
				listener = new AnimatorListenerAdapter ()
				{
					@Override
					public void onAnimationEnd (Animator animation)
					{
						DictionaryFragment.this.showingSecond = false;
						DictionaryFragment.this.pagePanel.toolbar.updateNavIcon ();
						DictionaryFragment.this.pagePanel.root.setTranslationX (0);
						DictionaryFragment.this.pagePanel.root.setVisibility (View.GONE);
						DictionaryFragment.this.secondaryPanel.layout.setVisibility (View.VISIBLE);
						// Here the list panel was already on screen, so it appears at once with no
						// second animation.
						DictionaryFragment.this.secondaryPanel.layout.setTranslationX (0);
						DictionaryFragment.this.callback.updateNavButtons ();
					}

				};
			}

			animator.setListener (listener);
		}
	}


	public void onThemeChanged ()
	{
		Log.i ("EVO THEME", "Layout: themeChanged");

		if (this.secondaryPanel != null)
		{
			this.secondaryPanel.onThemeChanged ();
		}
		if (this.pagePanel != null)
		{
			this.pagePanel.onThemeChanged ();
		}
	}


	/**
	 * Returns the view built in setupPanels; calling this first would return null.
	 */
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return this.rootView;
	}
	
}
