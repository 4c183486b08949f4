/*
 * Timer task that rebuilds the visible news fragment from its title on each run so its contents
 * reload. It counts runs while live news exists and asks the activity to refresh news when online.
 * It runs on the timer thread, so the fragment swap is posted to the UI thread through
 * FragmentCommitRunnable, which reads the activity.currentFragment set here.
 */
package com.melrenex.madhyapradeshnews;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.TimerTask;

class FragmentRotationTask extends TimerTask
{
	final CMainActivity activity;
	/**
	 * Counts runs that found live news; it resets when the shared timer is cancelled.
	 */
	int count = 0;
	
	FragmentRotationTask(CMainActivity a) {		
		activity = a;
		count = 0;
	}
	
	@Override	
	public void run()
	{

		// With no visible fragment, nothing is rebuilt, counted or refreshed in this run.
		Fragment fragment = activity.getVisibleFragment();
		if(fragment == null) {
			return;
		}
		
		boolean rebuilt = true;
		// Only FRAGMENT_TITLE is copied into the new arguments. Titles are matched ignoring case,
		// and the latest news title is the news_language pattern filled with the latest news
		// string.
		Bundle existingBundle = fragment.getArguments();
		Bundle newBundle = new Bundle();
		
		if(existingBundle != null) {
			
			if(existingBundle.getString("FRAGMENT_TITLE") != null) {
				
				// recreate the currently shown fragment so that its contents are reloaded
				if(existingBundle.getString("FRAGMENT_TITLE").equalsIgnoreCase(activity.getResources().getString(R.string.headline_news))) {
					
					newBundle.putString("FRAGMENT_TITLE", activity.getResources().getString(R.string.headline_news));	
					activity.currentFragment = new HeadlineNewsFragment();
					activity.currentFragment.setArguments(newBundle);
					
				} else if(existingBundle.getString("FRAGMENT_TITLE").equalsIgnoreCase(String.format(activity.getString(R.string.news_language), activity.getResources().getString(R.string.latest_news)))) {
					
					newBundle.putString("FRAGMENT_TITLE", String.format(activity.getString(R.string.news_language), activity.getResources().getString(R.string.latest_news)));	
					activity.currentFragment = new LatestNewsFragment();
					activity.currentFragment.setArguments(newBundle);
					
				} else if(existingBundle.getString("FRAGMENT_TITLE").equalsIgnoreCase(activity.getResources().getString(R.string.english_news))) {
					
					newBundle.putString("FRAGMENT_TITLE", activity.getResources().getString(R.string.english_news));	
					activity.currentFragment = new EnglishNewsFragment();
					activity.currentFragment.setArguments(newBundle);
					
				} else if(existingBundle.getString("FRAGMENT_TITLE").equalsIgnoreCase(activity.getResources().getString(R.string.my_favourite))) {
					
					newBundle.putString("FRAGMENT_TITLE", activity.getResources().getString(R.string.my_favourite));	
					activity.currentFragment = new FavouriteNewsFragment();
					activity.currentFragment.setArguments(newBundle);
					
				} else {
					
					// Any other title, such as the web news one, leaves the visible fragment in
					// place.
					rebuilt = false;
				
				}	

				if(rebuilt)
					activity.runOnUiThread(new FragmentCommitRunnable(this));
			}
					
		} 
		
		if(activity.dataStore.hasLiveNewsContents()) {
			
			// Trace with live news on every run: count becomes 1, 2 and 3; on the fourth run 3 > 2
			// cancels the static refresh timer and count restarts at 1.
			if(count > 2) {
				CMainActivity.refreshTimer.cancel();
				count = 0;
			}
			count++;
		}
		
		// A refresh is still requested in the run that cancels the timer.
		if(activity.isNetworkAvailable()) {
			activity.refreshNews();
		}
	}
}
