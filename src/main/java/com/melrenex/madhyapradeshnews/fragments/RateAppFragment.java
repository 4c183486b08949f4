/*
 * Shows the rate-the-app screen. onCreateView inflates the layout and finds the title, message and
 * two buttons, then fills the message and rate-button text with the app name. It also sets the
 * activity title from the FRAGMENT_TITLE argument and sizes the text from the stored settings.
 * bindViews runs first because it sets the context that the data store and the typefaces use, and
 * the data store must exist before text sizing. Analytics reporting starts in onStart and stops in
 * onStop, and ads are rotated on resume and on each configuration change.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.util.FontUtils;

public class RateAppFragment extends NavigationFragment {
    private Context context = null;
    private TextView ratingTitleView = null;
    private TextView ratingMessageView = null;
    private Button rateAppButton = null;
    private Button noThanksButton = null;
    String packageName = "";

    private NewsDataStore dataStore = null;

    private void bindViews(View view) {
        this.context = this.getActivity();
        this.ratingTitleView = (TextView) view.findViewById(R.id.tvApplicationRatingTitle);
        this.ratingMessageView = (TextView) view.findViewById(R.id.tvApplicationRatingMessage);
        this.rateAppButton = (Button) view.findViewById(R.id.buttonRateApplication);
        this.noThanksButton = (Button) view.findViewById(R.id.buttonNoThanks);
        // Both listeners already exist here because field initializers run when the fragment is
        // constructed.
        this.rateAppButton.setOnClickListener(this.rateClickListener);
        this.noThanksButton.setOnClickListener(this.noThanksClickListener);

        try {
            // Asks the package manager for this app's own package; a NameNotFoundException is only
            // printed and leaves packageName as the empty string.
            this.packageName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void setActivityTitle() {
        // Needs the fragment's arguments bundle to be set; its FRAGMENT_TITLE string becomes the
        // activity title.
        this.getActivity().setTitle(this.getArguments().getString("FRAGMENT_TITLE"));
    }

    View.OnClickListener rateClickListener = new RateAppListener(this);
    View.OnClickListener noThanksClickListener = new HeadlinesListener(this);

    private void applyTextSizes() {
        FontUtils.applyTypeface(this.context, this.ratingMessageView);
        FontUtils.applyTypeface(this.context, this.rateAppButton);
        FontUtils.applyTypeface(this.context, this.noThanksButton);
        // Skipped when there is no data store or no settings bundle, which keeps the layout sizes.
        // The message is four units smaller than the rest: a text_size of "18" gives 18 for the
        // title and buttons and 14 for the message. A missing or non-numeric text_size makes
        // Integer.parseInt throw NumberFormatException.
        if (this.dataStore != null && this.dataStore != null) {
            Bundle settings = this.dataStore.getAppSettings();
            if (settings != null) {
                this.ratingTitleView.setTextSize((float)Integer.parseInt(settings.getString("text_size")));
                this.ratingMessageView.setTextSize((float)(Integer.parseInt(settings.getString("text_size")) - 4));
                this.rateAppButton.setTextSize((float)Integer.parseInt(settings.getString("text_size")));
                this.noThanksButton.setTextSize((float)Integer.parseInt(settings.getString("text_size")));
            }
        }

    }

    private void initDataStore() {
        // Built from the context that bindViews stored, so it must run after bindViews;
        // checkDatabase runs on every view creation.
        this.dataStore = new NewsDataStore(this.context);
        this.dataStore.checkDatabase(this.context);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.submenu_fragment_rate_application, container, false);
        this.bindViews(view);
        this.initDataStore();
        this.setMessages();
        this.setActivityTitle();
        this.applyTextSizes();
        return view;
    }
    private void setMessages() {
        // The app name fills the single format slot of both the message string and the rate-button
        // string.
        String message = String.format(this.getResources().getString(R.string.app_rater_new_message), new Object[]{this.getResources().getString(R.string.app_name)});
        String rateText = String.format(this.getResources().getString(R.string.app_rater_rate_app), new Object[]{this.getResources().getString(R.string.app_name)});
        this.ratingMessageView.setText(message);
        this.rateAppButton.setText(rateText);
    }

    /*
    this function is called by system and we call the super class onCreate
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
    sends a screen view for this fragment to Google Analytics and starts activity reporting
     */
    void startTracking() {
        // A new tracker keyed by the ga_trackingId string is created on every start.
        com.google.android.gms.analytics.Tracker tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this.getActivity()).newTracker(this.getResources().getString(R.string.ga_trackingId));
        // The screen name is the app name and the rate-menu label joined by " : ".
        tracker.setScreenName(this.getResources().getString(R.string.app_name) + " : " + this.getResources().getString(R.string.menu_rate_app));
        tracker.send((new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()).build());
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this.context).reportActivityStart(this.getActivity());
    }

    void stopTracking() {
        // Matches the reportActivityStart in startTracking, because onStop calls this after every
        // onStart.
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this.context).reportActivityStop(this.getActivity());
    }
    /*
    called after onCreate: register for Google Analytics
     */
    public void onStart() {
        super.onStart();
        this.startTracking();
    }


    public void onResume() {
        super.onResume();
        // rotateAds is inherited; it runs on every resume and again on every configuration change.
        this.rotateAds();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
        this.stopTracking();
    }

    public void onDestroy() {
        super.onDestroy();
    }


    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.rotateAds();
    }

}
