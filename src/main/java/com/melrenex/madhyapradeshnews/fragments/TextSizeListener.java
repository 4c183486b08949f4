/*
 * Keeps the large, medium and small text-size buttons exclusive by setting all three on each
 * click, matched by resource entry name. Only the buttons change here: saveSettings stores the
 * matching AppConfig size, and applyTextSizes uses it when the view is next created.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

class TextSizeListener implements View.OnClickListener {

    final ApplicationSettingsFragment owner;

    TextSizeListener(ApplicationSettingsFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        try {
            String resourceName = v.getResources().getResourceEntryName(v.getId());

        if(resourceName.equalsIgnoreCase("radioButtonLarge")) {
            owner.largeButton.setChecked(true);
            owner.mediumButton.setChecked(false);
            owner.smallButton.setChecked(false);
        }
        else if(resourceName.equalsIgnoreCase("radioButtonMedium")) {
            owner.largeButton.setChecked(false);
            owner.mediumButton.setChecked(true);
            owner.smallButton.setChecked(false);
            }
        else if(resourceName.equalsIgnoreCase("radioButtonSmall")) {
            owner.largeButton.setChecked(false);
            owner.mediumButton.setChecked(false);
            owner.smallButton.setChecked(true);
            }
    }
        catch(Exception e) {
        }
}
}
