/*
 * Keeps a stack of DictionaryFragment pages for the activity's ViewPager, like browser history.
 * tabs holds the pages in order and currentIndex is the visible one. addLayout truncates
 * everything after a given page, appends a new fragment, saves state to the database and moves the
 * pager. stepBack, stepForward and goHome only move currentIndex. The remaining methods fan theme,
 * favorites, history and layout events out to the fragments, and keep the navigation buttons and
 * icons in sync. init must run first: it sets activity and app, and creates page 0 when tabs is
 * empty.
 */
package com.milenex.dict.enmalay.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Index into tabs of the visible page. Each change is followed by viewPager.setCurrentItem so
     * the two stay in step.
     */
    public Integer currentIndex = 0;
    MainActivity activity;
    MyApplication app;
    /**
     * panelType resolved on the previous updateIcons call. A difference from the new type decides
     * whether the icons animate.
     */
    Integer lastLevel = 0;
    ArrayList tabs = new ArrayList();

    public void layoutChanged
            ()
    {
        Log.i("EVO","TabsPagerAdapter layoutChanged");

        // Loops over every tab to restore its search text, then refreshes the navigation buttons.
        for (int x = 0; x < tabs.size(); x++) {
            ((DictionaryFragment) tabs.get(x)).restoreSearchText();
        }


        updateNavButtons();
    }

    /**
     * Disabled buttons are also faded to alpha 0.3. For example, with 3 tabs at index 1 both
     * previous and next are enabled, while at index 2 next is disabled.
     */
    public void updateNavButtons()
    {
        if (canStepBack()) {
            activity.backButton.setEnabled(true);
            activity.backButton.setAlpha(1f);
        }
        else
        {
            activity.backButton.setEnabled(false);
            activity.backButton.setAlpha(0.3f);
        }

        if (currentIndex >= 1) {
            activity.previousButton.setEnabled(true);
            activity.previousButton.setAlpha(1f);
        }
        else
        {
            activity.previousButton.setEnabled(false);
            activity.previousButton.setAlpha(0.3f);
        }

        if (currentIndex < tabs.size() - 1) {
            activity.nextButton.setEnabled(true);
            activity.nextButton.setAlpha(1f);
        }
        else
        {
            activity.nextButton.setEnabled(false);
            activity.nextButton.setAlpha(0.3f);
        }
    }

    /**
     * Tabs without a pagePanel are skipped. Width 0 with a weight lets the parent LinearLayout
     * split the space by weight instead of by measured width.
     */
    public void updateTabWeights()
    {

        Float wt = getTabWeight();
        int x = 0;
        while (x < tabs.size()) {
            if (((DictionaryFragment)tabs.get(x)).pagePanel != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((DictionaryFragment)tabs.get(x)).pagePanel.root.getLayoutParams();
                layoutParams.weight = wt;
                layoutParams.width = 0;
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((DictionaryFragment)tabs.get(x)).pagePanel.root.setLayoutParams(layoutParams);
            }
            x++;
        }
    }

    /**
     * Returns whether the back action was handled. At index 0 it is handled only in split view
     * with a visible page panel, by swapping panels; otherwise false lets the caller handle back
     * itself.
     */
    public boolean stepBack()
    {
        Log.i("EVO","TabsPagerAdapter stepBack");

        if (currentIndex.equals(0)) {
            if (activity.settings.splitView) {
                if ((((DictionaryFragment)tabs.get(0)).pagePanel != null) && (((DictionaryFragment)tabs.get(0)).pagePanel.root.getVisibility() == View.VISIBLE)) {
                    ((DictionaryFragment)tabs.get(0)).swapPanels();
                    return true;
                }
            }

            return false;

        } else {
            currentIndex--;
            activity.viewPager.setCurrentItem(currentIndex);
        }

        return true;
    }

    public void stepForward()
    {
        Log.i("EVO","TabsPagerAdapter stepForward");

        // Already on the last page: nothing to move to.
        if (currentIndex >= tabs.size() - 1) {
            return;
        }
        currentIndex++;
        activity.viewPager.setCurrentItem(currentIndex);
    }

    public void themeChanged()
    {
        Log.i("EVO THEME","TabsPagerAdapter themeChanged");

        for (int x = 0; x < tabs.size(); x++) {
            ((DictionaryFragment) tabs.get(x)).onThemeChanged();

        }
    }

    @Override
    public int getCount() {

        return tabs.size();
    }

    /**
     * Fragments whose pageIndex is negative or beyond tabs.size() get POSITION_NONE, so the pager
     * drops them after clearForward. For example, after truncating to 2 tabs a fragment with
     * pageIndex 3 is removed.
     */
    @Override
    public int getItemPosition(Object object)
    {
        DictionaryFragment pageLayout = (DictionaryFragment) object;
        if (pageLayout.pageIndex >= 0) {
            if (pageLayout.pageIndex >= tabs.size()) {
                return POSITION_NONE;
            }
            return pageLayout.pageIndex;
        }
        return POSITION_NONE;
    }

    public TabsPagerAdapter(FragmentManager fm) {
        // With this behavior only the current fragment reaches the resumed state; the other pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }


    @Override
    public Fragment getItem(int position) {
        return (Fragment)tabs.get(position);
    }


    /**
     * pageIndex is the page the new one follows, and it must lie between -1 and tabs.size()-1. For
     * example, 4 tabs and pageIndex 1: clearForward leaves 2 tabs and the new page lands at index
     * 2. init passes -1, which removes nothing and puts the first page at index 0.
     */
    public void addLayout(Integer targetLevel, Integer articleId, String articleCase, String searchText, Integer pageIndex, Integer scrollPosition)
    {
        Log.i("EVO","TabsPagerAdapter addLayout id " + articleId);



        currentIndex = pageIndex;

        clearForward(currentIndex);

        currentIndex = currentIndex + 1;
        DictionaryFragment newLayout = new DictionaryFragment();
        tabs.add(newLayout);

        ((DictionaryFragment)tabs.get(currentIndex)).setupPanels(targetLevel, articleId, articleCase, scrollPosition, currentIndex, searchText, activity, app, this);

        // State is saved before the pager is notified and moved to the new page.
        app.database.saveState(currentIndex, targetLevel, articleId, articleCase, searchText);
        notifyDataSetChanged();
        activity.viewPager.setCurrentItem(currentIndex);
    }

    public void updateIcons()
        {

            // An article page (panelType 3) takes the type of the page before it, so the icons
            // follow the list that opened it. This needs currentIndex of at least 1 in that case.
            Integer newLevel = ((DictionaryFragment)tabs.get(currentIndex)).panelType;
            if (newLevel.equals(3)) {
                newLevel = ((DictionaryFragment)tabs.get(currentIndex - 1)).panelType;
            }

        // When the type changes, each affected button shrinks to scaleY 0 in half the animation
        // duration, swaps its image at the end, then grows back in the other half. Favorites and
        // history are checked separately, so both can animate at once.
        if (!lastLevel.equals(newLevel)) {
            if (newLevel.equals(1)) {
                activity.favoritesButton.animate()
                        .scaleY(0)
                        .setDuration(activity.animationDuration / 2)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.favoritesButton.setImageResource(R.drawable.favorite_nav_active);
                                activity.favoritesButton.animate()
                                        .scaleY(1)
                                        .setDuration(activity.animationDuration/ 2)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.favoritesButton.setScaleY(1);
                            }
                        });;
                            }
                        });
            } else if (lastLevel.equals(1)) {
                activity.favoritesButton.animate()
                        .scaleY(0)
                        .setDuration(activity.animationDuration / 2)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                        if (activity.theme.altNavIcons) {

                            activity.favoritesButton.setImageResource(R.drawable.favorite_nav_equator);
                        } else {
                            activity.favoritesButton.setImageResource(R.drawable.favorite_nav_empty);

                        }
                                activity.favoritesButton.animate()
                                        .scaleY(1)
                                        .setDuration(activity.animationDuration/ 2)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.favoritesButton.setScaleY(1);
                            }
                        });;
                            }
                        });

            }


            if (newLevel.equals(2)) {
                activity.historyButton.animate()
                        .scaleY(0)
                        .setDuration(activity.animationDuration / 2)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.historyButton.setImageResource(R.drawable.reference_nav_active);
                                activity.historyButton.animate()
                                        .scaleY(1)
                                        .setDuration(activity.animationDuration/ 2)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.historyButton.setScaleY(1);
                            }
                        });;
                            }
                        });
            } else if (lastLevel.equals(2)) {
                activity.historyButton.animate()
                        .scaleY(0)
                        .setDuration(activity.animationDuration / 2)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                        if (activity.theme.altNavIcons) {
                            activity.historyButton.setImageResource(R.drawable.reference_nav_equator);
                        } else {

                        activity.historyButton.setImageResource(R.drawable.reference_nav_empty);
                        }
                    activity.historyButton.animate()
                                        .scaleY(1)
                                        .setDuration(activity.animationDuration/ 2)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.historyButton.setScaleY(1);
                            }
                        });;
                            }
                        });

            }


        } // lastLevel != newLevel
        else {
            if (newLevel.equals(1)) {
                activity.favoritesButton.setImageResource(R.drawable.favorite_nav_active);

                if (activity.theme.altNavIcons) {
                    activity.historyButton.setImageResource(R.drawable.reference_nav_equator);
                } else {
                    activity.historyButton.setImageResource(R.drawable.reference_nav_empty);

                }

            } else
            if (newLevel.equals(2)) {
                activity.historyButton.setImageResource(R.drawable.reference_nav_active);
                if (activity.theme.altNavIcons) {
                    activity.favoritesButton.setImageResource(R.drawable.favorite_nav_equator);
                } else {
                    activity.favoritesButton.setImageResource(R.drawable.favorite_nav_empty);
                }

            } else {
                if (!activity.theme.altNavIcons) {
                    activity.favoritesButton.setImageResource(R.drawable.favorite_nav_empty);
                    activity.historyButton.setImageResource(R.drawable.reference_nav_empty);
                } else {
                activity.favoritesButton.setImageResource(R.drawable.favorite_nav_equator);
                activity.historyButton.setImageResource(R.drawable.reference_nav_equator);
                }
            }

        }

        // Recorded for the next call's comparison.
        lastLevel = newLevel;

    }

    /**
     * Keeps the first fromId+1 tabs. For example, fromId 1 on 4 tabs leaves 2. A negative fromId
     * removes nothing.
     */
    public void clearForward(Integer fromId)
    {
        Log.i("EVO","TabsPagerAdapter clearForward level " + fromId);

        while (tabs.size() > fromId + 1 && fromId >= 0) {
            tabs.remove(tabs.size() - 1);
        }

        notifyDataSetChanged();
    }

    /**
     * Every fragment is told to refresh; each fragment decides whether its own list needs
     * rebuilding.
     */
    public void setFavoritesRefreshRequired()
    {
        Log.i("EVO","TabsPagerAdapter setFavoritesRefreshRequired");

        for (int x = 0 ; x < tabs.size(); x++) {
            ((DictionaryFragment)tabs.get(x)).refreshFavorites();
        }
    }

    /**
     * 1.7 applies only to split view in landscape. Every other case returns 1.
     */
    public Float getTabWeight()
    {
        Float wt = 1f;
        if (activity.settings.splitView) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                wt = 1f;
            } else {
                wt = 1.7f;
            }

        } else {
            wt = 1f;
        }

        return wt;
    }

    /**
     * Returns to page 0 without removing forward pages, slides page 0 back if it shows its second
     * panel, and writes searchStr into its search field only when non-empty, so "" keeps the old
     * text.
     */
    public void goHome(String searchStr)
    {
        Log.i("EVO","TabsPagerAdapter goHome");
        if (currentIndex > 0) {
            currentIndex = 0;
            activity.viewPager.setCurrentItem(currentIndex);
        }

        if (((DictionaryFragment)tabs.get(0)).showingSecond) {
            ((DictionaryFragment)tabs.get(0)).toggleSlide();
        }

        Log.i("EVOSEARCH","TabsPagerAdapter goHome - CLEARING search field");
        if (!searchStr.equals(""))
            ((DictionaryFragment) tabs.get(0)).secondaryPanel.searchPanel.searchField.setText(searchStr);

    }

    public void setHistoryRefreshRequired()
    {
        Log.i("EVO","TabsPagerAdapter setHistoryRefreshRequired");
        for (int x = 0 ; x < tabs.size(); x++) {
            ((DictionaryFragment)tabs.get(x)).refreshHistory();
        }
    }

    /**
     * Mirrors stepBack: true from index 1 onward, or in split view when page 0's page panel is
     * visible.
     */
    public Boolean canStepBack()
    {
        if (activity.settings.splitView) {
            if (currentIndex >= 1) {
                return true;
            }
            if (((DictionaryFragment)tabs.get(0)).pagePanel != null) {
            if ((((DictionaryFragment)tabs.get(0)).pagePanel.root.getVisibility() == View.VISIBLE)) {
                return true;
            }
            }
            return false;

        } else {
            if (currentIndex >= 1) {
                return true;
            }
            return false;

        }
    }


    /**
     * Creating the first page here only when tabs is empty avoids adding a second root page if
     * init runs again.
     */
    public void init(MyApplication a, MainActivity act) {
        app = a;
        activity = act;
        if (tabs.size() == 0)
            addLayout(0, 0, activity.getString(R.string.search), "", -1, 0);

    }
}
