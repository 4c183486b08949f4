/*
 * Drives a daily reminder notification. schedule sets a repeating wake-up alarm whose broadcast
 * reaches onReceive, which builds a title and message bundle, shows it through AppUtils and plays
 * the sound when the stored setting asks for it. Every call to schedule cancels the earlier alarm
 * first, since both use the same request code and intent.
 */
package com.melrenex.madhyapradeshnews;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.feed.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The daily news reminder: raises the notification, with the sound when the settings ask for it.
 */
public class NewsReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle parameters = new Bundle();
        parameters.putString("title", context.getString(R.string.news_reminder_title));
        parameters.putString("message", context.getString(R.string.news_reminder_message));
        // showNotification takes a ContextWrapper, as the application is
        AppUtils.showNotification(context.getApplicationContext(), parameters);
        // Only the stored value "1" turns the sound on; any other or missing value leaves the
        // notification silent.
        if ("1".equals(new NewsDataStore(context).getAppSettings().getString("news_reminder_sound_state"))) {
            AppUtils.playNotificationSound(context);
        }
    }

    /**
     * Repeats the reminder daily at the stored time ("07:30 AM", "8:15 PM"), from its next
     * occurrence; an empty time cancels it.
     */
    public static void schedule(Context context, String time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NewsReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first makes a new time replace the old alarm instead of adding a second one
        // beside it.
        alarmManager.cancel(reminder);
        if (time.length() == 0) {
            return;
        }
        Calendar at = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        try {
            // Only hour, minute and AM/PM are parsed, so the date comes out as 1 January 1970
            // until the next step sets today's date.
            at.setTime(new SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // Keeps the parsed hour and minute but moves them to today; seconds and milliseconds stay
        // zero from the parse.
        at.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // A time equal to or before now moves to tomorrow: at 9:00 PM, "8:15 PM" first fires
        // tomorrow at 8:15 PM, while "10:00 PM" fires tonight.
        if (!at.after(now)) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP wakes the device at that wall-clock time, and INTERVAL_DAY repeats it every
        // 24 hours after.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminder);
    }
}
