/*
 * Renders each row of a ListLayout's result list. Each row gets text from listLayout.texts, size,
 * font and colors from the activity's settings and theme, and a trailing icon for structure rows.
 * The texts list is handed to ArrayAdapter, so the row count follows that list, while getView
 * reads listLayout.texts and ids directly by position.
 */
package com.milenex.dict.enmalay.free;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ResultAdapter extends ArrayAdapter
{

    MyApplication app;
    MainActivity activity;

    ListLayout listLayout;

    public ResultAdapter(MyApplication a, MainActivity act, ListLayout list, int resourceId, ArrayList texts)
    {
        super(a, resourceId, texts);
        listLayout = list;
        app = a;
        activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView is reused and only inflated when null, so every attribute below
        // must be set on each call.
        View view = convertView;
        if(view == null){
        view = activity.getLayoutInflater().inflate(R.layout.list_item_1, parent, false);
        }

        TextView text = (TextView)view.findViewById(R.id.listItemText);
        text.setText((CharSequence)listLayout.texts.get(position));

        float ft = activity.settings.textSize;
        text.setTextSize(ft);
        // The row equal to listLayout.selectedPosition gets the divider background and all other
        // rows get the tab background.
        text.setBackgroundResource(position == listLayout.selectedPosition ? activity.theme.dividerBackgroundRes : activity.theme.tabBackgroundRes);
        text.setTypeface(activity.settings.customFont ? activity.customTypeface : Typeface.DEFAULT);
        text.setTextColor(app.getResources().getColor(activity.theme.primaryTextColor));
        // Padding equals the text size rounded, but halves above 30. For example, size 20 gives 20
        // and size 36 gives 18.
        int ft2 = Math.round(activity.settings.textSize);
        if (activity.settings.textSize > 30)
        {
            ft2 = Math.round(activity.settings.textSize / 2);
        }
        text.setPadding(ft2,ft2,ft2,ft2);


        if ((Integer)listLayout.ids.get(position) > 100000000) {

            text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, activity.theme.altNavIcons ? R.drawable.ds : R.drawable.reference_nav_icon, 0);
            text.setCompoundDrawablePadding(3);
        }
        else{
            // Clearing the drawable is needed because a recycled view may still carry the icon
            // from a structure row.
            text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);

        }

        return view;
    }
}
