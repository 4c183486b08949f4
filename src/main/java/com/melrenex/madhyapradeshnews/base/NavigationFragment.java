/*
 * Fragment superclass that supplies shared services: AdMob banner and interstitial ads gated by a
 * "displayAds" preference, a network check, share and feedback intents, a name-to-fragment
 * factory, and helpers for time strings shaped like "9:30 PM". Ad state is static, so the banner,
 * the interstitial and the rotation counter are shared across every instance. onCreate starts
 * loading an interstitial. rotateAds shows banners until adInterval of them have been counted and
 * then switches to an interstitial. The lifecycle callbacks pause, resume and destroy the current
 * banner.
 */
package com.melrenex.madhyapradeshnews.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melrenex.madhyapradeshnews.EnglishNewsFragment;
import com.melrenex.madhyapradeshnews.FavouriteNewsFragment;
import com.melrenex.madhyapradeshnews.HeadlineNewsFragment;
import com.melrenex.madhyapradeshnews.LatestNewsFragment;
import com.melrenex.madhyapradeshnews.NewsPaperFragment;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.fragments.AboutUsFragment;
import com.melrenex.madhyapradeshnews.fragments.AddNewPaperFragment;
import com.melrenex.madhyapradeshnews.fragments.ApplicationSettingsFragment;
import com.melrenex.madhyapradeshnews.fragments.ContactUsFragment;
import com.melrenex.madhyapradeshnews.fragments.FeedbackFragment;
import com.melrenex.madhyapradeshnews.fragments.MoreAppsFragment;
import com.melrenex.madhyapradeshnews.fragments.RateAppFragment;
import com.melrenex.madhyapradeshnews.fragments.TermsOfUseFragment;
import com.melrenex.madhyapradeshnews.fragments.UpgradeFragment;

@SuppressWarnings("deprecation")
public class NavigationFragment extends Fragment implements com.google.android.gms.ads.purchase.InAppPurchaseListener {
  
    /**
     * Number of banner displays counted before rotateAds switches to an interstitial.
     */
    final int adInterval = 8;
    /**
     * Static, so the count carries across fragment instances; showBannerAd increments it and
     * rotateAds resets it.
     */
    private static int adCounter = 0;
    private static String adTag = null;
    private static AdView bannerAd = null;
    /**
     * Package-visible so InterstitialAdListener can show it once loaded; each load replaces it
     * with a new object.
     */
    static InterstitialAd interstitialAd = null;
	// container holding the banner ad
	private RelativeLayout adContainer = null;
    
    private void initAds() {    	
        if(this.isAdsEnabled()) {
        	this.loadInterstitialAd();
        }
    }
    
    /**
     * Reads "displayAds" from the private preferences file named by AppConfig.adInfoKey and
     * defaults to false. It calls getActivity(), so the fragment must be attached.
     */
    public Boolean isAdsEnabled() {
    	SharedPreferences pref = getActivity().getSharedPreferences(AppConfig.adInfoKey, Context.MODE_PRIVATE);
    	return pref.getBoolean("displayAds", false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate; getActivity() is already available here because a fragment
    	// is attached before onCreate.
    	this.initAds();
    	super.onCreate(savedInstanceState);
    }
    
    protected void rotateAds() {

    	// Example: starting at 0, eight calls show banners and raise the counter to 8, and the
    	// ninth shows an interstitial and resets it to 0. With ads disabled the counter never
    	// rises, so this path never requests an interstitial.
    	if(adCounter >= this.adInterval) {
    		this.showInterstitialAd(false);
    		adCounter = 0;
    	}
    	else {
    		this.showBannerAd();
    	}
    }
    
    /**
     * Each enabled call adds a new full-size container, aligned to the bottom, to the activity's
     * content and places a fresh smart banner in it, sized to wrap its content, then starts
     * loading the banner.
     */
    protected void showBannerAd () {
        if(this.isAdsEnabled()) {          
            adCounter++;
            RelativeLayout.LayoutParams containerLayoutParams;
    	
            adContainer = new RelativeLayout(getActivity());
            adContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
            containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            
            // addContentView layers the container over the existing content instead of replacing
            // it.
            getActivity().addContentView(adContainer, containerLayoutParams);
            
            // The previous banner is destroyed and hidden before the static field is overwritten,
            // so the lifecycle callbacks act only on the newest banner.
            if(bannerAd != null) {
	            if (bannerAd.isEnabled() && bannerAd != null) {
	                bannerAd.destroy();
	                bannerAd.setVisibility(View.GONE);
	            }  
            }
            
            bannerAd = new AdView(getActivity());
            bannerAd.setAdSize(AdSize.SMART_BANNER);        
            bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner_add_publish_id));        
            

          	adContainer.addView(bannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.setVisibility(View.VISIBLE);
            bannerAd.loadAd(adRequest);      
        }   
    }
    
    /**
     * Starts loading an interstitial with no ad listener attached, so nothing shows it when the
     * load finishes; showInterstitialAd shows it later if it is ready by then.
     */
    protected void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setInAppPurchaseListener(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_add_publish_id));
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitial);
    }
    
     /**
      * With ads on and an interstitial present, it shows the ad if loaded and otherwise requests a
      * new one. Either way it then attaches an InterstitialAdListener, which shows a pending ad
      * once it loads. When finishOnClose is true, that listener also finishes the activity after
      * the ad closes or fails to load. With ads off or no interstitial, finishOnClose finishes the
      * activity immediately.
      */
     protected void showInterstitialAd(boolean finishOnClose) {
            
        if(this.isAdsEnabled() && interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                 interstitialAd.show();
            } 
            else {
               /* Interstitial not loaded yet: request a new one */
               interstitialAd = new InterstitialAd(getActivity());
               interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_add_publish_id));
               AdRequest adRequestInterstitial = new AdRequest.Builder().build();
               interstitialAd.loadAd(adRequestInterstitial);
            }
            interstitialAd.setAdListener(new InterstitialAdListener(this, finishOnClose));   
        }
        else {
        	if(finishOnClose) {
        		this.getActivity().finish();
        	}
        }
    }
        
    /**
     * Required by InAppPurchaseListener; purchase requests are ignored.
     */
    @Override
    public void onInAppPurchaseRequested(com.google.android.gms.ads.purchase.InAppPurchase event) {
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// The banner is static, so this resumes whichever banner any instance created last.
		if(bannerAd != null) {
			bannerAd.resume();
		}
	}
    
    @Override
    public void onPause() {
        // Pauses the banner before super.onPause, the reverse of onResume's order.
        if(bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        // Because bannerAd is static, this destroys the banner no matter which instance created
        // it.
        if(bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
   
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
	/**
	 * Returns true only when an active network exists and reports connected. Any exception, such
	 * as getActivity() returning null for a detached fragment, yields false.
	 */
	public boolean isNetworkAvailable() {		
		ConnectivityManager mgr;
		NetworkInfo info;
		boolean hasNetwork = false;
		
		try {
			mgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			info = mgr.getActiveNetworkInfo();

			if(info != null && info.isConnected()) {
				hasNetwork = true;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return hasNetwork;
	}
   

	/**
	 * The shared text is the google_play_link string followed by the package name. If either
	 * lookup throws, the chooser still opens, just without text.
	 */
	public void shareApp() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);	
		shareIntent.setType("text/plain");
		try {
			shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.google_play_link) + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.menu_share_app)));     
	}
	
    /**
     * The subject resource is a format string filled with app_name through String.format;
     * sendEmail's result is not used.
     */
    public void sendFeedback() {
        Bundle data = new Bundle();
        data.putString("email_to_send", getResources().getString(R.string.feedback_email_to_send));
        data.putString("email_subject", String.format(getResources().getString(R.string.feedback_email_subject),getResources().getString(R.string.app_name)));
        data.putString("email_body", getResources().getString(R.string.feedback_email_body));
        this.sendEmail(data);
    }
    
    public void onItemSelected(String menuItemName) {
  
    }

    /**
     * Builds a message/rfc822 send intent from the bundle keys email_to_send, email_subject and
     * email_body, then opens a chooser titled with the subject. Returns false only when
     * ActivityNotFoundException is thrown.
     */
    @SuppressWarnings("deprecation")
	protected boolean sendEmail(Bundle emailData) {
            boolean state = true;
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{ emailData.getString("email_to_send")});
            i.putExtra(Intent.EXTRA_SUBJECT, emailData.getString("email_subject"));
            i.putExtra(Intent.EXTRA_TEXT   , emailData.getString("email_body"));
            try {
                 startActivity(Intent.createChooser(i, emailData.getString("email_subject")));
            } catch (android.content.ActivityNotFoundException ex) {
                 state = false;
            }
            
            return state;
    }   
    
    /**
     * Matches the name case-insensitively, creates the matching fragment and sets its
     * FRAGMENT_TITLE argument from a string resource. An unknown name such as "Settings" falls
     * back to HeadlineNewsFragment with the headline title, so null is never returned. A null name
     * throws on equalsIgnoreCase.
     */
    public Fragment createFragment(String targetFragment) {
        Fragment fragment;
        Bundle args  = new Bundle();
        
        if(targetFragment.equalsIgnoreCase("CEnglishNewsFragment")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
			fragment = new EnglishNewsFragment();
        }
        else if(targetFragment.equalsIgnoreCase("CHeadlineNewsFragment")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
			fragment = new HeadlineNewsFragment();
        }
        else if(targetFragment.equalsIgnoreCase("CLatestNewsFragment")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.latest_news));
			fragment = new LatestNewsFragment();
        }
        else if(targetFragment.equalsIgnoreCase("CMyFavouritesNewsFragment")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.my_favourite));
			fragment = new FavouriteNewsFragment();
        }
        else if(targetFragment.equalsIgnoreCase("CWebNewsFragment")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.web_news));
			fragment = new NewsPaperFragment();
        }
        else if(targetFragment.equalsIgnoreCase("AboutUs")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_about));
			fragment = new AboutUsFragment();
        }
        else if(targetFragment.equalsIgnoreCase("AddNewPaper")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_add_new_paper));
			fragment = new AddNewPaperFragment();
        }
        else if(targetFragment.equalsIgnoreCase("ApplicationSettings")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_application_settings));
			fragment = new ApplicationSettingsFragment();
        }
        else if(targetFragment.equalsIgnoreCase("MoreApplication")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_more_apps));
			fragment = new MoreAppsFragment();
        }
        else if(targetFragment.equalsIgnoreCase("ContactUs")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_contact_us));
			fragment = new ContactUsFragment();
        }
        else if(targetFragment.equalsIgnoreCase("Feedback")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_feedback));
			fragment = new FeedbackFragment();
        }
        else if(targetFragment.equalsIgnoreCase("RateApplication")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_rate_app));
			fragment = new RateAppFragment();
        }
        else if(targetFragment.equalsIgnoreCase("TermsOfUse")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_terms_of_use));
			fragment = new TermsOfUseFragment();
        }
        else if(targetFragment.equalsIgnoreCase("UpgradeApplication")) {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.menu_upgrade));
			fragment = new UpgradeFragment();
        }
        else {
        	args.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
			fragment = new HeadlineNewsFragment();
        }
			
        fragment.setArguments(args);
        
        return fragment;
    }
    
    /**
     * Splits a string such as "9:30 PM" on the space and the colon into hour "9", minutes "30" and
     * amOrpm "PM". A null input returns null, and a string without a space or a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public Bundle parseTime(String time) {
        String hours = null;
        String minutes = null;
        String amOrPm = null;
        Bundle times = null;
        
        if(time != null) {
            String[] tempStr = time.split(" ");
            amOrPm = tempStr[1];
            hours = tempStr[0].split(":")[0];
            minutes = tempStr[0].split(":")[1];
            times = new Bundle();
            times.putString("hour", hours);
            times.putString("minutes", minutes);
            times.putString("amOrpm", amOrPm);
        }
        return times;
    }
    
    /**
     * Returns 1 through 11 unchanged and maps every other value, including 0 and 12, to 0; for
     * example 7 stays 7 and 12 becomes 0.
     */
    public int normalizeHour(int hour) {
        int retVale = 0;
        switch(hour) {
            case 1:
                retVale = 1;
                break;
            case 2:
                retVale = 2;
                break;
            case 3:
                retVale = 3;
                break;
            case 4:
                retVale = 4;
                break;
            case 5:
                retVale = 5;
                break;
            case 6:
                retVale = 6;
                break;
            case 7:
                retVale = 7;
                break;
            case 8:
                retVale = 8;
                break;
            case 9:
                retVale = 9;
                break;
            case 10:
                retVale = 10;
                break;
            case 11:
                retVale = 11;
                break;
            default:
                break;
        }
        return retVale;
    }
    
    /**
     * Maps quarter-hour minutes to an index: 15 gives 1, 30 gives 2, 45 gives 3, and 0 or any
     * other value gives 0.
     */
    public int minuteToIndex(int minute) {
        int retVale = 0;
        switch(minute) {
            case 15:
                retVale = 1;
                break;
            case 30:
                retVale = 2;
                break;
            case 45:
                retVale = 3;
                break;
            default:
                break;
        }
        return retVale;
    }
    
    /**
     * "PM" in any case gives 1, while "AM" or any other text gives 0; a null argument throws
     * NullPointerException.
     */
    public int amPmToIndex(String amOrpm) {
        int retVale = 0; //for AM        
        if(amOrpm.equalsIgnoreCase("AM")) {
            retVale = 0;
        }
        else {
            if(amOrpm.equalsIgnoreCase("PM")) {
                retVale = 1;                
            }             
        }
        return retVale;
    }
    
    /**
     * Rebuilds the time string with one part replaced; part is "Hour", "Minute" or "AmOrPm",
     * compared case-insensitively. For example ("9:30 PM", "45", "Minute") gives "9:45 PM". An
     * unknown part or a null time returns an empty string, and a malformed time throws as
     * parseTime does.
     */
    public String replaceTimePart(String time, String value, String part) {
        String newTime = "";
        String hours = null;
        String minutes = null;
        String amOrPm = null;
        if(time != null) {
            String[] tempStr = time.split(" ");
            amOrPm = tempStr[1];
            hours = tempStr[0].split(":")[0];
            minutes = tempStr[0].split(":")[1];
            
            if(part.equalsIgnoreCase("Hour")) {
                newTime = value + ":" + minutes + " " + amOrPm;
            }
            else {
                if(part.equalsIgnoreCase("Minute")) {
                    newTime = hours + ":" + value + " " + amOrPm;
                }
                else {
                    if(part.equalsIgnoreCase("AmOrPm")) {
                        newTime = hours + ":" + minutes + " " + value;
                    }
                }
            }
        }
        return newTime;
    }
}
