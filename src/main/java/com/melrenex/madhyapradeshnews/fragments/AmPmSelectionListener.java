/*
 * Rewrites the AM/PM part of the reminder time text when the user picks from the AM/PM spinner.
 * The label at the chosen position in time_am_or_pm goes through the fragment's replaceTimePart
 * with the key "AmOrPm", and saveSettings stores whatever text results.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.melrenex.madhyapradeshnews.R;

class AmPmSelectionListener implements AdapterView.OnItemSelectedListener {

    final ApplicationSettingsFragment owner;

    AmPmSelectionListener(ApplicationSettingsFragment owner) {
        this.owner = owner;
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        try {
            // The first selection event is skipped and only sets the flag, so the time restored
            // from stored settings isn't rewritten before the user acts.
            if(owner.amPmSelected) {
                String amPm = owner.getResources().getStringArray(R.array.time_am_or_pm)[position];
                String newsReminderTimeString = owner.newsReminderTimeView.getText().toString();
                newsReminderTimeString = owner.replaceTimePart(newsReminderTimeString, amPm, "AmOrPm");
                owner.newsReminderTimeView.setText(newsReminderTimeString);
            }

            owner.amPmSelected = true;
        }
        catch(Exception e) {
        }
    }
    
    public void onNothingSelected(AdapterView parent) {
    }
}
