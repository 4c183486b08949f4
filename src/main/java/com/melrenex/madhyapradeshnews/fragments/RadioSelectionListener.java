/*
 * Keeps exactly one of the owner's five buttons checked. The clicked view's resource entry name,
 * compared case-insensitively, decides which of the headlines, latest, web news, English news or
 * favorites buttons is checked, and the other four are unchecked. A click from a view with any
 * other name changes nothing.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

class RadioSelectionListener implements View.OnClickListener {
    final ApplicationSettingsFragment owner;

    RadioSelectionListener(ApplicationSettingsFragment parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View view) {
        try {
            // getResourceEntryName throws Resources.NotFoundException for a view without a
            // resource id, and the empty catch below swallows that and any other exception.
            String rbName = view.getResources().getResourceEntryName(view.getId());
            // Each branch sets all five buttons, so the result does not depend on which one was
            // checked before.
            if (rbName.equalsIgnoreCase("radioButtonHeadlines")) {
                this.owner.headlinesButton.setChecked(true);
                this.owner.latestButton.setChecked(false);
                this.owner.webNewsButton.setChecked(false);
                this.owner.englishNewsButton.setChecked(false);
                this.owner.favoritesButton.setChecked(false);
            } else if (rbName.equalsIgnoreCase("radioButtonLatest")) {
                this.owner.headlinesButton.setChecked(false);
                this.owner.latestButton.setChecked(true);
                this.owner.webNewsButton.setChecked(false);
                this.owner.englishNewsButton.setChecked(false);
                this.owner.favoritesButton.setChecked(false);
            } else if (rbName.equalsIgnoreCase("radioButtonWebNews")) {
                this.owner.headlinesButton.setChecked(false);
                this.owner.latestButton.setChecked(false);
                this.owner.webNewsButton.setChecked(true);
                this.owner.englishNewsButton.setChecked(false);
                this.owner.favoritesButton.setChecked(false);
            } else if (rbName.equalsIgnoreCase("radioButtonEnglishNews")) {
                this.owner.headlinesButton.setChecked(false);
                this.owner.latestButton.setChecked(false);
                this.owner.webNewsButton.setChecked(false);
                this.owner.englishNewsButton.setChecked(true);
                this.owner.favoritesButton.setChecked(false);
            } else if (rbName.equalsIgnoreCase("radioButtonFavorites")) {
                this.owner.headlinesButton.setChecked(false);
                this.owner.latestButton.setChecked(false);
                this.owner.webNewsButton.setChecked(false);
                this.owner.englishNewsButton.setChecked(false);
                this.owner.favoritesButton.setChecked(true);
            }
        } catch (Exception e) {
        }
    }
}
