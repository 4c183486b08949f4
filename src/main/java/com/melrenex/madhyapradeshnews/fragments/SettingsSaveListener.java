package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

/**
 * Forwards every click to the owner's save action, passing the clicked view through.
 */
class SettingsSaveListener implements View.OnClickListener {
    final ApplicationSettingsFragment owner;

    SettingsSaveListener(ApplicationSettingsFragment parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View view) {
        // The view is passed through unchanged, so saveSettings gets the button that was clicked.
        this.owner.saveSettings(view);
    }
}
