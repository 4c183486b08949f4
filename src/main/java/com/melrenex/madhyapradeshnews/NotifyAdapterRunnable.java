/*
 * Posted to the UI thread by FetchNewsTask. It refreshes the favourites adapter only while the
 * fragment is added, and always closes the progress dialog.
 */
package com.melrenex.madhyapradeshnews;

class NotifyAdapterRunnable implements Runnable {
	
	final FetchNewsTask task;

	NotifyAdapterRunnable(FetchNewsTask task) {
		this.task = task;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public synchronized void run() {
		if (task.fragment.adapter != null && task.fragment.isAdded()) {
			task.fragment.adapter.notifyDataSetChanged();
		}
		task.fragment.dismissProgressDialog();
	}
}
