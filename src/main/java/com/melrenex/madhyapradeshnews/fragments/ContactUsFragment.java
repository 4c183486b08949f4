/*
 * Shows a contact screen whose text is built when its view is created. bindViews finds three text
 * views and opens the data store, and populateDetails fills the message from a format string with
 * the app name and the version from the installed package's versionName. The title comes from the
 * "FRAGMENT_TITLE" argument, and text sizes come from the stored "text_size" setting. onStart
 * starts analytics activity reporting and onStop stops it, and onResume and configuration changes
 * call the inherited rotateAds.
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
import com.google.android.gms.analytics.Tracker;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.util.FontUtils;

public class ContactUsFragment extends NavigationFragment {
    /**
     * Set from getActivity in bindViews and used as the Context for the data store, the typefaces
     * and the package manager.
     */
    private Context activity = null;
    private TextView titleView = null;
    private TextView messageView = null;
    private TextView versionView = null;
    private NewsDataStore prefs = null;

    private void bindViews(View inflatedView) {
        this.activity = getActivity();
        this.titleView = (TextView) inflatedView.findViewById(R.id.tvContactUsTitle);
        this.messageView = (TextView) inflatedView.findViewById(R.id.tvContactUsMessage);
        this.versionView = (TextView) inflatedView.findViewById(R.id.tvApplicationVersion);
        this.prefs = new NewsDataStore(this.activity);
    }

    private void setActivityTitle() {
        // getArguments() returns null when no arguments were set, so this fragment must be created
        // with a bundle holding "FRAGMENT_TITLE" or this call throws.
        getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
    }

    private void applyTextSizes() {
        FontUtils.applyTypeface(this.activity, this.messageView);
        FontUtils.applyTypeface(this.activity, this.versionView);
        // Typefaces are applied first, then sizes in sp derived from the stored base size: "18"
        // gives the title 18, the message 14 and the version 16. With no settings bundle the
        // layout sizes stay, and a missing or non-numeric "text_size" makes parseInt throw
        // NumberFormatException.
        if (!(this.prefs == null || this.prefs == null)) {
            Bundle settings = this.prefs.getAppSettings();
            if (settings != null) {
                this.titleView.setTextSize((float) Integer.parseInt(settings.getString("text_size")));
                this.messageView.setTextSize((float) (Integer.parseInt(settings.getString("text_size")) - 4));
                this.versionView.setTextSize((float) (Integer.parseInt(settings.getString("text_size")) - 2));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.submenu_fragment_contact_us, container, false);
        // Order matters: bindViews sets the views, context and store that populateDetails and
        // applyTextSizes read, so it must run before them.
        bindViews(inflatedView);
        populateDetails();
        setActivityTitle();
        applyTextSizes();
        return inflatedView;
    }

    private void populateDetails() {
        String contactUsMessage = null;
        String appVersion = null;
        try {
            // The message is assigned before the package lookup, so if that lookup throws
            // NameNotFoundException the message still shows and only the version view receives
            // null text.
            contactUsMessage = String.format(getString(R.string.contact_us_details), new Object[]{getResources().getString(R.string.app_name)});
            appVersion = String.format(getString(R.string.application_version), new Object[]{this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName});
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.messageView.setText(contactUsMessage);
        this.versionView.setText(appVersion);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Reports this screen to analytics.
    void startTracking() {
        // A new tracker is built on every start, so each start sends one screen view named from
        // the app name and the contact-us menu title, joined by " : ".
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(getResources().getString(R.string.ga_trackingId));
        t.setScreenName(getResources().getString(R.string.app_name) + " : " + getResources().getString(R.string.menu_contact_us));
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(activity).reportActivityStart(getActivity());
    }

    void stopTracking() {
        // Called from onStop to pair with the reportActivityStart made in startTracking.
        GoogleAnalytics.getInstance(activity).reportActivityStop(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        startTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        rotateAds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTracking();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rotateAds();
    }
}
