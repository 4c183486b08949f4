package com.melrenex.madhyapradeshnews.sharing;

import android.support.v4.app.Fragment;
import android.support.v4.app.an;
import android.support.v4.app.az;

import java.util.List;

/**
 * Pager adapter backed by a list of fragments.
 */
public class NewsPagerAdapter extends az {
    /**
     * Page order equals list order; each entry is cast to Fragment when its page is requested.
     */
    private List fragments;

    public NewsPagerAdapter(an fragmentManager, List fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return (Fragment)this.fragments.get(position);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }
}
