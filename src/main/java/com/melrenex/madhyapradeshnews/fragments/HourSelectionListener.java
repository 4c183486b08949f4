/*
 * Rewrites the hour part of the reminder time text when the user picks from the hour spinner. The
 * entry at the chosen position in time_hours goes through the fragment's replaceTimePart with the
 * key "Hour", and the view shows the returned string.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.melrenex.madhyapradeshnews.R;

class HourSelectionListener implements AdapterView.OnItemSelectedListener {

    final ApplicationSettingsFragment owner;

    HourSelectionListener(ApplicationSettingsFragment owner) {
        this.owner = owner;
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        try {
            // The first selection event only sets hourSelected, so the time restored from settings
            // is kept; any exception leaves the text unchanged.
            if (owner.hourSelected) {
                String hour = owner.getResources().getStringArray(R.array.time_hours)[position];
                String newsReminderTimeString = owner.newsReminderTimeView.getText().toString();
                newsReminderTimeString = owner.replaceTimePart(newsReminderTimeString, hour, "Hour");
                owner.newsReminderTimeView.setText(newsReminderTimeString);
            }

            owner.hourSelected = true;
        }
        catch(Exception e) {
        }
    }
    
    public void onNothingSelected(AdapterView parent) {

    }
}
