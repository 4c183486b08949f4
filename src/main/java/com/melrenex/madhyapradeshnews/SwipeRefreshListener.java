/*
 * Turns a swipe-down into a reload: it clears showProgress so no progress dialog appears, then
 * calls reloadNewsPapers, which asks the server again.
 */
package com.melrenex.madhyapradeshnews;

import android.support.v4.widget.SwipeRefreshLayout;

/*
 * SwipeRefreshListener
 *
 * Listen for "swipe-to-refresh" gesture
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NewsPaperFragment fragment;

    SwipeRefreshListener(NewsPaperFragment parent) {
        super();
        fragment = parent;
    }

    @Override
    public void onRefresh() {
        fragment.showProgress = false;
        fragment.reloadNewsPapers();
    }
}
