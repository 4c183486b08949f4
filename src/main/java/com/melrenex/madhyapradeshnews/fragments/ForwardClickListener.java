package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

/**
 * Forwards every click to the owner's save action, passing the clicked view through.
 */
class ForwardClickListener implements View.OnClickListener {
    final ApplicationSettingsFragment owner;

    ForwardClickListener(ApplicationSettingsFragment parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View view) {
        this.owner.saveSettings(view);
    }
}
