/*
 * Shows a form for adding a custom newspaper by name and link, stores it in NewsDataStore and can
 * post it to a server. onCreateView inflates the layout, then bindViews looks up the views and
 * creates the store, and only after that can the title and text sizes be set. The three click
 * listeners call back into the package-private methods: savePaper validates and writes a row,
 * submitPaper hands the saved values to SavePaperTask, clearForm resets the inputs and
 * showHeadlineNews swaps in the headline list. Tracking starts in onStart and stops in onStop, and
 * the tracker it creates is shared with trackPaperAdded.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.HeadlineNewsFragment;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.util.FontUtils;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener classes and SavePaperTask sit in the same package and hold a reference to this
 * fragment, so the methods they call have package access.
 */
public class AddNewPaperFragment extends NavigationFragment {

    /**
     * Set from getActivity in bindViews and null until onCreateView has run, so the font and
     * settings code must not run earlier.
     */
    private Context activity = null;
    Intent intent = null;
    private NewsDataStore paperDatabase = null;
    /**
     * Assigned only when savePaper passes validation; submitPaper does nothing while it is null,
     * so a post can only follow a successful save.
     */
    Bundle paperBundle = null;
    Context context = null;
    private Button saveButton = null;
    private Button cancelButton = null;
    private Button clearButton = null;

    private TextView paperNameLabel = null;
    private TextView paperLinkLabel = null;
    private EditText paperNameInput = null;
    private EditText paperLinkInput = null;
    private TextView exampleLabel = null;
    private TextView exampleNameLabel = null;
    private TextView exampleLinkLabel = null;
    private TextView notesLabel = null;
    private TextView addNewPaperLabel = null;

    /**
     * Trimmed input copied by savePaper on every call, even a failed one; submitPaper and
     * trackPaperAdded send these values rather than rereading the inputs.
     */
    String paperName = null;
    String paperLink = null;
    /**
     * Replaced on each startAnalytics call and null before the first onStart.
     */
    private Tracker tracker = null;


    /**
     * Built during field initialisation with this as owner, so each listener is bound to this
     * instance before bindViews attaches it.
     */
    View.OnClickListener saveListener = new SaveClickListener(this);
    View.OnClickListener cancelListener = new CancelClickListener(this);
    View.OnClickListener clearListener = new ClearClickListener(this);




    /**
     * Must run first in onCreateView: it sets activity and paperDatabase, which applyTextSizes and
     * savePaper rely on, and wires each button to its listener.
     */
    private void bindViews(View rootView) {
        activity = getActivity();
        paperDatabase = new NewsDataStore(activity);

        saveButton = (Button) rootView.findViewById(R.id.buttonSave);
        cancelButton = (Button) rootView.findViewById(R.id.buttonCancel);
        clearButton = (Button) rootView.findViewById(R.id.buttonClear);

        saveButton.setOnClickListener(saveListener);
        cancelButton.setOnClickListener(cancelListener);
        clearButton.setOnClickListener(clearListener);

        addNewPaperLabel = (TextView) rootView.findViewById(R.id.textViewAddNewsPaper);
        paperNameLabel = (TextView) rootView.findViewById(R.id.textViewPaperName);
        paperLinkLabel = (TextView) rootView.findViewById(R.id.textViewPaperLink);
        paperNameInput = (EditText) rootView.findViewById(R.id.editTextNewsPaperName);
        paperLinkInput = (EditText) rootView.findViewById(R.id.editTextPaperLink);

        exampleLabel = (TextView) rootView.findViewById(R.id.textViewNewsPaperExample);
        exampleNameLabel = (TextView) rootView.findViewById(R.id.textViewNewsPaperExampleName);
        exampleLinkLabel = (TextView) rootView.findViewById(R.id.textViewNewsPaperExampleLink);

        notesLabel = (TextView) rootView.findViewById(R.id.textViewNewsPaperNotes);
    }

    /**
     * Applies the typeface and the configured text size to the form's views.
     */
    private void applyTextSizes() {

        FontUtils.applyTypeface(activity, paperNameLabel);
        FontUtils.applyTypeface(activity, paperLinkLabel);
        FontUtils.applyTypeface(activity, paperNameInput);
        FontUtils.applyTypeface(activity, paperLinkInput);

        FontUtils.applyTypeface(activity, saveButton);
        FontUtils.applyTypeface(activity, cancelButton);
        FontUtils.applyTypeface(activity, clearButton);

        FontUtils.applyTypeface(activity, exampleLabel);
        FontUtils.applyTypeface(activity, exampleNameLabel);
        FontUtils.applyTypeface(activity, exampleLinkLabel);

        FontUtils.applyTypeface(activity, notesLabel);

        if (null != paperDatabase && null != paperDatabase) {

            // Settings are read from the store each time the view is created, so a changed text
            // size shows the next time this form opens.
            Bundle settings = paperDatabase.getAppSettings();

            if (null != settings) {

                // Each view gets the stored text_size minus 2 in scaled pixels, e.g. a stored "18"
                // gives 16; a missing or non-numeric value makes Integer.parseInt throw and the
                // view is not created.
                addNewPaperLabel.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);

                    paperNameLabel.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);
                    paperLinkLabel.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);

                paperNameInput.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);
                paperLinkInput.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);

                exampleLabel.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);
                exampleNameLabel.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);
                exampleLinkLabel.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);

                notesLabel.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);

                    saveButton.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);
                    cancelButton.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);
                    clearButton.setTextSize(Integer.parseInt(settings.getString("text_size")) - 2);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setActionBarTitle() {

        // Expects a FRAGMENT_TITLE argument, as showHeadlineNews supplies for the fragment it
        // opens; with no arguments getArguments returns null and this throws.
        getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.submenu_fragment_add_new_paper, container, false);
        bindViews(view);
        setActionBarTitle();
        applyTextSizes();
        return view;
    }

    /**
     * Called by the system when the device configuration changes while your component is running.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        startAnalytics();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        // Paired with reportActivityStart in startAnalytics.
        stopAnalytics();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sends the saved paper to the server when a network is available and tracks the event.
     */
    final void submitPaper() {

        // Skips everything until savePaper has succeeded at least once, since paperBundle is
        // created only there.
        if (null != paperBundle) {

            // The target URL travels inside the JSON so SavePaperTask can read it and strip it
            // before building the request body.
            String serverURL = "http://www.paperlinks.example/ln/add_favorites.php";
            String country = paperDatabase.getNewsLocation();

            try {

                JSONObject paperData = new JSONObject();
                paperData.put("COUNTRY_NAME", country);
                paperData.put("PAPER_NAME", paperName);
                paperData.put("PAPER_LINK", paperLink);
                paperData.put("SERVER_URL", serverURL);

                if (isNetworkAvailable()) {
                    new SavePaperTask(this).execute(paperData.toString());
                }

                // The event is tracked whether or not a network was available for the post.
                trackPaperAdded(paperName, paperLink);

            } catch (JSONException joe) {
                joe.printStackTrace();
            }
        }
    }

    /**
     * Validates the form and stores the paper.
     * @return the new row id, or -1 if nothing was saved
     */
    final long savePaper() {

        // -1 is returned unchanged for any validation failure; otherwise the value comes from
        // saveLiveNewsFeed.
        long rowId = -1;
        // Both values are trimmed, so input made only of spaces counts as empty.
        paperName = paperNameInput.getText().toString().trim();
        paperLink = paperLinkInput.getText().toString().trim();

        //if the name is null or its value is empty, complain
        if (null == paperName || 0 == paperName.length()) {
            Snackbar.make(getView(), getResources().getString(R.string.add_news_paper_name_validation_message), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else if (null == paperLink || 0 == paperLink.length()
                ||
                paperLink.equalsIgnoreCase(getResources().getString(R.string.paper_link_url))) {
            // Reached when the link is empty or still equals the placeholder that clearForm puts
            // in the field, compared case-insensitively, so leaving the default untouched fails
            // here.
            Snackbar.make(getView(), getResources().getString(R.string.add_news_paper_link_validation_message), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {

            // config_row_id is left null and uid comes from the store's random number, while
            // caption, source and category are fixed from string resources.
            paperBundle = new Bundle();
            paperBundle.putString("config_row_id", null);
            paperBundle.putString("uid", Integer.toString(paperDatabase.getRandomNumber()));
            paperBundle.putString("name", paperName);
            paperBundle.putString("link", paperLink);
            paperBundle.putString("caption", getResources().getString(R.string.add_news_paper_name_custom_paper_caption));
            paperBundle.putString("news_source", getResources().getString(R.string.web_news));
            paperBundle.putString("category", getResources().getString(R.string.app_name));
            // The row id from saveLiveNewsFeed is returned as is; SaveClickListener treats only -1
            // as failure.
            rowId = paperDatabase.saveLiveNewsFeed(paperBundle);
        }
        return rowId;
    }

    /**
     * Puts the placeholder back into the link field, which savePaper rejects, so a cleared form
     * cannot be saved until a real link is typed.
     */
    final void clearForm() {
        paperNameInput.setText("");
        paperLinkInput.setText(getResources().getString(R.string.paper_link_url));
    }

    final void cancelAndReturn() {
        showHeadlineNews();
    }

    /**
     * Replaces whatever fills content_frame with a new HeadlineNewsFragment titled through
     * FRAGMENT_TITLE; adding to the back stack lets Back return to this form.
     */
    final void showHeadlineNews() {

        String fragmentTitle = getResources().getString(R.string.headline_news);
        Bundle args = new Bundle();
        args.putString("FRAGMENT_TITLE", fragmentTitle);
        Fragment newFragment = new HeadlineNewsFragment();
        newFragment.setArguments(args);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, newFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    void startAnalytics() {

        // Get tracker.
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(getResources().getString(R.string.ga_trackingId));
        tracker = t;

        // Set screen name.
        t.setScreenName(getResources().getString(R.string.app_name) +  " : " + getResources().getString(R.string.menu_add_new_paper));

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    void stopAnalytics() {
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    /**
     * Does nothing until startAnalytics has created the tracker.
     */
    void trackPaperAdded(String paperName, String paperLink) {

        if (null != tracker) {
            // The action joins a fixed prefix with the name, e.g. name Daily gives "Add New Paper
            // :Daily", and the link becomes the label.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getResources().getString(R.string.app_name))
                    .setAction("Add New Paper :" + paperName)
                    .setLabel(paperLink)
                    .build());
        }
    }
}
