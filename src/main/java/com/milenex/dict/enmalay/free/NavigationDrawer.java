/*
 * Builds the navigation drawer menu as a list of strings and maps clicks to screens or actions.
 * populateItems fills the list and records each entry's position in an index field; the adapter
 * reads those fields to pick a row icon and the click listener reads them to pick an action.
 * Fields left at -1 never match, because list positions start at 0. The constructor wires the
 * adapter and listener to the list view before populating it.
 */
package com.milenex.dict.enmalay.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

public class NavigationDrawer
{
	private final MainActivity activity;
	private final MyApplication app;
	MenuAdapter adapter;
	ArrayList items;
	DrawerLayout drawer;
	ListView menuList;
	/**
	 * Each index is an Integer compared with an int position, so == unboxes and compares numeric
	 * values.
	 */
	Integer firstIndex = -1;
	Integer secondIndex = -1;
	Integer thirdIndex = -1;
	Integer homeIndex = -1;
	Integer dictIndex = -1;
	Integer fourthIndex = -1;
	Integer fifthIndex = -1;
	Integer sixthIndex = -1;
	Integer settingsIndex = -1;
	Integer seventhIndex = -1;
	Integer eighthIndex = -1;
	Integer ninthIndex = -1;
	Integer privacyIndex = -1;
	Integer rateIndex = -1;
	private class MenuClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick (AdapterView<?> parent, View view, int position, long id)
		{
			// The drawer closes before the action runs, whatever entry was tapped.
			NavigationDrawer.this.drawer.closeDrawer (NavigationDrawer.this.menuList);

			// Separate if statements rather than else-if; populateItems gives each entry a
			// distinct position, so at most one branch runs.
			if (position == NavigationDrawer.this.homeIndex)
			{
				NavigationDrawer.this.activity.showHome ();
			}
			if (position == NavigationDrawer.this.dictIndex)
			{
				NavigationDrawer.this.activity.showDictionary ();
			}
			if (position == NavigationDrawer.this.settingsIndex)
			{
				Intent intent = new Intent (NavigationDrawer.this.app, SettingsActivity.class);
				// Started for a result with request code 0, which the activity's result handling
				// receives when the settings screen closes.
				NavigationDrawer.this.activity.startActivityForResult (intent, 0);
			}
			if (position == NavigationDrawer.this.privacyIndex)
			{
				Intent privacyPolicy = new Intent (Intent.ACTION_VIEW);
				privacyPolicy.setData (Uri.parse ("http://dictapp.example/privacy-policy/"));
				NavigationDrawer.this.activity.startActivity (privacyPolicy);
			}
			if (position == NavigationDrawer.this.rateIndex)
			{
				// The preference editor is passed so the helper can store what the user chose in
				// the rating dialog.
				NavigationDrawer.this.ratingHelper.showRateDialog (NavigationDrawer.this.activity, NavigationDrawer.this.app.prefs.edit ());
			}
		}

	}

	public class MenuAdapter extends ArrayAdapter
	{
		public MenuAdapter (Context context, int resource, ArrayList items)
		{
			super (context, resource, items);
		}


		@Override
		public View getView (int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call, so text colour, size and icon always reflect
			// the current theme and settings.
			View rowView = NavigationDrawer.this.activity.getLayoutInflater ().inflate (R.layout.row_menu, parent, false);
			TextView menuText = (TextView) rowView.findViewById (R.id.menuText);
			menuText.setText ((String) NavigationDrawer.this.items.get (position));
			menuText.setTextColor (NavigationDrawer.this.activity.getResources ().getColor (NavigationDrawer.this.activity.theme.primaryTextColor));
			menuText.setTextSize (NavigationDrawer.this.activity.settings.textSize);

			if (position == NavigationDrawer.this.homeIndex)
			{
				// The dark icon is chosen when the theme is not in light mode, and the light icon
				// otherwise.
				menuText.setCompoundDrawablesWithIntrinsicBounds (!NavigationDrawer.this.activity.theme.lightMode ? R.drawable.home_dark : R.drawable.home_light, 0, 0, 0);
			}

			if (position == NavigationDrawer.this.dictIndex)
			{
				menuText.setCompoundDrawablesWithIntrinsicBounds (!NavigationDrawer.this.activity.theme.lightMode ? R.drawable.book_dark : R.drawable.book_light, 0, 0, 0);
			}
			if (position == NavigationDrawer.this.settingsIndex)
			{
				menuText.setCompoundDrawablesWithIntrinsicBounds (!NavigationDrawer.this.activity.theme.lightMode ? R.drawable.tool_dark : R.drawable.tool_light, 0, 0, 0);
			}

			if (position == NavigationDrawer.this.privacyIndex)
			{
				if (!NavigationDrawer.this.activity.theme.lightMode)
				{
					menuText.setCompoundDrawablesWithIntrinsicBounds (R.drawable.info_dark, 0, 0, 0);
				}
				else
				{
					menuText.setCompoundDrawablesWithIntrinsicBounds (R.drawable.info_light, 0, 0, 0);
				}
			}

			if (position == NavigationDrawer.this.rateIndex)
			{
				if (!NavigationDrawer.this.activity.theme.lightMode)
				{
					menuText.setCompoundDrawablesWithIntrinsicBounds (R.drawable.info_dark, 0, 0, 0);
				}
				else
				{
					menuText.setCompoundDrawablesWithIntrinsicBounds (R.drawable.info_light, 0, 0, 0);
				}
			}

			// The gap between icon and text is given in pixels, not density-independent units.
			menuText.setCompoundDrawablePadding (16);
			return rowView;
		}
	}

	/**
	 * Initialized before the constructor body runs, so it already exists when a click arrives.
	 */
	RatePromptHelper ratingHelper = new RatePromptHelper ();

	public NavigationDrawer (MainActivity activity, MyApplication app, DrawerLayout drawerLayout, ListView listView)
	{
		this.app = app;
		this.drawer = drawerLayout;
		this.menuList = listView;
		this.activity = activity;

		this.items = new ArrayList ();

		this.drawer.setDrawerShadow (R.drawable.ic_drawer, Gravity.START);
		// The adapter must exist before populateItems runs, since populateItems notifies it.
		this.adapter = new MenuAdapter (app, R.layout.row_menu, this.items);
		this.menuList.setAdapter (this.adapter);
		this.menuList.setOnItemClickListener (new MenuClickListener ());

		this.populateItems ();
	}


	/**
	 * Rebuilds the menu from scratch; calling it again after a language change refreshes the
	 * strings.
	 */
	public void populateItems ()
	{
		this.firstIndex = -1;
		this.secondIndex = -1;
		this.thirdIndex = -1;
		this.homeIndex = -1;
		this.dictIndex = -1;
		this.fourthIndex = -1;
		this.fifthIndex = -1;
		this.sixthIndex = -1;
		this.settingsIndex = -1;
		this.seventhIndex = -1;
		this.eighthIndex = -1;
		this.ninthIndex = -1;
		this.privacyIndex = -1;
		this.rateIndex = -1;

		this.items.clear ();
		this.items.add (this.app.getString (R.string.page_home));
		// Each index is read as size minus one right after its add, so the entries get 0 to 4 in
		// this order, and reordering the adds keeps indexes and labels in step.
		this.homeIndex = this.items.size () - 1;
		this.items.add (this.app.getString (R.string.menu_title));
		this.dictIndex = this.items.size () - 1;
		this.items.add (this.app.getString (R.string.menu_settings));
		this.settingsIndex = this.items.size () - 1;
		this.items.add (this.app.getString (R.string.menu_privacy));
		this.privacyIndex = this.items.size () - 1;
		this.items.add (this.app.getString (R.string.menu_rate));
		this.rateIndex = this.items.size () - 1;

		// The adapter wraps this same list, so it must be told the contents changed for the list
		// view to redraw.
		adapter.notifyDataSetChanged ();
	}


}
