/*
 * Shows and edits the app's stored settings: reminder time and sound alert, network mode for
 * real-time news, text size and start section. onCreateView runs bindViews first, because
 * restoreSettings and applyTextSizes use the context, data store and widgets it sets; it then
 * copies the stored Bundle into the widgets. Package-private fields let the separate listener
 * classes toggle radio pairs and rewrite the reminder time text. saveSettings reads the widgets
 * back into a Bundle, saves it, schedules the reminder, sends analytics events and replaces this
 * screen with the chosen start section.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.EnglishNewsFragment;
import com.melrenex.madhyapradeshnews.FavouriteNewsFragment;
import com.melrenex.madhyapradeshnews.HeadlineNewsFragment;
import com.melrenex.madhyapradeshnews.LatestNewsFragment;
import com.melrenex.madhyapradeshnews.NewsPaperFragment;
import com.melrenex.madhyapradeshnews.NewsReminderReceiver;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.base.NavigationFragment;
import com.melrenex.madhyapradeshnews.util.FontUtils;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.feed.AppConfig;

import java.util.Random;

public class ApplicationSettingsFragment extends NavigationFragment {
    private Context context = null;
    private NewsDataStore dataStore = null;
    private com.google.android.gms.analytics.Tracker tracker = null;

    // TextView
    private TextView settingsView = null;
    private TextView newsReminderView = null;
    /**
     * The spinner listeners rewrite this text, and saveSettings stores it as the reminder time
     * when the reminder is enabled.
     */
    TextView newsReminderTimeView = null;
    private TextView modifyTimeView = null;
    /**
     * Holds the hour, minute and AM/PM spinners; it is GONE while the reminder is disabled.
     */
    LinearLayout reminderLayout = null;

    private Spinner hourSpinner = null;
    private Spinner minuteSpinner = null;
    private Spinner amPmSpinner = null;
    /**
     * Each flag starts false and is set by its spinner's first selection event. Only later events
     * edit the reminder time text, and nothing here resets the flags.
     */
    boolean hourSelected = false;
    boolean minuteSelected = false;
    boolean amPmSelected = false;

    private CheckBox soundAlertCheckBox = null;

    /**
     * These radio pairs and groups are kept exclusive by the listeners, which set every button of
     * a group on each click.
     */
    RadioButton reminderEnableButton = null;
    RadioButton reminderDisableButton = null;

    private TextView realTimeNewsView = null;
    RadioButton anyTimeButton = null;
    RadioButton wifiOnlyButton = null;

    private TextView textSizeView = null;
    RadioButton largeButton = null;
    RadioButton mediumButton = null;
    RadioButton smallButton = null;

    private TextView homePageView = null;
    RadioButton headlinesButton = null;
    RadioButton latestButton = null;
    RadioButton webNewsButton = null;
    RadioButton englishNewsButton = null;
    RadioButton favoritesButton = null;

    private Button saveButton = null;
    private Button cancelButton = null;

    /**
     * Created at field initialisation with this fragment as owner, so each listener reaches the
     * widgets through the package-private fields above.
     */
    View.OnClickListener reminderListener = new ReminderRadioListener(this);
    AdapterView.OnItemSelectedListener hourListener = new HourSelectionListener(this);
    AdapterView.OnItemSelectedListener minuteListener = new MinuteSelectionListener(this);
    AdapterView.OnItemSelectedListener amPmListener = new AmPmSelectionListener(this);
    View.OnClickListener networkListener = new NetworkModeListener(this);
    View.OnClickListener textSizeListener = new TextSizeListener(this);
    View.OnClickListener homePageListener = new RadioSelectionListener(this);
    View.OnClickListener saveListener = new SettingsSaveListener(this);
    View.OnClickListener cancelListener = new SettingsCancelListener(this);

    /**
     * Must run before restoreSettings, applyTextSizes and onConfigurationChanged, which all use
     * the context, dataStore and view fields set here.
     */
    private void bindViews(View v) {
        context = getActivity();
        dataStore = new NewsDataStore(getActivity());

        settingsView = (TextView) v.findViewById(R.id.textViewSettings);
        newsReminderView = (TextView) v.findViewById(R.id.textViewNewsReminder);
        newsReminderTimeView = (TextView) v.findViewById(R.id.textViewNewsReminderTime);
        modifyTimeView = (TextView) v.findViewById(R.id.textViewModifyTime);
        reminderLayout = (LinearLayout) v.findViewById(R.id.relativeLayoutSelectTimeNewsReminder);

        // Spinner
        hourSpinner = (Spinner) v.findViewById(R.id.spinnerHour);
        minuteSpinner = (Spinner) v.findViewById(R.id.spinnerMinute);
        amPmSpinner = (Spinner) v.findViewById(R.id.spinnerAmOrPm);

        hourSpinner.setOnItemSelectedListener(hourListener);
        minuteSpinner.setOnItemSelectedListener(minuteListener);
        amPmSpinner.setOnItemSelectedListener(amPmListener);

        soundAlertCheckBox = (CheckBox) v.findViewById(R.id.checkBoxSoundAlert);
        reminderEnableButton = (RadioButton) v.findViewById(R.id.radioButtonNewsReminderEnable);
        reminderDisableButton = (RadioButton) v.findViewById(R.id.radioButtonNewsReminderDisable);

        reminderEnableButton.setOnClickListener(reminderListener);
        reminderDisableButton.setOnClickListener(reminderListener);

        realTimeNewsView = (TextView) v.findViewById(R.id.textViewRealTimeNews);
        anyTimeButton = (RadioButton) v.findViewById(R.id.radioButtonAnyTime);
        wifiOnlyButton = (RadioButton) v.findViewById(R.id.radioButtonWiFiOnly);

        anyTimeButton.setOnClickListener(networkListener);
        wifiOnlyButton.setOnClickListener(networkListener);

        textSizeView = (TextView) v.findViewById(R.id.textViewTextSize);
        largeButton = (RadioButton) v.findViewById(R.id.radioButtonLarge);
        mediumButton = (RadioButton) v.findViewById(R.id.radioButtonMedium);
        smallButton = (RadioButton) v.findViewById(R.id.radioButtonSmall);

        largeButton.setOnClickListener(textSizeListener);
        mediumButton.setOnClickListener(textSizeListener);
        smallButton.setOnClickListener(textSizeListener);

        textSizeView = (TextView) v.findViewById(R.id.textViewTextSize);
        homePageView = (TextView) v.findViewById(R.id.textViewSetHomePage);
        headlinesButton = (RadioButton) v.findViewById(R.id.radioButtonHeadlines);
        latestButton = (RadioButton) v.findViewById(R.id.radioButtonLatest);
        webNewsButton = (RadioButton) v.findViewById(R.id.radioButtonWebNews);
        englishNewsButton = (RadioButton) v.findViewById(R.id.radioButtonEnglishNews);
        favoritesButton = (RadioButton) v.findViewById(R.id.radioButtonFavorites);

        headlinesButton.setOnClickListener(homePageListener);
        latestButton.setOnClickListener(homePageListener);
        webNewsButton.setOnClickListener(homePageListener);
        englishNewsButton.setOnClickListener(homePageListener);
        favoritesButton.setOnClickListener(homePageListener);

        saveButton = (Button) v.findViewById(R.id.buttonSave);
        cancelButton = (Button) v.findViewById(R.id.buttonCancel);

        saveButton.setOnClickListener(saveListener);
        cancelButton.setOnClickListener(cancelListener);

        // Each home-page label is a format template filled with the section's own title string,
        // the same title navigateToSection passes to that section.
        headlinesButton.setText(String.format(getString(R.string.app_settings_set_home_page_headlines), getResources().getString(R.string.headline_news)));
        latestButton.setText(String.format(getString(R.string.app_settings_set_home_page_latest_news), getResources().getString(R.string.latest_news)));
        webNewsButton.setText(String.format(getString(R.string.app_settings_set_home_page_web_news), getResources().getString(R.string.web_news)));
        englishNewsButton.setText(String.format(getString(R.string.app_settings_set_home_page_english_news), getResources().getString(R.string.english_news)));
        favoritesButton.setText(String.format(getString(R.string.app_settings_set_home_page_favorites), getResources().getString(R.string.my_favourite)));

        // Ads rotate only when the package name doesn't contain "live"; a lookup failure for the
        // app's own package is only printed.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String packageName = packageInfo.packageName;

            if(!packageName.contains("live")) {
                rotateAds();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires arguments carrying FRAGMENT_TITLE, the key navigateToSection also uses; without
     * arguments getArguments() returns null and this line throws.
     */
    private void setActivityTitle() {
        getActivity().setTitle(getArguments().getString("FRAGMENT_TITLE"));
    }

    /**
     * Applies the typeface to each widget, then sizes them from the stored "text_size" string.
     * Headings and buttons get that value minus 2, and the modify-time hint and sound checkbox get
     * minus 4. For example, "18" gives 16 and 14 (setTextSize(float) uses sp).
     */
    private void applyTextSizes() {
        FontUtils.applyTypeface(context, newsReminderView);
        FontUtils.applyTypeface(context, newsReminderTimeView);
        FontUtils.applyTypeface(context, realTimeNewsView);
        FontUtils.applyTypeface(context, reminderEnableButton);
        FontUtils.applyTypeface(context, reminderDisableButton);
        FontUtils.applyTypeface(context, anyTimeButton);
        FontUtils.applyTypeface(context, wifiOnlyButton);
        FontUtils.applyTypeface(context, largeButton);
        FontUtils.applyTypeface(context, mediumButton);
        FontUtils.applyTypeface(context, smallButton);
        FontUtils.applyTypeface(context, headlinesButton);
        FontUtils.applyTypeface(context, latestButton);
        FontUtils.applyTypeface(context, webNewsButton);
        FontUtils.applyTypeface(context, englishNewsButton);
        FontUtils.applyTypeface(context, favoritesButton);
        FontUtils.applyTypeface(context, saveButton);
        FontUtils.applyTypeface(context, cancelButton);

        // Without a data store the typefaces stay applied but sizes keep their layout values.
        if(dataStore == null) {
            return;
        }

        if(dataStore == null) {
            return;
        }


        Bundle bundle = dataStore.getAppSettings();

        if(bundle != null) {
            // "text_size" must hold an integer string, or parseInt throws out of onCreateView.
            newsReminderView.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            newsReminderTimeView.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            homePageView.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            realTimeNewsView.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            textSizeView.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            modifyTimeView.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 4);
            soundAlertCheckBox.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 4);

            reminderEnableButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            reminderDisableButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            anyTimeButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            wifiOnlyButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            largeButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            mediumButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            smallButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            headlinesButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            latestButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            webNewsButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            englishNewsButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            favoritesButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            saveButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
            cancelButton.setTextSize(Integer.parseInt(bundle.getString("text_size")) - 2);
        }
    }

    /**
     * Order matters: binding, then restoring stored values, then the title, then sizes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.submenu_fragments_settings, container, false);
        bindViews(v);
        restoreSettings(v);
        setActivityTitle();
        applyTextSizes();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Repeats the ad-rotation check from bindViews; it relies on context having been set there.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String packageName = packageInfo.packageName;

            if(!packageName.contains("live")) {
                rotateAds();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Creates the tracker that trackEvent needs; before onStart trackEvent sends nothing.
        startTracking();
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
        // Pairs with reportActivityStart in startTracking.
        stopTracking();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An empty "news_reminder_time" means the reminder is off; otherwise the stored time fills the
     * text view and the three spinners. Values that match no AppConfig constant leave those
     * buttons as the layout set them.
     */
    private void restoreSettings(View view) {
        Bundle bundle = dataStore.getAppSettings();

        if(bundle != null) {
            String newsReminderTime = bundle.getString("news_reminder_time");
            String soundAlertState = bundle.getString("news_reminder_sound_state");
            String realTimeNews = bundle.getString("data_option");
            int textSize = Integer.parseInt(bundle.getString("text_size"));
            String newsOption = bundle.getString("news_option");
            String homePage = bundle.getString("home_page");

            //1. News Reminder Settings
            if (newsReminderTime.length() > 0) {
                newsReminderTimeView.setText(newsReminderTime);

                // "1" marks the sound alert as on, matching what saveSettings writes.
                if (soundAlertState.equalsIgnoreCase("1")) {
                    soundAlertCheckBox.setChecked(true);
                }
                else {
                    soundAlertCheckBox.setChecked(false);
                }

                // parseTime gives "hour", "minutes" and "amOrpm" strings, which normalizeHour,
                // minuteToIndex and amPmToIndex turn into spinner positions for setSelection.
                Bundle timeData = parseTime(newsReminderTime);
                hourSpinner.setSelection(normalizeHour(Integer.parseInt(timeData.getString("hour"))));
                minuteSpinner.setSelection(minuteToIndex(Integer.parseInt(timeData.getString("minutes"))));
                amPmSpinner.setSelection(amPmToIndex(timeData.getString("amOrpm")));
            }
            else {
                reminderEnableButton.setChecked(false);
                reminderDisableButton.setChecked(true);
                reminderLayout.setVisibility(View.GONE);
                // The default time stays in the hidden view, so if the user enables the reminder
                // later the spinner listeners and saveSettings have a time string to work on.
                newsReminderTimeView.setText(AppConfig.defaultNotifyTime);
                newsReminderTimeView.setVisibility(View.INVISIBLE);
                soundAlertCheckBox.setChecked(false);
            }

            //2. Real Time News Settings
            if (realTimeNews.equalsIgnoreCase(AppConfig.anyTimeDataOption)) {
                anyTimeButton.setChecked(true);
                wifiOnlyButton.setChecked(false);
            }
            else if (realTimeNews.equalsIgnoreCase(AppConfig.wifiOnlyDataOption)) {
                anyTimeButton.setChecked(false);
                wifiOnlyButton.setChecked(true);
            }

            //3. Text Size Settings
            if (textSize == AppConfig.largeTextSize) {
                largeButton.setChecked(true);
                mediumButton.setChecked(false);
                smallButton.setChecked(false);
            }
            else if (textSize == AppConfig.mediumTextSize) {
                largeButton.setChecked(false);
                mediumButton.setChecked(true);
                smallButton.setChecked(false);
            }
            else if (textSize == AppConfig.smallTextSize) {
                largeButton.setChecked(false);
                mediumButton.setChecked(false);
                smallButton.setChecked(true);
            }

            //4. Home page settings
            if (homePage.equalsIgnoreCase(AppConfig.headlinesCategory)) {
                headlinesButton.setChecked(true);
                latestButton.setChecked(false);
                webNewsButton.setChecked(false);
                englishNewsButton.setChecked(false);
                favoritesButton.setChecked(false);
            }
            else if (homePage.equalsIgnoreCase(AppConfig.latestNewsCategory)) {
                headlinesButton.setChecked(false);
                latestButton.setChecked(true);
                webNewsButton.setChecked(false);
                englishNewsButton.setChecked(false);
                favoritesButton.setChecked(false);
            }
            else if (homePage.equalsIgnoreCase(AppConfig.webNewsCategory)) {
                headlinesButton.setChecked(false);
                latestButton.setChecked(false);
                webNewsButton.setChecked(true);
                englishNewsButton.setChecked(false);
                favoritesButton.setChecked(false);
            }
            else if (homePage.equalsIgnoreCase(AppConfig.englishNewsCategory)) {
                headlinesButton.setChecked(false);
                latestButton.setChecked(false);
                webNewsButton.setChecked(false);
                englishNewsButton.setChecked(true);
                favoritesButton.setChecked(false);
            }
            else if (homePage.equalsIgnoreCase(AppConfig.favoritesCategory)) {
                headlinesButton.setChecked(false);
                latestButton.setChecked(false);
                webNewsButton.setChecked(false);
                englishNewsButton.setChecked(false);
                favoritesButton.setChecked(true);
            }
        }
    }

    /**
     * Builds a fresh Bundle from the current widget states, with each setting left null when none
     * of its buttons is checked. It saves the Bundle, reports the outcome in a Snackbar and then
     * always navigates, whether the save succeeded or failed.
     */
    void saveSettings(View view) {
        String uid = null;
        String configRowId = null;
        String newsReminderTime = null;
        String soundAlertState = null;
        String realTimeNewsMode = null;
        String textSize = null;
        String homePage = null;

        Bundle bundle = new Bundle();

        //############################################
        // SETTING 1 : News Reminder Settings
        //############################################

        if (reminderEnableButton.isChecked()) {
            newsReminderTime = newsReminderTimeView.getText().toString().trim();
        }
        else if (reminderDisableButton.isChecked()) {
            newsReminderTime = "";
        }

        // Written as "1" or "0", the form restoreSettings checks.
        soundAlertState = (soundAlertCheckBox.isChecked()) ? "1" : "0";

        //############################################
        // SETTING 2 : Realtime News Settings
        //############################################
        if (anyTimeButton.isChecked()) {
            realTimeNewsMode = AppConfig.anyTimeDataOption;
        }
        else if (wifiOnlyButton.isChecked()) {
            realTimeNewsMode = AppConfig.wifiOnlyDataOption;
        }

        //############################################
        // SETTING 3 : Text Size Settings
        //############################################

        if (largeButton.isChecked()) {
            textSize = Integer.toString(AppConfig.largeTextSize);
        }
        else if (mediumButton.isChecked()) {
            textSize = Integer.toString(AppConfig.mediumTextSize);
        }
        else if (smallButton.isChecked()) {
            textSize = Integer.toString(AppConfig.smallTextSize);
        }

        //############################################
        // SETTING 4 : Home Page Settings
        //############################################

        if (headlinesButton.isChecked()) {
            homePage = AppConfig.headlinesCategory;
        }
        else if (latestButton.isChecked()) {
            homePage = AppConfig.latestNewsCategory;
        }
        else if (webNewsButton.isChecked()) {
            homePage = AppConfig.webNewsCategory;
        }
        else if (englishNewsButton.isChecked()) {
            homePage = AppConfig.englishNewsCategory;
        }
        else if (favoritesButton.isChecked()) {
            homePage = AppConfig.favoritesCategory;
        }

        // The existing row id and uid are carried into the new Bundle. With no stored settings
        // configRowId stays null and a uid is drawn below.
        if (dataStore.getAppSettings() != null) {
            configRowId = (dataStore.getAppSettings().getString("config_row_id"));
            uid = (dataStore.getAppSettings().getString("uid"));
        }

        if(uid == null) {
            // randomId yields a value from 2 to 4998.
            uid = Integer.toString(randomId());
        }

        bundle.putString("uid", uid);
        bundle.putString("config_row_id", configRowId);
        bundle.putString("news_reminder_time", newsReminderTime);
        bundle.putString("news_reminder_sound_state", soundAlertState);
        bundle.putString("data_option", realTimeNewsMode);
        bundle.putString("text_size", textSize);
        // news_option is always written as null, whatever was stored before.
        bundle.putString("news_option", null);
        bundle.putString("home_page", homePage);

        // The real-time mode and home page are always reported; the reminder time only when it is
        // non-empty. Each call does nothing if tracker is null.
        trackEvent(getResources().getString(R.string.app_settings_get_real_time_news), realTimeNewsMode);

        if (newsReminderTime != null && newsReminderTime.length() > 0) {
            trackEvent(getResources().getString(R.string.app_settings_reminder), newsReminderTime);
        }

        trackEvent(getResources().getString(R.string.app_settings_set_home_page), homePage);

        // saveAppSettings returning -1 means failure. On success the reminder is scheduled with
        // newsReminderTime, which is "" when the reminder is disabled.
        if (dataStore.saveAppSettings(bundle) != -1) {
            NewsReminderReceiver.schedule(context, newsReminderTime);
            Snackbar.make(getView(), getResources().getString(R.string.app_settings_validation_success_message), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        else {
            Snackbar.make(getView(), getResources().getString(R.string.app_settings_validation_failure_message), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

        // homePage is null when no home-page button is checked, and navigateToSection needs a
        // non-null category.
        navigateToSection(homePage);
    }

    public int randomId() {
        Random r = new Random();
        // nextInt(4997) gives 0 to 4996, so the result runs from 2 to 4998 inclusive.
        return r.nextInt(4997) + 2;
    }

    /**
     * Maps a category to a section fragment and its title, passing the title as the FRAGMENT_TITLE
     * argument. Any unmatched category falls back to headlines.
     */
    void navigateToSection(String category) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        if(category.equalsIgnoreCase(AppConfig.headlinesCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
            fragment = new HeadlineNewsFragment();
        }
        else if(category.equalsIgnoreCase(AppConfig.latestNewsCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.latest_news));
            fragment = new LatestNewsFragment();
        }
        else if(category.equalsIgnoreCase(AppConfig.webNewsCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.web_news));
            fragment = new NewsPaperFragment();
        }
        else if(category.equalsIgnoreCase(AppConfig.englishNewsCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.english_news));
            fragment = new EnglishNewsFragment();
        }
        else if(category.equalsIgnoreCase(AppConfig.favoritesCategory)) {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.my_favourite));
            fragment = new FavouriteNewsFragment();
        }
        else {
            bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
            fragment = new HeadlineNewsFragment();
        }

        fragment.setArguments(bundle);
        // Replaces whatever fills content_frame with the chosen section; commit() applies the
        // change asynchronously.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * A new tracker is created on each start; it records one screen view named app name plus
     * settings menu and reports the activity start.
     */
    void startTracking() {
        tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).newTracker(getResources().getString(R.string.ga_trackingId));
        tracker.setScreenName(getResources().getString(R.string.app_name) + " : " + getResources().getString(R.string.menu_settings));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).reportActivityStart(getActivity());
    }

    void stopTracking() {
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).reportActivityStop(getActivity());
    }

    /**
     * Every event uses the app name as its category.
     */
    void trackEvent(String action, String label) {
        if(tracker != null) {
            tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                            .setCategory(getResources().getString(R.string.app_name))
                            .setAction(action)
                            .setLabel(label).build()
            );
        }
    }
}
