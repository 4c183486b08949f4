/*
 * Posted by onMessage after a reply parses; it tells the adapter its data changed, and skips when
 * there is no adapter or the fragment is detached.
 */
package com.melrenex.madhyapradeshnews;

class AdapterRefreshRunnable implements Runnable {
    final NewsPaperFragment fragment;

    AdapterRefreshRunnable(NewsPaperFragment parent) {
        super();
        fragment = parent;
    }

    @Override
    public synchronized void run() {
        if (fragment.adapter == null || !fragment.isAdded())
            return;
        fragment.adapter.notifyDataSetChanged();
    }
}
