/*
 * Redraws the whole list of the fragment held by a NewsItemClickListener; it is skipped while that
 * fragment's adapter is null, as after onPause, or while the fragment is not added.
 */
package com.melrenex.madhyapradeshnews.sharing;

class NewsAdapterRefreshTask implements Runnable {
    final NewsItemClickListener itemClickListener;

    NewsAdapterRefreshTask(NewsItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public synchronized void run() {
        if (this.itemClickListener.fragment.adapter != null && this.itemClickListener.fragment.isAdded()) {
            this.itemClickListener.fragment.adapter.notifyDataSetChanged();
        }

    }
}
