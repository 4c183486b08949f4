/*
 * Drives the settings screen opened from the drawer. The tests check that its controls show the
 * values NewsDataStore returns from getAppSettings, that Save stores every choice and opens the
 * chosen home page, and that Cancel stores nothing. The daily reminder is followed through
 * AlarmManager: the alarm's saved intent is broadcast to NewsReminderReceiver, and the test checks
 * the notification it posts and the music volume it sets. The helpers find views by id on the
 * activity, and click idles the looper so the reactions of listeners are done before the next
 * assertion.
 */
package com.melrenex.madhyapradeshnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.fragments.ApplicationSettingsFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The settings screen, the stored choices and the daily news reminder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * With nothing changed, the screen shows the first-start defaults described below.
     */
    @Test
    public void opensShowingTheStoredSettings() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        TestApp.openDrawerEntry(activity, R.id.nav_application_settings);
        assertTrue(activity.getVisibleFragment() instanceof ApplicationSettingsFragment);
        assertEquals(activity.getString(R.string.menu_application_settings), activity.getTitle());
        // The defaults of the first start: reminder on at 07:30 AM without sound, Wi-Fi only,
        // medium text, web news first
        assertTrue(checked(activity, R.id.radioButtonNewsReminderEnable));
        // endsWith accepts any text before the time itself.
        assertTrue(text(activity, R.id.textViewNewsReminderTime).endsWith("7:30 AM"));
        // The spinners hold strings, so the selected items are compared as text.
        assertEquals("7", spinner(activity, R.id.spinnerHour).getSelectedItem());
        assertEquals("30", spinner(activity, R.id.spinnerMinute).getSelectedItem());
        assertEquals("AM", spinner(activity, R.id.spinnerAmOrPm).getSelectedItem());
        assertFalse(checked(activity, R.id.checkBoxSoundAlert));
        assertTrue(checked(activity, R.id.radioButtonWiFiOnly));
        assertFalse(checked(activity, R.id.radioButtonAnyTime));
        assertTrue(checked(activity, R.id.radioButtonMedium));
        assertTrue(checked(activity, R.id.radioButtonWebNews));
        TestApp.finish(controller);
    }

    /**
     * Save stores the reminder time, sound, data option, text size and home page. It then shows a
     * success message and opens the English news page. A new start opens that page again.
     */
    @Test
    public void saveStoresEveryChoiceAndOpensTheHomePage() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        TestApp.openDrawerEntry(activity, R.id.nav_application_settings);
        // The indexes 8, 1 and 1 of the hour, minute and AM/PM spinners give the "8:15 PM" that is
        // stored below.
        spinner(activity, R.id.spinnerHour).setSelection(8);
        spinner(activity, R.id.spinnerMinute).setSelection(1);
        spinner(activity, R.id.spinnerAmOrPm).setSelection(1);
        // Idling lets the spinners' selection listeners run before the clicks.
        TestApp.idle();
        click(activity, R.id.checkBoxSoundAlert);
        click(activity, R.id.radioButtonAnyTime);
        click(activity, R.id.radioButtonLarge);
        click(activity, R.id.radioButtonEnglishNews);
        // Each radio click unchecks the earlier choice in its group.
        assertFalse(checked(activity, R.id.radioButtonWiFiOnly));
        assertFalse(checked(activity, R.id.radioButtonMedium));
        assertFalse(checked(activity, R.id.radioButtonWebNews));
        click(activity, R.id.buttonSave);

        Bundle stored = new NewsDataStore(activity).getAppSettings();
        assertEquals("8:15 PM", stored.getString("news_reminder_time"));
        assertEquals("1", stored.getString("news_reminder_sound_state"));
        assertEquals(AppConfig.anyTimeDataOption, stored.getString("data_option"));
        // The text size is stored as the decimal string of the large size constant.
        assertEquals(Integer.toString(AppConfig.largeTextSize), stored.getString("text_size"));
        assertEquals(AppConfig.englishNewsCategory, stored.getString("home_page"));
        assertTrue(TestApp.shows(activity, activity.getString(R.string.app_settings_validation_success_message)));
        assertTrue(activity.getVisibleFragment() instanceof EnglishNewsFragment);
        TestApp.finish(controller);

        // The next start opens the chosen home page; a newspaper's page uses the large text
        controller = Robolectric.buildActivity(CMainActivity.class).setup();
        assertTrue(controller.get().getVisibleFragment() instanceof EnglishNewsFragment);
        activity = controller.get();
        TestApp.openDrawerEntry(activity, R.id.nav_web_news);
        ListView papers = (ListView) activity.findViewById(R.id.news_paper_list);
        // The wait ends only when the newspaper list has more than one entry. Tapping position 0
        // then opens the first paper in a WebView placed in the placeholder.
        TestApp.waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() > 1);
        shadowOf(papers).performItemClick(0);
        TestApp.idle();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.webViewPlaceholder)).getChildAt(0);
        // The web page's default font size must equal the large text size saved before the
        // restart.
        assertEquals(AppConfig.largeTextSize, page.getSettings().getDefaultFontSize());
        TestApp.finish(controller);
    }

    /**
     * Cancel opens headlines instead of the stored home page and keeps the stored defaults, even
     * after Large and Favorites were clicked.
     */
    @Test
    public void cancelOpensHeadlinesAndStoresNothing() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        TestApp.openDrawerEntry(activity, R.id.nav_application_settings);
        click(activity, R.id.radioButtonLarge);
        click(activity, R.id.radioButtonFavorites);
        click(activity, R.id.buttonCancel);

        assertTrue(activity.getVisibleFragment() instanceof HeadlineNewsFragment);
        assertEquals(activity.getString(R.string.headline_news), activity.getTitle());
        Bundle stored = new NewsDataStore(activity).getAppSettings();
        assertEquals(Integer.toString(AppConfig.defaultTextSize), stored.getString("text_size"));
        assertEquals(AppConfig.webNewsCategory, stored.getString("home_page"));
        TestApp.finish(controller);
    }

    @Test
    public void disablingTheReminderHidesTheTimeAndCancelsTheAlarm() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        TestApp.openDrawerEntry(activity, R.id.nav_application_settings);
        click(activity, R.id.radioButtonNewsReminderDisable);
        assertFalse(checked(activity, R.id.radioButtonNewsReminderEnable));
        // GONE takes the time picker out of the layout. INVISIBLE hides the time text but keeps
        // its space.
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutSelectTimeNewsReminder).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewNewsReminderTime).getVisibility());
        click(activity, R.id.buttonSave);

        // A disabled reminder is stored as an empty time string, and no alarm stays scheduled.
        assertEquals("", new NewsDataStore(activity).getAppSettings().getString("news_reminder_time"));
        assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        // Opened again, the screen shows the reminder off
        TestApp.openDrawerEntry(activity, R.id.nav_application_settings);
        assertTrue(checked(activity, R.id.radioButtonNewsReminderDisable));
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutSelectTimeNewsReminder).getVisibility());
        TestApp.finish(controller);
    }

    /**
     * At start, a daily alarm is set for the next 07:30. Ringing it posts the reminder
     * notification. The sound setting decides whether the music volume is raised to its maximum,
     * and the next start removes the notification.
     */
    @Test
    public void theReminderRingsDailyAtTheStoredTime() {
        ActivityController<CMainActivity> controller = TestApp.startAgreed();
        CMainActivity activity = controller.get();
        // The time is taken after start-up, so the alarm must fall after it and at most one day
        // later.
        long now = System.currentTimeMillis();
        // peekNextScheduledAlarm leaves the alarm in the scheduled list.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // For example, if now is 08:00, the next 07:30 is 23.5 hours away, which is within one
        // day.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);

        AudioManager audio = activity.getSystemService(AudioManager.class);
        ring(activity, alarm);
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(AppConfig.notificationId);
        assertEquals(activity.getString(R.string.news_reminder_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.news_reminder_message), shown.extras.getString(Notification.EXTRA_TEXT));
        // Without sound, ringing leaves the music stream below its maximum.
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        // With the sound box ticked, the reminder raises the volume to play its sound
        TestApp.openDrawerEntry(activity, R.id.nav_application_settings);
        click(activity, R.id.checkBoxSoundAlert);
        click(activity, R.id.buttonSave);
        // Saving reschedules the alarm, so the alarm is peeked again to ring the new one.
        ring(activity, shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        TestApp.finish(controller);

        // Opening the app takes the notification away
        controller = Robolectric.buildActivity(CMainActivity.class).setup();
        assertNull(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(AppConfig.notificationId));
        TestApp.finish(controller);
    }

    private static void ring(CMainActivity activity, ShadowAlarmManager.ScheduledAlarm alarm) {
        // The intent is taken from the alarm's PendingIntent. The check that it targets
        // NewsReminderReceiver guards against ringing the wrong component.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NewsReminderReceiver.class.getName(), intent.getComponent().getClassName());
        // The intent is sent directly instead of waiting for the trigger time, and idling lets the
        // receiver run.
        activity.sendBroadcast(intent);
        TestApp.idle();
    }

    private static String text(CMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(CMainActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static Spinner spinner(CMainActivity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    private static void click(CMainActivity activity, int id) {
        // Each click idles the looper so listeners and the screen changes they cause are done
        // before the caller asserts.
        activity.findViewById(id).performClick();
        TestApp.idle();
    }
}
