/*
 * Cancel-button handler that leaves the settings screen by asking the owner to navigate to the
 * headlines category, without calling its save action.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

import com.melrenex.madhyapradeshnews.feed.AppConfig;

class SettingsCancelListener implements View.OnClickListener {
    final ApplicationSettingsFragment owner;

    SettingsCancelListener(ApplicationSettingsFragment parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View v) {
        this.owner.navigateToSection(AppConfig.headlinesCategory);
    }
}
