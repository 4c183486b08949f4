package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

/**
 * Click handler that keeps exactly one of the five feed radio buttons on the owning settings
 * fragment checked, since they are not grouped by a RadioGroup.
 */
class RadioSelectionListener implements View.OnClickListener {
    final ApplicationSettingsFragment owner;

    RadioSelectionListener(ApplicationSettingsFragment parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View view) {
        // Any failure, such as a view without a resource id, is swallowed and leaves the checks
        // unchanged.
        try {
            // Dispatches on the resource entry name rather than the id, so a renamed layout id
            // silently stops matching any branch.
            String rbName = view.getResources().getResourceEntryName(view.getId());
            // Each branch clears the other four buttons explicitly; adding a sixth button means
            // updating every branch.
            if (rbName.equalsIgnoreCase("radioButtonHeadlines")) {
                this.owner.headlinesRadioButton.setChecked(true);
                this.owner.latestRadioButton.setChecked(false);
                this.owner.webNewsRadioButton.setChecked(false);
                this.owner.englishNewsRadioButton.setChecked(false);
                this.owner.favoritesRadioButton.setChecked(false);
            } else if (rbName.equalsIgnoreCase("radioButtonLatest")) {
                this.owner.headlinesRadioButton.setChecked(false);
                this.owner.latestRadioButton.setChecked(true);
                this.owner.webNewsRadioButton.setChecked(false);
                this.owner.englishNewsRadioButton.setChecked(false);
                this.owner.favoritesRadioButton.setChecked(false);
            } else if (rbName.equalsIgnoreCase("radioButtonWebNews")) {
                this.owner.headlinesRadioButton.setChecked(false);
                this.owner.latestRadioButton.setChecked(false);
                this.owner.webNewsRadioButton.setChecked(true);
                this.owner.englishNewsRadioButton.setChecked(false);
                this.owner.favoritesRadioButton.setChecked(false);
            } else if (rbName.equalsIgnoreCase("radioButtonEnglishNews")) {
                this.owner.headlinesRadioButton.setChecked(false);
                this.owner.latestRadioButton.setChecked(false);
                this.owner.webNewsRadioButton.setChecked(false);
                this.owner.englishNewsRadioButton.setChecked(true);
                this.owner.favoritesRadioButton.setChecked(false);
            } else if (rbName.equalsIgnoreCase("radioButtonFavorites")) {
                this.owner.headlinesRadioButton.setChecked(false);
                this.owner.latestRadioButton.setChecked(false);
                this.owner.webNewsRadioButton.setChecked(false);
                this.owner.englishNewsRadioButton.setChecked(false);
                this.owner.favoritesRadioButton.setChecked(true);
            }
        } catch (Exception e) {
        }
    }
}
