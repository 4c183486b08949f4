/*
 * Click handler for the upgrade button. It calls openStorePage on its fragment, which logs an
 * event and opens the store listing.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

class UpgradeListener implements View.OnClickListener {

    final UpgradeFragment upgradeFragment;

    UpgradeListener(UpgradeFragment upgradeFragment){
        this.upgradeFragment = upgradeFragment;
    }

    @Override
    public void onClick(View view) {
        upgradeFragment.openStorePage();
    }
}
