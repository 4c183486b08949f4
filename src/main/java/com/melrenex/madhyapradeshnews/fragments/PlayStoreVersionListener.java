/*
 * Click handler for the store version text on the upgrade screen; clicking it does nothing.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.view.View;

class PlayStoreVersionListener implements View.OnClickListener {

    final UpgradeFragment upgradeFragment;

    PlayStoreVersionListener(UpgradeFragment upgradeFragment){
        this.upgradeFragment = upgradeFragment;
    }

    @Override
    public void onClick(View view) {
        //do nothing
    }
}
