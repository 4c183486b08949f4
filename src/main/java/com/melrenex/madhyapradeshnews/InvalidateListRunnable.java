/*
 * Tells the favourites adapter that its data is invalid, and does nothing when there is no
 * adapter; onPause posts it to the UI thread.
 */
package com.melrenex.madhyapradeshnews;

class InvalidateListRunnable implements Runnable 
{
	final FavouriteNewsFragment fragment;
	
	InvalidateListRunnable(FavouriteNewsFragment f) {
		fragment = f;
	}
	
	@Override
	public synchronized void run() {
		if(fragment.adapter != null)
			fragment.adapter.notifyDataSetInvalidated();
	}
}
