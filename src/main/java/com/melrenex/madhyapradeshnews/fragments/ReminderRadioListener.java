/*
 * Switches the reminder on or off from its two radio buttons, setting both buttons and showing or
 * hiding the time view and the spinner layout. saveSettings reads the checked button to decide
 * between the shown time and "".
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

class ReminderRadioListener implements View.OnClickListener {

    final ApplicationSettingsFragment owner;

    ReminderRadioListener(ApplicationSettingsFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        try {
            String resourceName = v.getResources().getResourceEntryName(v.getId());

        if(resourceName.equalsIgnoreCase("radioButtonNewsReminderEnable")) {
            owner.reminderEnableButton.setChecked(true);
            owner.reminderDisableButton.setChecked(false);
            owner.newsReminderTimeView.setVisibility(View.VISIBLE);
            owner.reminderLayout.setVisibility(View.VISIBLE);
        }
        else if(resourceName.equalsIgnoreCase("radioButtonNewsReminderDisable")) {
            owner.reminderEnableButton.setChecked(false);
            owner.reminderDisableButton.setChecked(true);
            // GONE frees the spinner layout's space, while INVISIBLE keeps the time view's space
            // in the layout.
            owner.reminderLayout.setVisibility(View.GONE);
            owner.newsReminderTimeView.setVisibility(View.INVISIBLE);
        }
    }
        catch(Exception e) {
        }
}
}
