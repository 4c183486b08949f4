/*
 * Rewrites the minute part of the reminder time text when the user picks from the minute spinner.
 * The entry at the chosen position in time_minutes goes through the fragment's replaceTimePart
 * with the key "Minute", and the result is shown.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.melrenex.madhyapradeshnews.R;

class MinuteSelectionListener implements AdapterView.OnItemSelectedListener {

    final ApplicationSettingsFragment owner;

    MinuteSelectionListener(ApplicationSettingsFragment owner) {
        this.owner = owner;
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        try {
            // The first selection event only sets minuteSelected, so the restored time isn't
            // overwritten; exceptions are caught and the text stays as it was.
            if (owner.minuteSelected) {
                String minute = owner.getResources().getStringArray(R.array.time_minutes)[position];
                String newsReminderTimeString = owner.newsReminderTimeView.getText().toString();
                newsReminderTimeString = owner.replaceTimePart(newsReminderTimeString, minute, "Minute");
                owner.newsReminderTimeView.setText(newsReminderTimeString);
            }

            owner.minuteSelected = true;
        }
        catch(Exception e) {
        }
    }
    
    public void onNothingSelected(AdapterView parent) {
    }
}
