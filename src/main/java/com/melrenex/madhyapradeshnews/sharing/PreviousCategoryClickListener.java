/*
 * Asks the shared categoryListener for the page before this fragment's CATEGORY_POSIION, floored
 * at 0: position 3 gives 2, and position 0 stays 0.
 */
package com.melrenex.madhyapradeshnews.sharing;

import android.view.View;

class PreviousCategoryClickListener implements View.OnClickListener {
    final LatestNewsFragment fragment;

    PreviousCategoryClickListener(LatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        int position = this.fragment.getArguments().getInt("CATEGORY_POSIION");
        --position;
        if (position <= 0) {
            position = 0;
        }

        LatestNewsFragment.categoryListener.onCategorySelected(position);
    }
}
