/*
 * Asks the shared categoryListener for the page after this fragment's CATEGORY_POSIION, clamped to
 * at most categoryCount; with 5 categories, position 2 gives 3.
 */
package com.melrenex.madhyapradeshnews.sharing;

import android.view.View;

class NextCategoryClickListener implements View.OnClickListener {
    final LatestNewsFragment fragment;

    NextCategoryClickListener(LatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        int position = this.fragment.getArguments().getInt("CATEGORY_POSIION");
        ++position;
        if (position >= this.fragment.categoryCount) {
            position = this.fragment.categoryCount;
        }

        // categoryListener is static and must be set before a tap.
        LatestNewsFragment.categoryListener.onCategorySelected(position);
    }
}
