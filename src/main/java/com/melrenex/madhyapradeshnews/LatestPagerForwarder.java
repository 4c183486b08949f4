/*
 * Turns a category selection into a smooth scroll of the live news screen's view pager, which must
 * already be set by onCreateView.
 */
package com.melrenex.madhyapradeshnews;

import com.melrenex.madhyapradeshnews.sharing.CategoryChangeListener;

class LatestPagerForwarder implements CategoryChangeListener {

    final LatestNewsFragment screen;

    LatestPagerForwarder(LatestNewsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCategorySelected(int position) {
        screen.viewPager.setCurrentItem(position, true);
    }
}
