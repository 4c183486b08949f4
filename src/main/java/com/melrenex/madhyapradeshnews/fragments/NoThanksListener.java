/*
 * Leaves the upgrade screen by replacing the activity's content frame with a headline news
 * fragment, passing the headline_news string as its FRAGMENT_TITLE argument. The transaction goes
 * on the back stack, so pressing back returns to the upgrade screen.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melrenex.madhyapradeshnews.HeadlineNewsFragment;
import com.melrenex.madhyapradeshnews.R;

class NoThanksListener implements View.OnClickListener {

    final UpgradeFragment upgradeFragment;

    NoThanksListener(UpgradeFragment upgradeFragment){
        this.upgradeFragment = upgradeFragment;
    }

    @Override
    public void onClick(View view) {
        Bundle data = new Bundle();
        data.putString("FRAGMENT_TITLE", upgradeFragment.getResources().getString(R.string.headline_news));
        Fragment headlineFragment = new HeadlineNewsFragment();
        headlineFragment.setArguments(data);
        // getActivity is read at click time, so the fragment must still be attached when the
        // button is pressed.
        FragmentManager fragmentManager = upgradeFragment.getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, headlineFragment)
                .addToBackStack(null)
                .commit();
    }
}
