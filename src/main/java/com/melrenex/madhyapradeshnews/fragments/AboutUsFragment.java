/*
 * Builds the about screen. It inflates a layout, fills the message with a formatted description of
 * the app, sets the activity title from the FRAGMENT_TITLE argument and sizes the text from stored
 * settings. onCreateView runs applyViews first because every later step reads the context, views
 * and settings store that it caches. The start and stop lifecycle hooks pair the analytics
 * activity reports. Resume and configuration changes call the base class's rotateAds.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.util.FontUtils;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;

public class AboutUsFragment extends NavigationFragment {

    private Context context = null;
    private TextView titleView = null;
    private TextView messageView = null;
    private NewsDataStore settings = null;

    /**
     * Caches the host activity as the context, looks up both text views and creates the settings
     * store from that context. The other helpers called in onCreateView read these fields.
     */
    private void applyViews(View rootView) {
        this.context = this.getActivity();
        titleView = (TextView) rootView
                .findViewById(R.id.tvAboutTitle);
        messageView = (TextView) rootView
                .findViewById(R.id.tvAboutUsMessage);
        settings = new NewsDataStore(context);
    }

    private void setTitle() {
        // Reads the title given by whoever created this fragment. getArguments must be non-null,
        // so the fragment has to be built with setArguments.
        String title = getArguments().getString("FRAGMENT_TITLE");
        this.getActivity().setTitle(title);
    }

    private void applySettings() {
        FontUtils.applyTypeface(context, messageView);
        if (settings != null) {
            if (settings != null) {

                // text_size is parsed as an integer, so a missing or non-numeric value throws
                // NumberFormatException. With text_size 18 the title gets 18 and the message 18 -
                // 4 = 14, in scaled pixels.
                Bundle appSettings = settings.getAppSettings();
                if (appSettings != null) {
                    titleView
                            .setTextSize(Integer.parseInt(appSettings
                                    .getString("text_size")));
                    messageView.setTextSize(Integer.parseInt(appSettings
                            .getString("text_size")) - 4);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.submenu_fragment_about_us, container, false);
        applyViews(rootView);
        showAppDetails();
        setTitle();
        applySettings();
        return rootView;
    }

    private void showAppDetails() {
        String appDetails = null;
        String version = null;
        // The app name is formatted before the package lookup. If that lookup throws
        // NameNotFoundException, appDetails is already set and the message still shows.
        try {
            appDetails = String.format(getString(R.string.about_details),
                    getResources().getString(R.string.app_name));
            version = String.format(
                    getString(R.string.application_version),
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        messageView.setText(appDetails);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void startTracking() {
        String appName = this.getResources().getString(R.string.app_name);
        String fragmentName = this.getResources().getString(R.string.menu_about);
        String trackingID = this.getResources().getString(R.string.ga_trackingId);
        // Each start makes a new tracker. The screen name joins the app name and the about menu
        // label with a colon.
        Tracker tracker = GoogleAnalytics.getInstance(this.getActivity()).newTracker(trackingID);
        tracker.setScreenName(appName + " : " + fragmentName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        GoogleAnalytics.getInstance(this.context).reportActivityStart(this.getActivity());
    }

    void stopTracking()  {
        GoogleAnalytics.getInstance(this.context).reportActivityStop(this.getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        this.startTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.rotateAds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.stopTracking();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.rotateAds();
    }
}
