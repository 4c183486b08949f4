/*
 * Turns a category selection into a smooth scroll of the English screen's view pager; that pager
 * must already be set when a selection arrives.
 */
package com.melrenex.madhyapradeshnews;

import com.melrenex.madhyapradeshnews.sharing.CategoryChangeListener;

class EnglishPagerForwarder implements CategoryChangeListener {

    final EnglishNewsFragment screen;

    EnglishPagerForwarder(EnglishNewsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCategorySelected(int position) {
        screen.viewPager.setCurrentItem(position, true);
    }
}
