/*
 * Shows the share screen. It inflates the layout, caches the host activity, finds the title and
 * message views, sets the activity title from the FRAGMENT_TITLE argument and sizes the text from
 * stored settings. onCreateView orders these steps because applySettings creates the settings
 * store that applyTextSizes reads, and both need the context from initContext. The start and stop
 * hooks pair the analytics activity reports, and resume and configuration changes call the base
 * class's rotateAds.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.Context;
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

public class ShareAppFragment extends NavigationFragment {

    private Context context = null;
    private TextView titleView = null;
    private TextView messageView = null;
    private NewsDataStore settings = null;

    private void initContext() {
        this.context = this.getActivity();
    }

    /**
     * Besides setting the title, this creates the settings store. It must run before
     * applyTextSizes, or that step finds settings null and applies only the typeface.
     */
    private void applySettings() {
        String title = getArguments().getString("FRAGMENT_TITLE");
        this.getActivity().setTitle(title);
        settings = new NewsDataStore(context);
    }

    private void applyTextSizes() {
        FontUtils.applyTypeface(context, messageView);
        if (settings != null) {
            if (settings != null) {

                // text_size is parsed as an integer, so a missing or non-numeric value throws
                // NumberFormatException. A value of 16 gives the title 16 and the message 12
                // scaled pixels.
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
                R.layout.submenu_fragment_share_application, container,
                false);
        initContext();
        titleView = (TextView) rootView
                .findViewById(R.id.tvShareApplicationTitle);
        messageView = (TextView) rootView
                .findViewById(R.id.tvShareApplicationMessage);
        shareApp();
        applySettings();
        applyTextSizes();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void startTracking() {
        String appName = this.getResources().getString(R.string.app_name);
        String fragmentName = this.getResources().getString(R.string.menu_share_app);
        String trackingID = this.getResources().getString(R.string.ga_trackingId);
        // Each start makes a fresh tracker. Its screen name joins the app name and the share menu
        // label with a colon.
        Tracker tracker = GoogleAnalytics.getInstance(this.getActivity()).newTracker(trackingID);
        tracker.setScreenName(appName + " : " + fragmentName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        GoogleAnalytics.getInstance(this.getActivity()).reportActivityStart(this.getActivity());
    }

    void stopTracking()  {
        GoogleAnalytics.getInstance(this.getActivity()).reportActivityStop(this.getActivity());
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
        // Pairs with the activity start report made in onStart.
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
