/*
 * Click handler for the installed version text on the upgrade screen; its onClick does nothing.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

class InstalledVersionListener implements View.OnClickListener {

    final UpgradeFragment upgradeFragment;

    InstalledVersionListener(UpgradeFragment upgradeFragment){
        this.upgradeFragment = upgradeFragment;
    }

    @Override
    public void onClick(View view) {
        //do nothing
    }
}
