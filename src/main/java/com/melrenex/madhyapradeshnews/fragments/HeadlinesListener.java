/*
 * Click handler that swaps the activity's content frame for a headline news fragment. The new
 * fragment is titled from the headline_news string under the FRAGMENT_TITLE key, which the screens
 * read in their title helpers.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melrenex.madhyapradeshnews.HeadlineNewsFragment;
import com.melrenex.madhyapradeshnews.R;

class HeadlinesListener implements View.OnClickListener {

    final RateAppFragment fragment;

    HeadlinesListener(RateAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putString("FRAGMENT_TITLE", fragment.getResources().getString(R.string.headline_news));
        Fragment headlineFragment = new HeadlineNewsFragment();
        headlineFragment.setArguments(data);
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        // Adding the transaction to the back stack lets the back button return to the screen that
        // held the click.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, headlineFragment)
                .addToBackStack(null)
                .commit();
    }
}
