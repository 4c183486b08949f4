/*
 * Feedback screen whose view creation immediately opens an email chooser. sendFeedback fills a
 * bundle with the recipient, the subject (the subject format string filled with the app name) and
 * the body from resources, and sendEmail turns that bundle into an ACTION_SEND intent. The view
 * itself shows a title and a message sized from the stored "text_size" setting, with the activity
 * title taken from the "FRAGMENT_TITLE" argument. Analytics activity reporting starts in onStart
 * and stops in onStop.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

public class FeedbackFragment extends NavigationFragment {
    /**
     * Set in initActivityAndPrefs before any step that needs a Context.
     */
    private Context activity = null;
    private TextView titleView = null;
    private TextView messageView = null;
    private NewsDataStore prefs = null;

    private void initActivityAndPrefs() {
        this.activity = getActivity();
        this.prefs = new NewsDataStore(this.activity);
    }

    private void setActivityTitle() {
        getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
    }

    /**
     * The title takes the base "text_size" and the message 4 less, so "18" gives 18 and 14 sp.
     * With no settings bundle the layout sizes stay, and a missing or non-numeric value makes
     * parseInt throw.
     */
    private void applyTextSizes() {
        FontUtils.applyTypeface(this.activity, this.messageView);
        if (!(this.prefs == null || this.prefs == null)) {
            Bundle settings = this.prefs.getAppSettings();
            if (settings != null) {
                this.titleView.setTextSize((float) Integer.parseInt(settings.getString("text_size")));
                this.messageView.setTextSize((float) (Integer.parseInt(settings.getString("text_size")) - 4));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.submenu_fragment_feedback, container, false);
        // The context and store must exist before applyTextSizes. The two views are found here,
        // before that helper runs, because it reads them.
        initActivityAndPrefs();
        this.titleView = (TextView) inflatedView.findViewById(R.id.tvFeedbackTitle);
        this.messageView = (TextView) inflatedView.findViewById(R.id.tvFeedbackMessage);
        // The chooser is launched during view creation, so every time this view is created the
        // email apps are offered again.
        sendFeedback();
        setActivityTitle();
        applyTextSizes();
        return inflatedView;
    }

    @Override
    public void sendFeedback() {
        // The keys "email_to_send", "email_subject" and "email_body" are the names sendEmail reads
        // back, so both methods must agree on them.
        Bundle emailData = new Bundle();
        emailData.putString("email_to_send", getResources().getString(R.string.feedback_email_to_send));
        emailData.putString("email_subject", String.format(getResources().getString(R.string.feedback_email_subject), new Object[]{getResources().getString(R.string.app_name)}));
        emailData.putString("email_body", getResources().getString(R.string.feedback_email_body));
        sendEmail(emailData);
    }

    @Override
    protected boolean sendEmail(Bundle emailData) {
        boolean ok = true;
        Intent shareEmail = new Intent(Intent.ACTION_SEND);
        // The "message/rfc822" type narrows the chooser toward apps that handle email messages.
        shareEmail.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in a
        // one-element array.
        shareEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{emailData.getString("email_to_send")});
        shareEmail.putExtra(Intent.EXTRA_SUBJECT, emailData.getString("email_subject"));
        shareEmail.putExtra(Intent.EXTRA_TEXT, emailData.getString("email_body"));
        try {
            // The chooser title reuses the subject. If no activity can take the intent,
            // ActivityNotFoundException is caught and the method returns false instead of
            // crashing.
            startActivity(Intent.createChooser(shareEmail, emailData.getString("email_subject")));
        } catch (ActivityNotFoundException e) {
            ok = false;
        }
        return ok;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Reports this screen to analytics.
    void startTracking() {
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(getResources().getString(R.string.ga_trackingId));
        // Each start sends one screen view named from the app name and the feedback menu title,
        // joined by " : ".
        t.setScreenName(getResources().getString(R.string.app_name) + " : " + getResources().getString(R.string.menu_feedback));
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    void stopTracking() {
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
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
        // Balances the activity reporting started in startTracking.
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
