/*
 * Background task that applies a read-status update, described by a Bundle, to the latest news
 * fragment's store.
 */
package com.melrenex.madhyapradeshnews;

import android.os.AsyncTask;
import android.os.Bundle;

class LatestReadStatusTask extends AsyncTask<Bundle, Integer, Void>
{
	final LatestNewsFragment fragment;
	
	LatestReadStatusTask(LatestNewsFragment f) {
		fragment = f;
	}
	
	@Override
	protected Void doInBackground(Bundle... arg)
	{
		return updateReadStatus(arg);
	}

	protected Void updateReadStatus(Bundle... arg)
	{
		// Only the first bundle is used; executing with no bundle throws
		// ArrayIndexOutOfBoundsException.
		Bundle bundle = arg[0];
		fragment.newsStore.updateNewsReadStatus(bundle);
		return null;
	}	
}
