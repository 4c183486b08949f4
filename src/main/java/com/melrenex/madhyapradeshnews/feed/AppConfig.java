/*
 * Holds the app's tunable values as public static fields: timeouts and intervals, list and cache
 * limits, text sizes, string codes for news categories and data options, file names and date
 * patterns. None are final, so any code can change them at run time, and the change is seen
 * everywhere. ImageCache.toPngBytes reads watermarkText to stamp the images it encodes.
 */
package com.melrenex.madhyapradeshnews.feed;

public class AppConfig
{
    public static boolean debugEnabled = false;
    public static int notificationId = 33201;
    public static int connectTimeout = 7000;
    public static int readTimeout = 10000;
    public static int refreshInterval = 60000;
    public static int cacheExpiry = 480000;
    public static int maxRetries = 5;
    public static int maxFeedItems = 10;
    public static int maxLines = 15;
    public static int updateIntervalMs = 180000;
    public static int loadingTimeout = 30000;
    public static int syncInterval = 120000;
    public static int pollDelay = 10000;
    public static int feedRefreshMs = 600000;
    /**
     * Starts as null, so any reader must handle the case where no token has been set.
     */
    public static String authToken = null;
    public static long backgroundIntervalMs  = 600000L;
    public static int maxCachedEntries = 500;
    public static int pageSize = 20;
    /**
     * Uses the same 12-hour "hh:mm AM/PM" layout as the date patterns below.
     */
    public static String defaultNotifyTime = "07:30 AM";
    public static String defaultReminderSoundState = "0";
    public static String anyTimeDataOption = "ANY_TIME";
    public static String wifiOnlyDataOption = "WIFI_ONLY";
    public static int largeTextSize = 24;
    public static int mediumTextSize = 18;
    public static int smallTextSize = 12;
    public static String localNewsCategory = "LOCAL_NEWS";
    public static String otherNewsCategory = "OTHER_NEWS";
    public static String bothNewsCategory = "BOTH_NEWS";
    public static String headlinesCategory = "HEADLINES";
    public static String latestNewsCategory = "LATEST_NEWS";
    public static String webNewsCategory = "WEB_NEWS";
    public static String englishNewsCategory = "ENGLISH_NEWS";
    public static String favoritesCategory = "MY_FAVORITES";
    /**
     * Copied once at class init, so later changes to mediumTextSize or wifiOnlyDataOption do not
     * change these defaults.
     */
    public static int defaultTextSize = mediumTextSize;
    public static String defaultDataOption = wifiOnlyDataOption;
    public static int listFooterHeight = 120;
    public static String watermarkText = "By Sample Labs";
    /**
     * Both names begin with a slash.
     */
    public static String priorityFileName = "/priority.txt";
    public static String favoritesFileName = "/favorites.txt";
    /**
     * The long literal makes the product a long: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static long oneDayMs = 24 * 60 * 60 * 1000L;
    public static int recentNewsDays = 1;
    public static int liveNewsWindowDays = 1;
    public static int minItemCount = 1;
    public static int daysToKeep = 7;
    public static double ratio = 0.4;
    public static int maxHeadlineCategories = 6;
    /**
     * Computed as an int: 6 * 60 * 60 * 1000 = 21,600,000, well inside int range.
     */
    public static int sixHoursMs = 6 * 60 * 60 * 1000;
    public static int oneHourMs =  60 * 60 * 1000;
    /**
     * 6 * 60 = 360 seconds. The field below is 20 * 60 = 1200 seconds.
     */
    public static long sessionTimeoutSec = 6 * 60;
    public static long longTimeoutSec = 20 * 60;
    /**
     * These are SimpleDateFormat patterns: "hh" is the 12-hour clock and "aa" adds the AM/PM
     * marker; the second one also puts the short weekday name first.
     */
    public static String dateFormat = "dd MMM yyyy, hh:mm aa";
    public static String dateTimeFormat = "EEE, dd MMM yyyy, hh:mm aa";
    public static String adInfoKey = "AD_INFORMATION";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the same value as configCheckIntervalMs.
     */
    public static long thirtyMinutesMs = 30 * 60 * 1000L;
    public static long configCheckIntervalMs = 30 * 60 * 1000L;
    public static int refreshDelayMs = 10000;
    public static int refreshPeriodMs = 15000;

}
