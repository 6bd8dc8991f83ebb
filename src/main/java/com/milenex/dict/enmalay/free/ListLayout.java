/*
 * Builds one list panel of a dictionary page and fills it with search results, a reference list,
 * favorites or history. The rows come from app.database cursors and go into two parallel lists,
 * texts and ids, which ResultAdapter renders. applyLevel picks the source from the tab's panelType
 * and the search text. Structure rows carry ids offset by 100000000, so a click can tell them from
 * word rows and route them either to TabsPagerAdapter.addLayout or to the current tab's panel.
 * init must run before any other method, because it creates the lists, the adapter, the views and
 * the SearchHeader that the rest of the code reads.
 */
package com.milenex.dict.enmalay.free;

import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListLayout {

    private DictionaryFragment currentTab;
    public ListView listView;
    public TextView headerText;
    public TextView emptyText;
    public LinearLayout emptyLayout;

    private MyApplication app;

    /**
     * Only its id is read, by showReferenceList, and it is passed to SearchHeader in init. init
     * calls applyLevel, which can reach showReferenceList when app.hasReferences, so this must be
     * assigned before init in that case.
     */
    public ArticleData reference;

    SearchHeader searchPanel;
    private MainActivity activity;

    /**
     * texts and ids are parallel: entry i of texts is the label shown and entry i of ids is the id
     * opened on click. Every fill method clears and adds to both together, so their sizes stay
     * equal.
     */
    public ArrayList texts;
    public ArrayList ids;
    /**
     * -1 means no checked row. ResultAdapter compares each position against this value to choose
     * the highlighted background.
     */
    Integer selectedPosition = -1;

    ResultAdapter adapter;
    LinearLayout layout;

    private TabsPagerAdapter tabsAdapter;

    /**
     * Returning false leaves the touch unconsumed, so the ListView still scrolls and delivers item
     * clicks after the search UI is dismissed.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        activity.dismissSearchUi();
        return false;
    }

    private void onListItemClick(AdapterView parent, View view, int position, long id) {
        Log.i("EVO", "ListLayout ListItemClick position " + position);
        selectedPosition = position;
        listView.setItemChecked(selectedPosition, true);

        // Ids above 100000000 are structure rows, offset in search and showReferenceList. For
        // example, structure _id 42 is stored as 100000042 and opens a new page with targetLevel
        // 0, keeping the offset id.
        if ((Integer)ids.get(position) > 100000000) {
            tabsAdapter.addLayout(0, (Integer)ids.get(position), (String)texts.get(position), "", currentTab.pageIndex, 0);
        }
        else if (activity.settings.splitView) {
            currentTab.updatePanel((Integer)ids.get(position), (String)texts.get(position));
        }
        else {
            // Without split view a word row pushes a new page with targetLevel 3 after the current
            // page index, dropping any forward pages.
            tabsAdapter.addLayout(3, (Integer)ids.get(position),  (String)texts.get(position), "", currentTab.pageIndex, 0);
        }
        activity.dismissSearchUi();
    }

    private void search() {
        Log.i("EVO", "ListLayout search " + searchPanel.searchField.getText().toString().trim());

        // The checked row and both lists are reset first, so a failed or empty search leaves an
        // empty list rather than stale rows.
        selectedPosition = -1;
        listView.clearChoices();
        String query  = searchPanel.searchField.getText().toString().trim();
        texts.clear();
        ids.clear();
        Cursor caseNameCursor;
        Boolean found = false;

        // Structure matches are added before word matches, so they appear at the top of the
        // results.
        if (app.hasReferences) {
            caseNameCursor = app.database.searchStructures(query);
            if (caseNameCursor != null) {
                if(caseNameCursor.moveToFirst()){
                    found = true;
                    int textCol = caseNameCursor.getColumnIndex("casename");
                    int idCol = caseNameCursor.getColumnIndex("_id");
                    do {
                        String text = caseNameCursor.getString(textCol);
                        // The offset separates structure ids from word ids within the single ids
                        // list; onListItemClick and ResultAdapter test for it.
                        Integer id = caseNameCursor.getInt(idCol) + 100000000;
                        texts.add(text);
                        ids.add(id);

                    } while (caseNameCursor.moveToNext());
                }
                caseNameCursor.close();
            }
        }

        Cursor caseWordCursor;
        // With references the word search always uses direction 0. Otherwise the search panel's
        // direction is used, with a full index search if _hasWordsIndex is set and a prefix search
        // if not.
        if (app.hasReferences) {
            caseWordCursor = app.database.searchWords(query, 0, app.hasReferences);
        } else if (app.database._hasWordsIndex) {
            caseWordCursor = app.database.searchWords(query,  searchPanel.direction, app.hasReferences);
        } else {
            caseWordCursor = app.database.searchWordsByPrefix(query,  searchPanel.direction);
        }


        if (caseWordCursor != null) {
            if(caseWordCursor.moveToFirst()){
                found = true;
                int textCol = caseWordCursor.getColumnIndex("caseword");
                int idCol = caseWordCursor.getColumnIndex("_id");
                do {
                    String text = caseWordCursor.getString(textCol);
                    Integer id = caseWordCursor.getInt(idCol);
                    texts.add(text);
                    ids.add(id);

                } while (caseWordCursor.moveToNext());
            }
            caseWordCursor.close();
        }

        // The adapter is notified once, after both cursors are consumed. found is true if either
        // cursor yielded at least one row.
        adapter.notifyDataSetChanged();

        if (found) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyText.setText(activity.getString(R.string.noresults));
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The search header is always refreshed, but the list is rebuilt only when this tab shows
     * favorites (panelType 1).
     */
    public void refreshFavorites()
    {
        Log.i("EVOTHEME","ListLayout favoritesRefresh");
        searchPanel.refreshFavorites();
        if (currentTab.panelType.equals(1)) {

            showFavorites();
        }
    }

    public void refreshHistory()
    {
        Log.i("EVO","ListLayout historyRefresh");
        // History is rebuilt only for a tab with panelType 2 that is not the page tabsAdapter
        // currently shows, so the visible list is not reshuffled under the user.
        if (!tabsAdapter.currentIndex.equals(currentTab.pageIndex) && currentTab.panelType.equals(2)) {
            showHistory();
        }
    }

    /**
     * Unlike search, ids here come from the dict_id column and carry no offset. They are therefore
     * treated as word ids on click.
     */
    private void showFavorites() {
        Log.i("EVO", "ListLayout showFavorites");
        texts.clear();
        ids.clear();
        selectedPosition = -1;

        Cursor c = app.database.getFavorites();
        if (c != null) {
            if(c.moveToFirst()){

                emptyLayout.setVisibility(View.GONE);

                int textCol = c.getColumnIndex("caseword");

                int idCol = c.getColumnIndex("dict_id");
                do {
                    String text = c.getString(textCol);
                    int articleId = c.getInt(idCol);

                    texts.add(text);
                    ids.add(articleId);

                } while (c.moveToNext());
            }
            else
            {
                emptyText.setText(activity.getString(R.string.nofavorites));
                emptyLayout.setVisibility(View.VISIBLE);
            }

            c.close();
        }
        else
        {
            // A null cursor gets the same empty message as a cursor with no rows.
            emptyText.setText(activity.getString(R.string.nofavorites));
            emptyLayout.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

        // After the refill, the row of the article open in this tab's page panel is checked again,
        // if that id is in the new list.
        if (currentTab.pagePanel != null) {
            selectId(currentTab.pagePanel.article.id);
        }

    }

    /**
     * Mirrors showFavorites, reading getHistory instead. Rows again use dict_id and the same
     * empty-text string.
     */
    private void showHistory() {
        Log.i("EVO", "ListLayout showHistory");
        texts.clear();
        ids.clear();
        selectedPosition = -1;

        Cursor c = app.database.getHistory();
        if (c != null) {
            if(c.moveToFirst()){

                emptyLayout.setVisibility(View.GONE);

                int textCol = c.getColumnIndex("caseword");
                int idCol = c.getColumnIndex("dict_id");
                do {
                    String text = c.getString(textCol);
                    int articleId = c.getInt(idCol);

                    texts.add(text);
                    ids.add(articleId);

                } while (c.moveToNext());
            }
            else
            {
                emptyText.setText(activity.getString(R.string.nofavorites));
                emptyLayout.setVisibility(View.VISIBLE);
            }

            c.close();
        }
        else
        {
            emptyText.setText(activity.getString(R.string.nofavorites));
            emptyLayout.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

        if (currentTab.pagePanel != null) {
            selectId(currentTab.pagePanel.article.id);
        }

    }

    private void showReferenceList() {
        Log.i("EVO", "ListLayout showReferenceList id " + reference.id.toString());
        // The empty message is hidden unconditionally, so a reference with no children shows a
        // blank list rather than a prompt.
        emptyLayout.setVisibility(View.GONE);
        texts.clear();
        ids.clear();
        selectedPosition = -1;

        // Child structures of reference.id come first, with the offset applied, followed by child
        // articles under their plain ids.
        Cursor caseNameCursor = app.database.getStructuresByParent(reference.id);
        if (caseNameCursor != null) {
            if(caseNameCursor.moveToFirst()){
                int textCol = caseNameCursor.getColumnIndex("casename");
                int idCol = caseNameCursor.getColumnIndex("_id");
                do {
                    String text = caseNameCursor.getString(textCol);
                    int id = caseNameCursor.getInt(idCol) + 100000000;

                    texts.add(text);
                    ids.add(id);

                } while (caseNameCursor.moveToNext());
            }
            caseNameCursor.close();
        }

        Cursor caseWordCursor = app.database.getArticlesByParent(reference.id);
        if (caseWordCursor != null) {
            if(caseWordCursor.moveToFirst()){
                int textCol = caseWordCursor.getColumnIndex("caseword");
                int idCol = caseWordCursor.getColumnIndex("_id");
                do {
                    String text = caseWordCursor.getString(textCol);
                    int id = caseWordCursor.getInt(idCol);

                    texts.add(text);
                    ids.add(id);

                } while (caseWordCursor.moveToNext());
            }
            caseWordCursor.close();
        }

        adapter.notifyDataSetChanged();

    }

    public void init(MyApplication newApp, TabsPagerAdapter newTabsAdapter, MainActivity a, DictionaryFragment fragment)
    {
        app = newApp;
        activity = a;
        tabsAdapter = newTabsAdapter;
        currentTab = fragment;

        Log.i("EVO","ListLayout init level " + currentTab.pageIndex.toString());

        // The order matters: the lists exist before the adapter wraps texts. searchPanel exists
        // before applyLevel reads its searchField. The listeners are attached last.
        LayoutInflater inflater = activity.getLayoutInflater();

        // don't forget to call findViewById() on the root view:
        layout = (LinearLayout) inflater.inflate(R.layout.search_panel, null, false);

        texts = new ArrayList();
        ids = new ArrayList();

        listView = (ListView) layout.findViewById(R.id.results);
        headerText = (TextView) layout.findViewById(R.id.header);
        emptyText = (TextView) layout.findViewById(R.id.emptyText);
        emptyLayout = (LinearLayout) layout.findViewById(R.id.emptyLayout);
        emptyLayout.setVisibility(View.GONE);

        adapter
                = new ResultAdapter(app,  activity, this, R.layout.list_item_1, texts);
        listView.setAdapter(adapter);

        searchPanel = new SearchHeader();
        searchPanel.initialize(tabsAdapter, activity, app, currentTab, reference);
        // Inserting at index 0 places the search header above the results inside the inflated
        // layout.
        layout.addView(searchPanel.rootView, 0);

        activity.theme.styleDrawerList(activity, ListLayout.this);

        applyLevel();

        listView.setOnTouchListener((view, event) -> {
        return ListLayout.this.onListTouch(view, event);});

        listView.setOnItemClickListener((parent, view, position, id) -> {
        onListItemClick(parent, view, position, id);});
    }

    public void restoreSearchText()
    {
        searchPanel.restoreSearchText();
    }

    /**
     * The three panelType checks are independent. Any other value, such as 3, matches none of them
     * and leaves the list unchanged.
     */
    public void applyLevel() {

        Log.i("EVO","ListLayout set on level " + currentTab.pageIndex.toString());

        if (currentTab.panelType.equals(0)) {

            // For panelType 0, an empty query or any page deeper than index 1 shows the reference
            // list (or the "do search" prompt) instead of searching. For example, pageIndex 2 with
            // "cat" typed still shows the reference list.
            if (searchPanel.searchField.getText().toString().trim().equals("") || currentTab.pageIndex > 1) {
                if (app.hasReferences) {
                    showReferenceList();
                } else {
                    texts.clear();
                    ids.clear();
                    selectedPosition = -1;
                    adapter.notifyDataSetChanged();
                    emptyText.setText(activity.getString(R.string.dosearch));
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            } else {
                search();
            }

        }

        if (currentTab.panelType.equals(1)) {
            showFavorites();
        }

        if (currentTab.panelType.equals(2)) {
            showHistory();
        }

    }

    /**
     * Linear scan that checks the first row whose id equals id by value. If none matches,
     * selectedPosition keeps its previous value, which is -1 right after a refill.
     */
    public void selectId(Integer id)
    {
        for (int x = 0 ; x < ids.size(); x++) {
            if (((Integer)ids.get(x)).equals(id)) {
                selectedPosition = x;
                listView.setItemChecked(selectedPosition, true);
                return;
            }
        }
    }

    /**
     * The header is reattached and the list restyled. notifyDataSetChanged then makes getView
     * reapply theme colors and backgrounds to the visible rows.
     */
    public void onThemeChanged()
    {
        Log.i("EVO THEME","ListLayout themeChanged");

        searchPanel.attachLayout();
        activity.theme.styleDrawerList(activity, ListLayout.this);

        adapter.notifyDataSetChanged();
    }
}
