/*
 * Posted to the UI thread by onPause; it invalidates the fragment's adapter data and does nothing
 * while the adapter is still null.
 */
package com.melrenex.madhyapradeshnews;

class AdapterInvalidateRunnable implements Runnable {
    final NewsPaperFragment fragment;

    AdapterInvalidateRunnable(NewsPaperFragment parent) {
        super();
        fragment = parent;
    }

    @Override
    public synchronized void run() {
        if (fragment.adapter == null)
            return;
        fragment.adapter.notifyDataSetInvalidated();
    }
}
