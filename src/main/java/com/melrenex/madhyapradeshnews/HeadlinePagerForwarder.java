/*
 * Turns a category selection into a smooth scroll of the headline screen's view pager; that pager
 * is set in the first onCreateView.
 */
package com.melrenex.madhyapradeshnews;

import com.melrenex.madhyapradeshnews.sharing.CategoryChangeListener;

class HeadlinePagerForwarder implements CategoryChangeListener {

    final HeadlineNewsFragment screen;

    HeadlinePagerForwarder(HeadlineNewsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCategorySelected(int position) {
        screen.viewPager.setCurrentItem(position, true);
    }
}
