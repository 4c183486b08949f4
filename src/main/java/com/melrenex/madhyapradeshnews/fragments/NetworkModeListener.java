/*
 * Keeps the "any time" and "Wi-Fi only" network buttons exclusive by setting both on every click;
 * saveSettings reads whichever is checked.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

class NetworkModeListener implements View.OnClickListener {

    final ApplicationSettingsFragment owner;

    NetworkModeListener(ApplicationSettingsFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        try {
            // The clicked button is identified by its resource entry name. A view with no resource
            // name throws, and that is caught silently.
            String resourceName = v.getResources().getResourceEntryName(v.getId());

        if(resourceName.equalsIgnoreCase("radioButtonAnyTime")) {
            owner.anyTimeButton.setChecked(true);
            owner.wifiOnlyButton.setChecked(false);
        }
        else if(resourceName.equalsIgnoreCase("radioButtonWiFiOnly")) {
            owner.anyTimeButton.setChecked(false);
            owner.wifiOnlyButton.setChecked(true);
          }
    }
        catch(Exception e) {
        }
}
}
