/*
 * Shows the terms of use screen. It inflates the layout, fills a message formatted with the app
 * name and the current year, shows the installed version name and sets the activity title from the
 * FRAGMENT_TITLE argument. applyViews runs first because the display step reads the context and
 * views it caches. The start and stop hooks pair the analytics activity reports under a fixed
 * screen name, and resume and configuration changes call the base class's rotateAds.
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

import java.util.Calendar;

public class TermsOfUseFragment extends NavigationFragment {

    private Context context = null;
    private TextView messageView = null;
    private TextView versionView = null;
    private TextView titleView = null;

    private void applyViews(View rootView) {
        context = this.getActivity();
        titleView = (TextView) rootView
                .findViewById(R.id.tvTermsOfUseTitle);
        messageView = (TextView) rootView
                .findViewById(R.id.tvTermsOfUseMessage);
        versionView = (TextView) rootView
                .findViewById(R.id.tvApplicationVersion);
    }

    private void setTitle() {
        String title = getArguments().getString("FRAGMENT_TITLE");
        this.getActivity().setTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.submenu_fragment_terms_of_use, null);
        applyViews(rootView);
        showTermsAndVersion();
        setTitle();
        return rootView;
    }

    /**
     * Both values start null, and the terms text is formatted before the package lookup. If that
     * lookup throws NameNotFoundException, the terms still show and only the version stays null.
     */
    private void showTermsAndVersion() {
        String version = null;
        String termsOfUse = null;
        try {
            termsOfUse = String
                    .format(getString(R.string.terms_of_use),
                            getResources().getString(R.string.app_name),
                            Calendar.getInstance().get(Calendar.YEAR));
            version = String.format(
                    getString(R.string.application_version),
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        messageView.setText(termsOfUse);
        versionView.setText(version);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void startTracking() {
        // Unlike the other screens, this screen name is a fixed English label and is not built
        // from string resources.
        String fragmentName = "Terms Of Use";
        String trackingID = this.getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(this.getActivity()).newTracker(trackingID);
        tracker.setScreenName(fragmentName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Uses the context cached in applyViews. The fragment lifecycle creates the view before
        // onStart, so that field is set by the time this runs.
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
