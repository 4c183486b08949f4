/*
 * Compares the installed app version with a store version saved in settings and offers an upgrade.
 * onCreateView first runs applyViews, which caches the context, finds the views, attaches the four
 * click listeners, builds the settings store and reads the package name. showVersions,
 * applySettings and applyFonts then all read those fields. The upgrade button's listener calls
 * openStorePage, which logs an analytics event and opens the store listing for packageName. The
 * start and stop hooks pair analytics activity reports, and resume and configuration changes call
 * the base class's rotateAds.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.util.FontUtils;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;

public class UpgradeFragment extends NavigationFragment {

    private Context context = null;
    private TextView titleView = null;
    private TextView messageView = null;
    private TextView installedVersionView = null;
    private TextView playStoreVersionView = null;
    private Button upgradeButton = null;
    private Button noThanksButton = null;
    private String packageName = null;
    /**
     * This field is static, so all instances share one store, and it is replaced each time any
     * instance runs applyViews.
     */
    private static NewsDataStore settings = null;

    /**
     * The listeners are built at construction with a reference to this fragment and are attached
     * to their views in applyViews.
     */
    View.OnClickListener installedVersionListener = new InstalledVersionListener(this);
    View.OnClickListener playStoreVersionListener = new PlayStoreVersionListener(this);
    View.OnClickListener upgradeListener = new UpgradeListener(this);
    View.OnClickListener noThanksListener = new NoThanksListener(this);

    private void applyViews(View rootView) {

        this.context = this.getActivity();

        titleView = (TextView) rootView
                .findViewById(R.id.tvUpgradeApplicationTitle);
        messageView = (TextView) rootView
                .findViewById(R.id.tvApplicationUpgradeMessage);
        installedVersionView = (TextView) rootView
                .findViewById(R.id.tvInstalledVersion);
        playStoreVersionView = (TextView) rootView
                .findViewById(R.id.tvPlayStoreVersion);
        upgradeButton = (Button) rootView
                .findViewById(R.id.buttonUpgradeClient);
        noThanksButton = (Button) rootView
                .findViewById(R.id.buttonNoThanks);

        installedVersionView.setOnClickListener(installedVersionListener);
        playStoreVersionView.setOnClickListener(playStoreVersionListener);
        upgradeButton.setOnClickListener(upgradeListener);
        noThanksButton.setOnClickListener(noThanksListener);

        // The store is built before the package lookup, so settings is non-null for the later
        // steps even when that lookup throws.
        settings = new NewsDataStore(context);

        try {
            // If the lookup throws, packageName keeps its earlier value, which is null on a fresh
            // instance.
            packageName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void applySettings() {
        String title = getArguments().getString("FRAGMENT_TITLE");
        this.getActivity().setTitle(title);
        if (settings != null) {
            if (settings != null) {

                Bundle appSettings = settings.getAppSettings();
                if (appSettings != null) {
                    // Each size is parsed from text_size. With 20, the title, both version texts
                    // and both buttons get 20, and the message gets 20 - 4 = 16 scaled pixels. A
                    // missing or non-numeric value throws NumberFormatException.
                    titleView
                            .setTextSize(Integer.parseInt(appSettings
                                    .getString("text_size")));
                    messageView.setTextSize(Integer.parseInt(appSettings
                            .getString("text_size")) - 4);
                    installedVersionView.setTextSize(Integer.parseInt(appSettings
                            .getString("text_size")));
                    playStoreVersionView.setTextSize(Integer.parseInt(appSettings
                            .getString("text_size")));
                    upgradeButton.setTextSize(Integer.parseInt(appSettings
                            .getString("text_size")));
                    noThanksButton.setTextSize(Integer.parseInt(appSettings
                            .getString("text_size")));
                }
            }
        }
    }

    private void applyFonts() {
        FontUtils.applyTypeface(context, titleView);
        FontUtils.applyTypeface(context, messageView);
        FontUtils.applyTypeface(context, installedVersionView);
        FontUtils.applyTypeface(context, playStoreVersionView);
        FontUtils.applyTypeface(context, upgradeButton);
        FontUtils.applyTypeface(context, noThanksButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.submenu_fragment_upgrade_application, container,
                false);
        this.applyViews(rootView);
        // showVersions must follow applyViews, since it reads the context, the settings store, the
        // version views and the upgrade button cached there.
        showVersions(rootView);
        applySettings();
        applyFonts();
        return rootView;
    }

    private void showVersions(View rootView) {
        try {
            String installedVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            String installedVersionText = String.format(getString(R.string.upgrade_client_installed_version), installedVersion);
            // The store version comes from the app_play_store_version setting. When that setting
            // is absent, the installed version is shown in its place and the upgrade button keeps
            // the visibility given by its layout.
            String clientVersion = settings.getAppSettings().getString("app_play_store_version");
            if (clientVersion == null) {
                clientVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            }else {
                // The comparison ignores case. A stored 1.4 with 1.4 installed hides the button,
                // while a stored 1.5 with 1.4 installed shows it. Any difference, even an older
                // stored version, shows the button.
                if(installedVersion.equalsIgnoreCase(clientVersion)) {
                    upgradeButton.setVisibility(View.GONE);
                }else {
                    upgradeButton.setVisibility(View.VISIBLE);
                }
            }
            clientVersion = String.format(getString(R.string.upgrade_client_play_store_version), clientVersion);
            installedVersionView.setText(installedVersionText);
            playStoreVersionView.setText(clientVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs an upgrade event and opens the store page for this package.
     */
    public void openStorePage() {
        // The upgrade menu label becomes the event action and the package name its label;
        // sendEvent sets the app name as the category.
        String appName = this.getResources().getString(R.string.menu_upgrade);
        sendEvent(appName, packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this
                .getResources().getString(R.string.app_market_id)
                + packageName));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void startTracking() {
        String appName = this.getResources().getString(R.string.app_name);
        String fragmentName = this.getResources().getString(R.string.menu_upgrade);
        String trackingID = this.getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(this.getActivity()).newTracker(trackingID);
        // The screen name joins the app name and the upgrade menu label with a colon.
        tracker.setScreenName(appName + " : " + fragmentName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        GoogleAnalytics.getInstance(this.context).reportActivityStart(this.getActivity());
    }

    void stopTracking()  {
        GoogleAnalytics.getInstance(this.context).reportActivityStop(this.getActivity());
    }

    /**
     * Sends an event with the app name as category and the given action and label.
     */
    void sendEvent(String action, String label)  {
        String trackingID = this.getResources().getString(R.string.ga_trackingId);
        // Each event gets its own new tracker.
        Tracker tracker = GoogleAnalytics.getInstance(this.getActivity()).newTracker(trackingID);
        if(tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(this.getResources().getString(R.string.app_name))
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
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
