/*
 * Serves fragments to a pager straight from the list given at construction, which is kept by
 * reference. getItem returns the element at that position cast to Fragment, and the page count is
 * the list size.
 */
package com.melrenex.madhyapradeshnews.sharing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter backed by a list of fragments.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private List fragments;

    public NewsPagerAdapter(FragmentManager fragmentManager, List fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment)this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
