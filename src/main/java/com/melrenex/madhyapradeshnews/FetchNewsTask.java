/*
 * Loads the favourites list from the fragment's database on a background thread. It stores the
 * list in the static FavouriteNewsFragment.newsArray that the list adapter reads, shows or hides
 * the empty-state text, and then refreshes the adapter and closes the progress dialog.
 */
package com.melrenex.madhyapradeshnews;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import org.json.JSONArray;

class FetchNewsTask extends AsyncTask<Void, Integer, JSONArray> {
	final FavouriteNewsFragment fragment;

	FetchNewsTask(FavouriteNewsFragment l) {
		super();
		this.fragment = l;
	}
	
	@Override
	protected JSONArray doInBackground(Void... params) {
		return fetchNews(params);
	}
	
	@Override
	protected void onPostExecute(JSONArray result) {
		showResults(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	protected JSONArray fetchNews(Void... params) {
        // Runs on the background thread, and onPostExecute hands its result to showResults.
        return fragment.newsDatabase.getNewsList();
	} 

	protected void reportProgress(Integer... values) {
		 super.onProgressUpdate(values);
	}

	protected void showResults(JSONArray result) {
		super.onPostExecute(result);
		// newsArray is assigned before any view work, so getCount sees the new size even when the
		// fragment has no activity.
		FavouriteNewsFragment.newsArray = result;	
		if (result != null) {
			if (result.length() > 0) {
				fragment.defaultTextView.setVisibility(View.INVISIBLE);
			} else {
				fragment.defaultTextView.setVisibility(View.VISIBLE);
				// A section left before its list arrived has no view to show the message on.
				if (fragment.getView() != null)
					Snackbar.make(fragment.getView(), fragment.getResources().getString(R.string.general_no_records), Snackbar.LENGTH_LONG)
		    		.setAction("Action", null).show();
			}
		} else {
			fragment.defaultTextView.setVisibility(View.VISIBLE);
		}
		// Without an activity there is nothing to post to, so only the progress dialog is closed.
		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
		} else {
			fragment.dismissProgressDialog();
		}
	}
}
