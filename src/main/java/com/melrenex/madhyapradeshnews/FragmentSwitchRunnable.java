/*
 * Moves the content area to the next news screen in a fixed cycle and sets the floating action
 * button icon to the screen that follows. The order is headline, latest, web newspapers, English,
 * favourites, then headline again. A missing or unrecognised fragment starts the cycle again at
 * headline.
 */
package com.melrenex.madhyapradeshnews;

import android.os.Bundle;
import android.support.v4.app.Fragment;

class FragmentSwitchRunnable implements Runnable
{
	final FragmentSwitchClickListener listener;
	
	FragmentSwitchRunnable(FragmentSwitchClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		
		// Classes are matched exactly with equals, so a subclass of any listed fragment falls
		// through to the headline default.
		Fragment fragment = listener.activity.getVisibleFragment();
		Bundle newBundle = new Bundle();
		
		if(fragment != null) { 
			
			if(fragment.getClass().equals(HeadlineNewsFragment.class)) {
				
				newBundle.putString("FRAGMENT_TITLE", String.format(listener.activity.getString(R.string.news_language), listener.activity.getResources().getString(R.string.latest_news)));
				fragment = new LatestNewsFragment();
				// The icon shows the screen one step further on; for example, on reaching latest
				// news it shows the web news icon.
				CMainActivity.fab.setImageResource(R.drawable.ic_webnews_transparent);
				
			} else if(fragment.getClass().equals(LatestNewsFragment.class)) {
			
				newBundle.putString("FRAGMENT_TITLE", listener.activity.getResources().getString(R.string.web_news));
				fragment = new NewsPaperFragment();
				CMainActivity.fab.setImageResource(R.drawable.ic_englishnews_transparent);
				
			} else if(fragment.getClass().equals(NewsPaperFragment.class)) {
				
				newBundle.putString("FRAGMENT_TITLE", listener.activity.getResources().getString(R.string.english_news));
				fragment = new EnglishNewsFragment();
				CMainActivity.fab.setImageResource(R.drawable.ic_favourite_news_transparent);
				
			} else if(fragment.getClass().equals(EnglishNewsFragment.class)) {
				
				newBundle.putString("FRAGMENT_TITLE", listener.activity.getResources().getString(R.string.my_favourite));
				fragment = new FavouriteNewsFragment();
				CMainActivity.fab.setImageResource(R.drawable.ic_headlines_transparent);
				
			} else if(fragment.getClass().equals(FavouriteNewsFragment.class)) {
				
				newBundle.putString("FRAGMENT_TITLE", listener.activity.getResources().getString(R.string.headline_news));
				fragment = new HeadlineNewsFragment();
				CMainActivity.fab.setImageResource(R.drawable.ic_latestnews_transparent);
				
			} else {
				
				newBundle.putString("FRAGMENT_TITLE", listener.activity.getResources().getString(R.string.headline_news));
				fragment = new HeadlineNewsFragment();
				CMainActivity.fab.setImageResource(R.drawable.ic_latestnews_transparent);
				
			}
			
		} else {
			
			newBundle.putString("FRAGMENT_TITLE", listener.activity.getResources().getString(R.string.headline_news));
			fragment = new HeadlineNewsFragment();
			CMainActivity.fab.setImageResource(R.drawable.ic_latestnews_transparent);
			
		}
		
		fragment.setArguments(newBundle);
		// This replace is not added to the back stack, unlike the timed rebuild, so the back key
		// does not step back through the cycle.
		listener.activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		
	}
}
