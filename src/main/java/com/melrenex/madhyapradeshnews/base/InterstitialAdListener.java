package com.melrenex.madhyapradeshnews.base;

import android.content.Intent;

/**
 * Listener that acts on interstitial events and may finish the owner's activity.
 */
class InterstitialAdListener extends com.google.android.gms.ads.AdListener {
	
	final NavigationFragment owner;
	final boolean finishOnClose;
   /* Keeps the owning fragment and whether its activity
	* should be finished once the ad is done.
	*/
	InterstitialAdListener(NavigationFragment fragment, boolean finishOnCloseApplication) {
		super();
		owner = fragment;
		finishOnClose = finishOnCloseApplication;
	}
	
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		// Uses the static interstitialAd in NavigationFragment, so it acts on the newest one, not
		// necessarily the one that raised this event.
		owner.interstitialAd.show();
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		// On a load failure with finishOnClose set, the activity is still finished.
		if(finishOnClose) {
			owner.getActivity().finish();
		}
	}
	
	@Override
	public void onAdClosed() {
		if(finishOnClose) {
			/* Send the user to the home screen and finish the activity */
			Intent intent = new Intent(Intent.ACTION_MAIN);
		    intent.addCategory(Intent.CATEGORY_HOME);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    // Finishes first and then starts the home screen; the fragment must still be attached
		    // for startActivity to work.
		    owner.getActivity().finish();
		    owner.startActivity(intent);
		}
	}

}
