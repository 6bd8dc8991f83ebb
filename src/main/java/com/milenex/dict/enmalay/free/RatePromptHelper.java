/*
 * Decides when to ask the user to rate the app, and shows the prompt. showIfDue counts launches
 * and records the first launch time in the application's shared preferences. Once both thresholds
 * are met it opens showRateDialog, unless the stored dontshowagain flag is set. The dialog's three
 * buttons share the editor passed in from showIfDue: rating or refusing sets that flag for good,
 * while postponing resets the launch count so counting starts over.
 */
package com.milenex.dict.enmalay.free;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatePromptHelper {
	/**
	 * Opens the store page for this app's own package name, then sets the flag so that showIfDue
	 * returns early on every later launch. If the editor is null, only the dialog closes.
	 */
	private static void rateAndDismiss(Context context, SharedPreferences.Editor editor, Dialog dialog, View v) {
        String str = "https://play.google.com/store/apps/details?id=";
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str.concat(context.getPackageName())));
        context.startActivity(rateIntent);
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialog.dismiss();
    }

    private static void dismissForever(SharedPreferences.Editor editor, Dialog dialog, View v) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialog.dismiss();
    }

    /**
     * Resetting launch_count to zero means showIfDue needs another 30 launches before the prompt
     * can appear again. date_firstlaunch is kept, so the elapsed-time condition is already met
     * next time.
     */
    private static void remindLater(Dialog dialog, SharedPreferences.Editor editor, View v) {
        dialog.dismiss();
        if (editor != null) {
        	editor.putLong("launch_count", 0L);
        	editor.commit();
        }
    }

    public void showIfDue(MainActivity activity, MyApplication app) {
        if (!activity.rateCondition.isSatisfied(activity)) {
            return;
        }
        if (app.prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = app.prefs.edit();
        // The count is raised before the thresholds are checked, so the 30th launch itself can
        // show the dialog.
        long launchCount = app.prefs.getLong("launch_count", 0L) + 1L;
        editor.putLong("launch_count", launchCount);
        long firstLaunch = app.prefs.getLong("date_firstlaunch", 0L);
        // Zero means no first launch has been stored yet, so the current time becomes the start of
        // the waiting period.
        if (firstLaunch == 0L) {
        	firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        // at least 30 launches and three days since the first launch
        if (launchCount >= 30L && System.currentTimeMillis() >= firstLaunch + 259200000L) {
            showRateDialog(activity, editor);
        }
        // apply writes the new count and first-launch time in the background. It runs right after
        // show returns, before any button is clicked, and each button later commits its own change
        // through this same editor.
        editor.apply();
    }

    public void showRateDialog(Context context, SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.rate_prompt_title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView rateText = new TextView(context);
        rateText.setPadding(7, 7, 7, 7);
        rateText.setText(R.string.rate_prompt_text);
        layout.addView(rateText);
        Button rateButton = new Button(context);
        rateButton.setText(R.string.rate_prompt_title);
        rateButton.setOnClickListener(v -> rateAndDismiss(context, editor, dialog, v));
        layout.addView(rateButton);
        Button dontShowButton = new Button(context);
        dontShowButton.setText(R.string.dont_show_again);
        dontShowButton.setOnClickListener(v -> dismissForever(editor, dialog, v));
        layout.addView(dontShowButton);
        Button laterButton = new Button(context);
        laterButton.setText(R.string.rate_prompt_later);
        laterButton.setOnClickListener(v -> remindLater(dialog, editor, v));
        layout.addView(laterButton);
        dialog.setContentView(layout);
        dialog.show();
    }
}
