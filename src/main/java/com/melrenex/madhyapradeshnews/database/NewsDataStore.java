/*
 * Stores the news app's data in SQLite: app settings, update times, saved papers and feeds,
 * live-news feed definitions and fetched live-news items. It also writes JSON backup files in the
 * app's files directory. Most database methods take a fresh handle from the shared helper, run one
 * query or write, and close the handle before returning, all inside the static dbLock, so calls
 * from different instances and threads run one at a time. Rows leave as Bundles or JSONArrays of
 * string fields, and the save methods take the same shapes back, updating by config_row_id when it
 * is present and inserting otherwise. The static helpers read the context and helper that a
 * constructor sets, so an instance must be built before they are called.
 */
package com.melrenex.madhyapradeshnews.database;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.feed.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataStore {
	/**
	 * Static, so every instance shares it; each constructor and checkDatabase overwrite it, and
	 * the file helpers and getNewsLocation read whatever was set last.
	 */
	static Context appContext;
	/**
	 * Static monitor for all database work. The synchronized modifier on many methods only locks
	 * one instance, so this shared lock is what keeps two instances from opening and closing
	 * handles on the same helper at once.
	 */
	public static String dbLock = "dblock";
	/**
	 * Static and replaced by each constructor. The static getNewsPaperPriorities reads it with no
	 * null check, so it needs a constructor to have run first.
	 */
	static private NewsDatabaseHelper dbHelper = null;
	private final String newsPaperLink = "NEWS_PAPER_LINK",
			newsPaperImageLink = "NEWS_PAPER_IMAGE_LINK";
	/**
	 * Shared scratch field that the save methods overwrite just before each update; it is only
	 * touched under dbLock, so one call cannot see another's clause.
	 */
	private String deleteAllMarker = "DELETE_ALL", whereClause = "";
	private final String newsPaperName = "NEWS_PAPER_NAME",
			newsPaperWebLink = "NEWS_PAPER_WEB_LINK",
			newsPaperCaption = "NEWS_PAPER_CAPTION",
			newsPaperCategory = "NEWS_PAPER_CATEGORY",
			newsPaperIcon = "NEWS_PAPER_ICON",
			newsPaperPriority = "NEWS_PAPER_PRIORITY";

	private final String newsRssOrPaper = "NEWS_RSS_OR_PAPER";

	private final String playStoreVersion = "APP_PLAY_STORE_VERSION",
			ratingsDialogDisplayedTime = "APP_RATINGS_DIALOG_DISPLAYED_TIME",
			playStoreVersionCheckedDate = "APP_PLAY_STORE_VERSION_LAST_CHECKED_DATE",
			dataRestoredState = "DATA_RESTORED_STATE";

	/**
	 * DATA_OF_UPDATE holds different units in different tables. insertLiveNewsContents stores
	 * epoch milliseconds in liveNewsPaperContentsTable, while saveLiveNews and insertNewsPaper
	 * store the local day number from getTodayDateKey.
	 */
	private final String uid = "UID", dataOfUpdate = "DATA_OF_UPDATE",
			newsHeadlines = "NEWS_HEADLINES", newsLink = "NEWS_LINK",
			newsDescription = "NEWS_DESCRIPTION",
			newsImageUrl = "NEWS_IMAGE_URL",
			newsInsertTime = "NEWS_INSERT_TIME";

	private final String newsPublishTimeInMins = "NEWS_PUBLISH_TIME_IN_MINS";
	private final String newsUid = "NEWS_UID";

	private final String newsSource = "NEWS_SOURCE",
			newsFeedName = "NEWS_FEED_NAME", newsLanguage = "NEWS_LANGUAGE",
			newsCategory = "NEWS_CATEGORY",
			newsDisplayIndex = "NEWS_DISPLAY_INDEX",
			newsReadStatus = "NEWS_READ_STATUS";

	private final String newsUpdatedTime = "NEWS_UPDATED_TIME",
			newsDeletedTime = "NEWS_DELETED_TIME";

	// LiveNewsTable column names
	private final String liveNewsCountryName = "LIVE_NEWS_COUNTRY_NAME",
			liveNewsStateName = "LIVE_NEWS_STATE_NAME",
			liveNewsFeedName = "LIVE_NEWS_FEED_NAME",
			liveNewsFeedLink = "LIVE_NEWS_FEED_LINK",
			liveNewsFeedLanguage = "LIVE_NEWS_FEED_LANGUAGE",
			liveNewsFeedCategory = "LIVE_NEWS_FEED_CATEGORY",
			liveNewsFeedDisplayIndex = "LIVE_NEWS_FEED_DISPLAY_INDEX";

	private final byte[] emptyBytes = { 0x0 };
	private final String webNewsLabel = "Web News";

	private final String newsPaperCountryName = "NEWS_PAPER_COUNTRY_NAME";
	private final String settingsNewsReminderTime = "APP_SETTINGS_NEWS_REMINDER_TIME",
			settingsNewsReminderSoundState = "APP_SETTINGS_NEWS_REMINDER_SOUND_STATE",
			settingsDataOption = "APP_SETTINGS_DATA_OPTION",
			settingsTextSize = "APP_SETTINGS_TEXT_SIZE",
			settingsNewsLatency = "APP_SETTINGS_NEWS_LATENCY",
			settingsNewsOption = "APP_SETTINGS_NEWS_OPTION",
			settingsHomePage = "APP_SETTINGS_HOME_PAGE",
			settingsNewsHistory = "APP_SETTINGS_NEWS_HISTORY";

	/**
	 * Handle for the call in progress: each locked block assigns it at the start and closes it
	 * before leaving, so it is never valid between calls.
	 */
	private SQLiteDatabase database = null;
	protected AlertDialog.Builder alertDialogBuilder = null;
	protected AlertDialog.Builder confirmDialogBuilder = null;
	protected AlertDialog.Builder messageDialogBuilder = null;
	protected AlertDialog alertDialog = null;

	/**
	 * Replaces the static context and helper for all instances, which is what lets the static
	 * helpers and later calls from other instances reach the database.
	 */
	public NewsDataStore(Context context) {
		appContext = context;
		dbHelper = new NewsDatabaseHelper(context);
	}

	/**
	 * A null array writes nothing, so an earlier file with that name stays as it was. IO errors
	 * are printed and swallowed, so the caller cannot tell whether the write succeeded.
	 */
	public static void writeJsonFile(String fileName, JSONArray array) {
		if (array != null) {
			String filesDirPath = appContext.getFilesDir().getAbsolutePath();
			// The name is appended to the directory path with no separator, so fileName must start
			// with its own separator to land inside the files directory.
			File file = new File(filesDirPath + fileName);
			// The old file is removed first, so a failed write leaves either no file or a partial
			// one.
			if (file.exists())
				file.delete();
			FileOutputStream fos = null;
			try {
				try {
					fos = new FileOutputStream(file);
					fos.write(array.toString().getBytes());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns null when the file is absent, when its text is two characters or shorter, or when
	 * the text does not parse as a JSON array.
	 */
	public JSONArray readJsonFile(String fileName) {
		String filesDirPath = appContext.getFilesDir().getAbsolutePath();
		File file = new File(filesDirPath + fileName);
		
		if (file.exists()) {
			// Buffer is sized to the whole file and filled by one read call, then the bytes are
			// decoded with the platform charset.
			byte[] buffer = new byte[(int) file.length()];
			FileInputStream fis = null;
			try {
				try {
					fis = new FileInputStream(file);
					fis.read(buffer);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String dataRead = new String(buffer);
			// Two characters or fewer covers an empty file and an empty array written as "[]",
			// both of which return null rather than an empty JSONArray.
			if(dataRead != null && dataRead.length() > 2) {
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(dataRead);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonArray;
			}
		}
		return null;
	
	}

	/**
	 * Uses the same path rule as readJsonFile. It returns false both when the file is missing and
	 * when the delete fails.
	 */
	public boolean deleteFile(String fileName){
		String filesDirPath = appContext.getFilesDir().getAbsolutePath();
		File file = new File(filesDirPath + fileName);
		if(file.exists()){
			return file.delete();
		}
		return false;
	}

	/**
	 * Works on a handle the caller opened and does not close it. Only name and priority are
	 * exported, highest priority first, to AppConfig.priorityFileName.
	 */
	public static void exportNewsPapersTable(SQLiteDatabase db,
			NewsDatabaseHelper mDbHelper) {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		Cursor cursor = db.rawQuery(
				"select * from " + "NewsPapersTable"
						+ " ORDER BY CAST(" + "NEWS_PAPER_PRIORITY"
						+ " AS INTEGER) DESC", null);

		// With no rows the array stays null, and writeJsonFile then leaves any earlier priority
		// file unchanged.
		if (cursor.getCount() > 0) {
			jsonArray = new JSONArray();
			cursor.moveToFirst();
			do {
				try {
					jsonObject = new JSONObject();
					jsonObject
							.put("news_paper_name",
									cursor.getString(cursor
											.getColumnIndex("NEWS_PAPER_NAME")));
					jsonObject
							.put("news_paper_priority",
									cursor.getString(cursor
											.getColumnIndex("NEWS_PAPER_PRIORITY")));;
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		writeJsonFile(AppConfig.priorityFileName, jsonArray);

	}

	/**
	 * Exports every NewsTable row, ordered by paper name under the localized collation, to
	 * AppConfig.favoritesFileName. The keys match those read by getNewsList.
	 */
	public static void exportNewsTable(SQLiteDatabase db,
			NewsDatabaseHelper mDbHelper) {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		Cursor cursor = db.rawQuery("select * from "
				+ "NewsTable" + " ORDER BY "
				+ "NEWS_PAPER_NAME" + " COLLATE LOCALIZED", null);

		if (cursor.getCount() > 0) {
			jsonArray = new JSONArray();
			cursor.moveToFirst();
			do {
				try {
					jsonObject = new JSONObject();

					jsonObject.put("config_row_id", cursor.getString(cursor
							.getColumnIndex("_id")));
					jsonObject.put("uid", cursor.getString(cursor
							.getColumnIndex("UID")));
					jsonObject
							.put("name",
									cursor.getString(cursor
											.getColumnIndex("NEWS_PAPER_NAME")));

					jsonObject.put("link", cursor.getString(cursor
							.getColumnIndex("NEWS_PAPER_WEB_LINK")));
					jsonObject.put("caption", cursor.getString(cursor
							.getColumnIndex("NEWS_PAPER_CAPTION")));
					jsonObject
							.put("category",
									cursor.getString(cursor
											.getColumnIndex("NEWS_PAPER_CATEGORY")));

					jsonObject.put("icon", cursor.getString(cursor
							.getColumnIndex("NEWS_PAPER_ICON")));
					jsonObject.put("news_source", cursor.getString(cursor
							.getColumnIndex("NEWS_RSS_OR_PAPER")));

					// Putting a null value into a JSONObject removes the key, so rows without an
					// image export with no news_image key at all.
					if (cursor.getBlob(cursor.getColumnIndex("NEWS_PAPER_IMAGE")) == null) {
						jsonObject.put("news_image", null);
					} else {
						jsonObject
								.put("news_image",
										cursor.getBlob(cursor
												.getColumnIndex("NEWS_PAPER_IMAGE")));
					}

					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		// The file is only rewritten when there is at least one row; an empty table keeps the
		// previous backup.
		if (jsonArray != null && jsonArray.length() > 0)
			writeJsonFile(AppConfig.favoritesFileName, jsonArray);

	}

	/**
	 * Returns true when a writable handle could be opened, which also makes the helper create or
	 * upgrade the schema. The handle is closed at once.
	 */
	public synchronized boolean checkDatabase(Context context) {
		appContext = context;
		boolean databaseExists = false;
		synchronized (dbLock) {
			try {
				// Failures to open arrive as SQLException subclasses, so they land in the catch
				// and the method returns false.
				database = dbHelper.getWritableDatabase();
				databaseExists = database != null ? true : false;
				database.close();
			} catch (SQLException e) {
				// No handle is open when the first opening failed.
				if (database != null)
					database.close();
				e.printStackTrace();
			}
		}
		return databaseExists;
	}

	/**
	 * Upserts the settings row. Update returns the number of rows changed, insert returns the new
	 * row id, and an SQL failure returns -1. Every value is cast to String, so a non-String bundle
	 * entry throws ClassCastException.
	 */
	public synchronized long saveAppSettings(Bundle bundle) {
		synchronized (dbLock) {
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			long code = -1;
			try {
				values.put(uid, (String) bundle.get("uid"));
				values.put(settingsNewsReminderTime,
						(String) bundle.get("news_reminder_time"));
				values.put(settingsNewsReminderSoundState, (String) bundle
						.get("news_reminder_sound_state"));
				values.put(settingsDataOption,
						(String) bundle.get("data_option"));
				values.put(settingsTextSize, (String) bundle.get("text_size"));
				values.put(settingsNewsOption,
						(String) bundle.get("news_option"));
				values.put(settingsHomePage, (String) bundle.get("home_page"));
				values.put(playStoreVersion,
						(String) bundle.get("app_play_store_version"));
				values.put(playStoreVersionCheckedDate, (String) bundle
						.get("app_play_store_version_last_checked_date"));
				values.put(ratingsDialogDisplayedTime, (String) bundle
						.get("app_ratings_dialog_displayed_time"));
				values.put(dataRestoredState,
						(String) bundle.get("data_restored_state"));

				// config_row_id is the string getAppSettings hands out. Passing that bundle back
				// updates the same row, while a bundle without it adds a new row. A non-numeric id
				// throws NumberFormatException, which is not caught here.
				if (bundle.get("config_row_id") != null) {
					whereClause = "_id"
							+ "="
							+ Integer.parseInt((String) bundle
									.get("config_row_id"));
					code = database.update(
							"NewsAppSettings",
							values, whereClause, null);
				} else {
					// insertOrThrow turns a constraint failure into an SQLException, so it reaches
					// the catch and yields -1 rather than a silent -1 id.
					code = database.insertOrThrow(
							"NewsAppSettings",
							null, values);
				}

			} catch (SQLException e) {
				e.printStackTrace();
				database.close();
				return -1;
			}
			database.close();

			return code;
		}
	}

	/**
	 * Reads only the first row because of LIMIT 1. Returns null when no helper exists yet or the
	 * table is empty, otherwise a bundle whose keys mirror those saveAppSettings accepts.
	 */
	public synchronized Bundle getAppSettings() {
		Bundle bundle = null;
		synchronized (dbLock) {
			// dbHelper is static and set only by a constructor, so this guards calls made before
			// any instance exists.
			if (dbHelper == null) {
				return bundle;
			}
			database = dbHelper.getReadableDatabase();
			if (database != null) {
				Cursor cursor = database
						.rawQuery(
								"SELECT * FROM "
										+ "NewsAppSettings"
										+ " LIMIT 1", null);
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						bundle = new Bundle();
						// The row id goes out as a string so the bundle can go straight back to
						// saveAppSettings and update this row rather than insert another.
						bundle.putString("config_row_id", cursor.getString(cursor
								.getColumnIndex("_id")));
						bundle.putString("uid", cursor.getString(cursor
								.getColumnIndex(uid)));
						bundle.putString("news_reminder_time", cursor
								.getString(cursor
										.getColumnIndex(settingsNewsReminderTime)));
						bundle.putString(
								"news_reminder_sound_state",
								cursor.getString(cursor
										.getColumnIndex(settingsNewsReminderSoundState)));
						bundle.putString("data_option",
								cursor.getString(cursor
										.getColumnIndex(settingsDataOption)));
						bundle.putString("text_size",
								cursor.getString(cursor
										.getColumnIndex(settingsTextSize)));
						bundle.putString("news_option",
								cursor.getString(cursor
										.getColumnIndex(settingsNewsOption)));
						bundle.putString("home_page",
								cursor.getString(cursor
										.getColumnIndex(settingsHomePage)));
						bundle.putString("app_play_store_version", cursor
								.getString(cursor.getColumnIndex(playStoreVersion)));
						bundle.putString("app_play_store_version_last_checked_date", cursor
								.getString(cursor.getColumnIndex(playStoreVersionCheckedDate)));
						bundle.putString(
								"app_ratings_dialog_displayed_time",
								cursor.getString(cursor
										.getColumnIndex(ratingsDialogDisplayedTime)));
						bundle.putString("data_restored_state",
								cursor.getString(cursor
										.getColumnIndex(dataRestoredState)));
					}
				} catch (SQLiteException e) {
					// whatever was read before the error is returned
				}
				cursor.close();
				database.close();
			}
			return bundle;
		}

	}

	/**
	 * Returns null for an empty table. Otherwise each row overwrites the same keys, so the bundle
	 * holds only the last row the cursor returned.
	 */
	public synchronized Bundle getUpdateTimes() {
		Bundle bundle = null;
		synchronized (dbLock) {
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM "
					+ "NewsUpdatedAndDeletedTimeTable",
					null);

			if (cursor.getCount() > 0) {
				bundle = new Bundle();
				cursor.moveToFirst();
				do {

					bundle.putString("config_row_id", cursor.getString(cursor
							.getColumnIndex("_id")));
					bundle.putString("uid", cursor.getString(cursor
							.getColumnIndex(uid)));
					bundle.putString("news_updated_time", cursor
							.getString(cursor.getColumnIndex(newsUpdatedTime)));
					bundle.putString("news_deleted_time", cursor
							.getString(cursor.getColumnIndex(newsDeletedTime)));

				} while (cursor.moveToNext());
			}

			cursor.close();
			database.close();

		}
		return bundle;
	}

	/**
	 * Same upsert rule and return codes as saveAppSettings, applied to
	 * NewsUpdatedAndDeletedTimeTable.
	 */
	public synchronized long saveUpdateTimes(Bundle bundle) {
		synchronized (dbLock) {
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			long code = -1;
			try {
				values.put(uid, (String) bundle.get("uid"));
				values.put(newsUpdatedTime,
						(String) bundle.get("news_updated_time"));
				values.put(newsDeletedTime,
						(String) bundle.get("news_deleted_time"));

				if (bundle.get("config_row_id") != null) {
					whereClause = "_id"
							+ "="
							+ Integer.parseInt((String) bundle
									.get("config_row_id"));
					code = database.update(
							"NewsUpdatedAndDeletedTimeTable",
							values, whereClause, null);
				} else {
					code = database
							.insertOrThrow(
									"NewsUpdatedAndDeletedTimeTable",
									null, values);
				}

			} catch (SQLException e) {
				e.printStackTrace();
				database.close();
				return -1;
			}
			database.close();

			return code;
		}
	}

	/**
	 * Same rows and fields as exportNewsTable, returned to the caller and not written to a file.
	 * Empty when the table is empty, so FetchNewsTask shows its "no records" message.
	 */
	public synchronized JSONArray getNewsList() {
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		synchronized (dbLock) {
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("select * from "
					+ "NewsTable" + " ORDER BY "
					+ "NEWS_PAPER_NAME" + " COLLATE LOCALIZED", null);

			if (cursor.getCount() > 0) {
				jsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						jsonObject = new JSONObject();

						jsonObject.put("config_row_id", cursor.getString(cursor
								.getColumnIndex("_id")));
						jsonObject.put("uid", cursor.getString(cursor
								.getColumnIndex("UID")));
						jsonObject
								.put("name",
										cursor.getString(cursor
												.getColumnIndex("NEWS_PAPER_NAME")));
						jsonObject.put(
								"link",
								cursor.getString(cursor
										.getColumnIndex("NEWS_PAPER_WEB_LINK")));
						jsonObject.put(
								"caption",
								cursor.getString(cursor
										.getColumnIndex("NEWS_PAPER_CAPTION")));
						jsonObject
								.put("category",
										cursor.getString(cursor
												.getColumnIndex("NEWS_PAPER_CATEGORY")));

						jsonObject.put("icon", cursor.getString(cursor
								.getColumnIndex("NEWS_PAPER_ICON")));
						jsonObject.put(
								"news_source",
								cursor.getString(cursor
										.getColumnIndex("NEWS_RSS_OR_PAPER")));

						if (cursor.getBlob(cursor
								.getColumnIndex("NEWS_PAPER_IMAGE")) == null) {
							jsonObject.put("news_image", null);
						} else {
							jsonObject
									.put("news_image",
											cursor.getBlob(cursor
													.getColumnIndex("NEWS_PAPER_IMAGE")));
						}

						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}
		return jsonArray;
	}

	/**
	 * Works in two locked phases. The first collects the distinct categories for the language in
	 * display-index order. The second keeps only the categories that still have content newer than
	 * recentNewsDays days. The result is never null, but it may be empty.
	 */
	public synchronized JSONArray getLiveNewsCategories(String displayType,
			String language) {

		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		String query = null;

		synchronized (dbLock) {
			jsonArray = new JSONArray();
			database = dbHelper.getReadableDatabase();
			// The display type is compared with the localized headline_news string, so callers
			// must pass that exact resource text to get the limited headline list.
			if (appContext.getResources().getString(
					R.string.headline_news).equals(displayType)) {
				// With the limit, at most AppConfig.maxHeadlineCategories categories are taken, before
				// the recency filter runs, so fewer may remain.
				query = "select DISTINCT " + liveNewsFeedCategory + " from "
						+ "LiveNewsTable"
						+ " WHERE " + liveNewsFeedLanguage
						+ " =?" + " ORDER BY CAST("
						+ liveNewsFeedDisplayIndex
						+ " AS INT) LIMIT "+ AppConfig.maxHeadlineCategories;

			} else {
				query = "select DISTINCT " + liveNewsFeedCategory + " from "
						+ "LiveNewsTable"
						+ " WHERE " + liveNewsFeedLanguage
						+ " =?" + " ORDER BY CAST("
						+ liveNewsFeedDisplayIndex
						+ " AS INT)";
			}

			// Language is bound as an argument, not concatenated, so the placeholder takes any
			// text as a literal.
			Cursor cursor = database.rawQuery(query,
					new String[] { String.valueOf(language) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					jsonObject = new JSONObject();
					try {

						jsonObject.put("news_category", cursor
								.getString(cursor
										.getColumnIndex(liveNewsFeedCategory)));
						jsonArray.put(jsonObject);

					} catch (JSONException e) {
						cursor.close();
						database.close();
						e.printStackTrace();
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}

		// The lock is released between phases, so another thread may change the tables before the
		// recency check runs.
		synchronized (dbLock) {
			if (jsonArray != null) {
				database = dbHelper.getReadableDatabase();
				JSONArray jsonArrayToReturn = new JSONArray();
				for (int count = 0; count < jsonArray.length(); count++) {
					try {
						// dataOfUpdate in the contents table holds epoch milliseconds set at
						// insert time, so the cutoff is now minus recentNewsDays times oneDayMs. For
						// example, 2 days gives now minus 172800000.
						query = "select * from "
								+ "liveNewsPaperContentsTable"
								+ " WHERE (" + newsCategory
								+ " =?" + " AND "
								+ newsLanguage + " =?" + " AND CAST("
								+ dataOfUpdate + " AS "
								+ "LONG" + ") >'"
								+ (getCurrentTimeMillis() - AppConfig.recentNewsDays
										* (AppConfig.oneDayMs)) + "'" + ")"
								+ " ORDER BY "
								+ newsInsertTime + " DESC";

						Cursor cursor = database.rawQuery(query, new String[] {
								jsonArray.getJSONObject(count).getString(
										"news_category"),
								String.valueOf(language) });

						// A category is kept as soon as one recent row exists; the rows themselves
						// are not returned here.
						if (cursor.getCount() > 0) {
							jsonArrayToReturn.put(jsonArray.getJSONObject(count));
						}
						cursor.close();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				database.close();
				jsonArray = jsonArrayToReturn;
			}
		}
		return jsonArray;
	}

	/**
	 * Returns null when LiveNewsTable is empty, otherwise one object per feed with the same keys
	 * saveLiveNews reads back.
	 */
	public synchronized JSONArray getLiveNewsFeeds() {

		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		synchronized (dbLock) {
			database = dbHelper.getReadableDatabase();
			// GROUP BY feed link gives one row per distinct link. For duplicate links, SQLite
			// picks which row's other columns appear, and the groups are then sorted by state
			// name.
			Cursor cursor = database.rawQuery("select * from "
					+ "LiveNewsTable" + " GROUP BY "
					+ liveNewsFeedLink + " ORDER BY "
					+ liveNewsStateName
					+ " COLLATE LOCALIZED", null);

			if (cursor.getCount() > 0) {
				jsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						jsonObject = new JSONObject();

						jsonObject.put("config_row_id", cursor.getString(cursor
								.getColumnIndex("_id")));
						jsonObject
								.put("uid",
										cursor.getString(cursor
												.getColumnIndex("UID")));
						jsonObject
								.put("country_name",
										cursor.getString(cursor
												.getColumnIndex("LIVE_NEWS_COUNTRY_NAME")));
						jsonObject
								.put("state_name",
										cursor.getString(cursor
												.getColumnIndex("LIVE_NEWS_STATE_NAME")));
						jsonObject
								.put("feed_name",
										cursor.getString(cursor
												.getColumnIndex("LIVE_NEWS_FEED_NAME")));

						jsonObject
								.put("feed_link",
										cursor.getString(cursor
												.getColumnIndex("LIVE_NEWS_FEED_LINK")));

						jsonObject
								.put("feed_language",
										cursor.getString(cursor
												.getColumnIndex("LIVE_NEWS_FEED_LANGUAGE")));

						jsonObject
								.put("news_category",
										cursor.getString(cursor
												.getColumnIndex("LIVE_NEWS_FEED_CATEGORY")));

						jsonObject
								.put("news_display_index", cursor.getString(cursor
										.getColumnIndex("LIVE_NEWS_FEED_DISPLAY_INDEX")));

						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}
		return jsonArray;
	}

	/**
	 * Every row in one call gets the same DATA_OF_UPDATE stamp, which the recency filters later
	 * compare against. A null array throws NullPointerException.
	 */
	public synchronized boolean insertLiveNewsContents(JSONArray jsonArray) {
		synchronized (dbLock) {
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The stamp is epoch milliseconds taken once before the loop. For example, a batch
			// inserted at 1000000 stays visible to getLiveNewsByCategory while the cutoff is below
			// 1000000.
			String dateOfUpdate = Long.toString(getCurrentTimeMillis());
			try {
				for (int count = 0; count < jsonArray.length(); count++) {
					try {
						values.put(
								newsHeadlines,
								jsonArray.getJSONObject(count).getString(
										"headlines"));
						values.put(newsLink,
								jsonArray.getJSONObject(count).getString("link"));
						values.put(newsDescription, jsonArray.getJSONObject(count)
								.getString("description"));
						values.put(newsImageUrl,
								jsonArray.getJSONObject(count).getString(
										"image_url"));

						values.put(newsInsertTime, jsonArray.getJSONObject(count)
								.getString("news_insert_date_and_time"));

						values.put(newsUid,
								jsonArray.getJSONObject(count).getString("uid"));
						values.put(newsSource,
								jsonArray.getJSONObject(count).getString(
										"news_source"));
						values.put(newsFeedName,
								jsonArray.getJSONObject(count).getString(
										"news_feed_name"));
						values.put(newsLanguage,
								jsonArray.getJSONObject(count).getString(
										"language"));
						values.put(newsCategory,
								jsonArray.getJSONObject(count).getString(
										"news_category"));
						values.put(newsDisplayIndex,
								jsonArray.getJSONObject(count).getString(
										"news_display_index"));
						values.put(newsReadStatus,
								jsonArray.getJSONObject(count).getString(
										"news_read_status"));
						values.put(this.dataOfUpdate, dateOfUpdate);
						// CONFLICT_IGNORE makes a row the table's constraints reject be skipped
						// without an exception. The method still returns true, so the result does
						// not show how many rows went in.
						database.insertWithOnConflict(
								"liveNewsPaperContentsTable",
								null, values, SQLiteDatabase.CONFLICT_IGNORE);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} catch (SQLException e) {
				e.printStackTrace();
				database.close();
				return false;
			}
			database.close();
			return true;

		}
	}

	/**
	 * Scans the whole table only to learn whether any row exists.
	 */
	public synchronized boolean hasLiveNewsContents() {
		boolean hasContents = false;
		Cursor cursor;
		synchronized (dbLock) {
			database = dbHelper.getReadableDatabase();
			cursor = database.rawQuery("select * from "
					+ "liveNewsPaperContentsTable", null);
			if (cursor.getCount() > 0) {
				hasContents = true;
			}
			cursor.close();
			database.close();
		}
		return hasContents;
	}

	/**
	 * Returns an empty array when nothing matches and null if a row cannot be turned into JSON.
	 * Rows are newest first by NEWS_INSERT_TIME.
	 */
	public synchronized JSONArray getLiveNewsByCategory(String language,
			String category) {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		getAppSettings();
		String query = null;

		synchronized (dbLock) {
			jsonArray = new JSONArray();
			database = dbHelper.getReadableDatabase();
			// The cutoff is now minus AppConfig.recentNewsDays times AppConfig.oneDayMs, the same
			// window getLiveNewsCategories uses to decide which categories to offer, so an offered
			// category has rows here.
			query = "select * from "
					+ "liveNewsPaperContentsTable"
					+ " WHERE (" + newsCategory + " =?"
					+ " AND "
					+ newsLanguage + " =?"
					+ " AND CAST(" + dataOfUpdate
					+ " AS " + "LONG" + ") >'" + (getCurrentTimeMillis() - AppConfig.recentNewsDays * (AppConfig.oneDayMs))
					+ "'" + ")" + " ORDER BY "
					+ newsInsertTime + " DESC";
			
			Cursor cursor = database.rawQuery(query,
					new String[] { String.valueOf(category),
							String.valueOf(language) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					try {
						jsonObject = new JSONObject();

						jsonObject.put("config_row_id", cursor.getString(cursor
								.getColumnIndex("_id")));
						jsonObject.put("headlines", cursor.getString(cursor
								.getColumnIndex(newsHeadlines)));
						jsonObject.put("link",
								cursor.getString(cursor.getColumnIndex(newsLink)));
						jsonObject.put("description", cursor.getString(cursor
								.getColumnIndex(newsDescription)));
						jsonObject.put("image_url", cursor.getString(cursor
								.getColumnIndex(newsImageUrl)));
						jsonObject.put("uid",
								cursor.getString(cursor.getColumnIndex(newsUid)));
						jsonObject
								.put("news_source",
										cursor.getString(cursor
												.getColumnIndex(newsSource)));
						jsonObject
								.put("news_feed_name",
										cursor.getString(cursor
												.getColumnIndex(newsFeedName)));
						jsonObject
								.put("language",
										cursor.getString(cursor
												.getColumnIndex(newsLanguage)));
						jsonObject
								.put("news_category",
										cursor.getString(cursor
												.getColumnIndex(newsCategory)));
						jsonObject.put("news_display_index", cursor
								.getString(cursor.getColumnIndex(newsDisplayIndex)));
						jsonObject.put("news_read_status", cursor.getString(cursor
								.getColumnIndex(newsReadStatus)));

						jsonObject
								.put("date_of_update",
										cursor.getString(cursor
												.getColumnIndex(dataOfUpdate)));

						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
			return jsonArray;

		}
	}

	/**
	 * Fetches recent items for several categories in one query. Returns null for a null or empty
	 * input or a row that fails JSON conversion, otherwise an array that may be empty.
	 */
	public synchronized JSONArray getRecentNewsForCategories(
			JSONArray jsonArray, String language) {
		JSONObject jsonObject = null;
		JSONArray jsonArrayToReturn = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			String query = null;
			// This window uses AppConfig.liveNewsWindowDays, not the recentNewsDays window used by
			// getLiveNewsByCategory, so the two can return different spans of items.
			long windowMs = (int) (AppConfig.liveNewsWindowDays
                    * (AppConfig.oneDayMs));
			long beforeDate = getCurrentTimeMillis() - windowMs;

			synchronized (dbLock) {
				jsonArrayToReturn = new JSONArray();
				database = dbHelper.getReadableDatabase();
				StringBuilder categoriesString = new StringBuilder();
				List<String> selectionArgs = new ArrayList<String>();
				if (jsonArray != null) {
					try {
						String category = jsonArray.getJSONObject(0).getString(
								"news_category");
						selectionArgs.add(category);
						// Each category adds one placeholder clause and one argument together. For
						// two categories the filter reads ((category =? AND recent) OR (category
						// =? AND recent)) AND language =? with arguments [c1, c2, lang].
						categoriesString.append("(" + newsCategory + " =?"
								+ " AND CAST(" + dataOfUpdate + " AS "
								+ "LONG" + ") >'" + beforeDate + "'" + ")");
						for (int count = 1; count < jsonArray.length(); count++) {
							category = jsonArray.getJSONObject(count).getString(
									"news_category");
							selectionArgs.add(category);
							categoriesString.append(" OR "
									+ "("
									+ newsCategory
									+ " =?"
									+ " AND CAST("
									+ dataOfUpdate
									+ " AS "
									+ "LONG"
									+ ") >'"
									+ beforeDate
									+ "'"
									+ ")");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The language argument is added last because its placeholder comes after every
				// category clause in the query.
				selectionArgs.add(String.valueOf(language));

				query = "select * from "
						+ "liveNewsPaperContentsTable"
						+ " WHERE (" + categoriesString.toString() + ")" + " AND "
						+ newsLanguage + " =?" + " ORDER BY "
						+ newsInsertTime + " DESC";

				Cursor cursor = database.rawQuery(query,
						selectionArgs.toArray(new String[0]));
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						try {
							jsonObject = new JSONObject();

							jsonObject.put("config_row_id", cursor.getString(cursor
									.getColumnIndex("_id")));
							jsonObject.put("headlines", cursor.getString(cursor
									.getColumnIndex(newsHeadlines)));
							jsonObject.put(
									"link",
									cursor.getString(cursor.getColumnIndex(newsLink)));
							jsonObject.put("description", cursor.getString(cursor
									.getColumnIndex(newsDescription)));
							jsonObject.put("image_url", cursor.getString(cursor
									.getColumnIndex(newsImageUrl)));
							jsonObject.put("uid", cursor.getString(cursor
									.getColumnIndex(newsUid)));
							jsonObject
									.put("news_source",
											cursor.getString(cursor
													.getColumnIndex(newsSource)));
							jsonObject
									.put("news_feed_name",
											cursor.getString(cursor
													.getColumnIndex(newsFeedName)));
							jsonObject
									.put("language",
											cursor.getString(cursor
													.getColumnIndex(newsLanguage)));
							jsonObject
									.put("news_category",
											cursor.getString(cursor
													.getColumnIndex(newsCategory)));
							jsonObject
									.put("news_display_index",
											cursor.getString(cursor
													.getColumnIndex(newsDisplayIndex)));

							jsonObject
									.put("date_of_update",
											cursor.getString(cursor
													.getColumnIndex(dataOfUpdate)));

							jsonObject
									.put("news_read_status",
											cursor.getString(cursor
													.getColumnIndex(newsReadStatus)));

							jsonArrayToReturn.put(jsonObject);
						}

						catch (JSONException e) {
							e.printStackTrace();
							return null;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				database.close();

			}
		}
		return jsonArrayToReturn;

	}

	/**
	 * Returns -1 for a null bundle or an SQL failure, 0 when config_row_id is empty, and otherwise
	 * the number of rows changed in liveNewsPaperContentsTable.
	 */
	public long updateNewsReadStatus(Bundle bundle) {
		long code = -1;
		if (bundle != null) {

			code = 0;
			String whereClause = null;
			ContentValues values;

			String configRowId = bundle.getString("config_row_id");
			String newsReadStatusValue = bundle.getString("news_read_status");
			synchronized (dbLock) {
				try {
					database = dbHelper.getWritableDatabase();

					// An empty id skips the update, leaving code at 0 so the caller can tell that
					// nothing was attempted from a failed write.
					if (configRowId.length() > 0) {
						whereClause = "_id" + "="
								+ Integer.parseInt(configRowId);
						values = new ContentValues();
						values.put(newsReadStatus, newsReadStatusValue);
						code = database.update(
								"liveNewsPaperContentsTable",
								values, whereClause, null);

					}

				} catch (SQLException e) {
					e.printStackTrace();
					database.close();
					return -1;
				}
				database.close();
			}
		}
		return code;

	}

	/**
	 * Walks every LiveNewsTable row and keeps the last DATA_OF_UPDATE seen, which is a day number
	 * from getTodayDateKey. Without ORDER BY, which row comes last is up to SQLite. Returns null
	 * for an empty table.
	 */
	public synchronized String getLastUpdateDate() {
		synchronized (dbLock) {
			String dateOfUpdate = null;
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT "
					+ this.dataOfUpdate + " FROM "
					+ "LiveNewsTable", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					dateOfUpdate = cursor.getString(cursor
							.getColumnIndex(this.dataOfUpdate));
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
			return dateOfUpdate;
		}

	}

	/**
	 * Returns false only when no instance has set appContext yet. Otherwise it returns true
	 * whether or not the delete succeeded.
	 */
	public synchronized boolean deleteOldLiveNews() {
		if (appContext == null)
			return false;
		synchronized (dbLock) {
			// Rows stamped at or before now minus AppConfig.oneDayMs times AppConfig.daysToKeep
			// are removed, using the millisecond stamps insertLiveNewsContents writes.
			String query = "CAST(" + dataOfUpdate + " AS "
					+ "LONG" + ") <='"
					+ (getCurrentTimeMillis() - AppConfig.oneDayMs * AppConfig.daysToKeep)
					+ "'";

			try {
				database = dbHelper.getWritableDatabase();
				database.delete(
						"liveNewsPaperContentsTable",
						query, null);
				database.close();
			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Despite its name, this writes the paper columns of NewsTable, the table getNewsList and
	 * exportNewsTable read. It uses the same upsert and return-code rule as saveAppSettings.
	 */
	public synchronized long saveLiveNewsFeed(Bundle bundle) {
		synchronized (dbLock) {
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			long code = -1;
			try {
				values.put(uid, (String) bundle.get("uid"));
				values.put(newsPaperName, (String) bundle.get("name"));

				values.put(newsPaperWebLink, (String) bundle.get("link"));
				values.put(newsPaperCaption, (String) bundle.get("caption"));
				values.put(newsPaperCategory, (String) bundle.get("category"));

				values.put(newsPaperIcon, (String) bundle.get("icon"));
				values.put(newsRssOrPaper,
						(String) bundle.get("news_source"));
				if (bundle.get("config_row_id") != null) {
					whereClause = "_id" + "="
							+ Integer.parseInt((String) bundle.get("config_row_id"));
					code = database.update(
							"NewsTable", values,
							whereClause, null);
				} else
					code = database.insertOrThrow(
							"NewsTable", null, values);
			} catch (SQLException e) {
				e.printStackTrace();
				database.close();
				return -1;
			}
			database.close();
			return code;
		}
	}

	/**
	 * Upserts a feed definition into LiveNewsTable, the table getLiveNewsFeeds and
	 * getLiveNewsCategories read, stamped with today's local day number.
	 */
	public synchronized long saveLiveNews(Bundle bundle) {
		// The day key is computed before taking the lock, so a call made just before midnight
		// stores the earlier day even if the lock wait crosses midnight.
		String dateOfUpdate = getTodayDateKey();
		synchronized (dbLock) {

			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			long code = -1;
			try {
				values.put(uid, (String) bundle.get("uid"));
				values.put(liveNewsCountryName,
						(String) bundle.get("country_name"));
				values.put(liveNewsStateName, (String) bundle.get("state_name"));
				values.put(liveNewsFeedName, (String) bundle.get("feed_name"));
				values.put(liveNewsFeedCategory,
						(String) bundle.get("news_category"));
				values.put(liveNewsFeedDisplayIndex,
						(String) bundle.get("news_display_index"));
				values.put(liveNewsFeedLink, (String) bundle.get("feed_link"));
				values.put(liveNewsFeedLanguage,
						(String) bundle.get("feed_language"));
				values.put(this.dataOfUpdate, dateOfUpdate);
				if (bundle.get("config_row_id") != null) {
					whereClause = "_id" + "="
							+ Integer.parseInt((String) bundle.get("config_row_id"));
					code = database.update(
							"LiveNewsTable", values,
							whereClause, null);
				} else
					code = database.insertOrThrow(
							"LiveNewsTable", null, values);
			} catch (SQLException e) {
				e.printStackTrace();
				database.close();
				return -1;
			}
			database.close();

			return code;
		}
	}

	/**
	 * Sets the image blob on the NewsPapersTable row with that id. A null or empty id changes
	 * nothing, and the result is true in every case that does not throw.
	 */
	public synchronized boolean updateNewsPaperImage(String configRowId,
			String imageName, byte[] imageBlob) {

		synchronized (dbLock) {
			String whereClause;
			ContentValues values;
			database = dbHelper.getWritableDatabase();
			if (configRowId != null && configRowId.length() > 0) {
				whereClause = "_id" + "="
						+ Integer.parseInt(configRowId);
				values = new ContentValues();
				values.put("NEWS_PAPER_IMAGE", imageBlob);
				database.update("NewsPapersTable", values,
						whereClause, null);

			}
			database.close();
		}

		return true;
	}

	/**
	 * Returns null when no paper has that name, otherwise an array holding one object whose
	 * news_paper_image key is missing when the blob is null.
	 */
	public JSONArray getNewsPaperImage(String newsPaperName) {

		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		// LIMIT is placed after the WHERE condition, so at most one matching row is read even if
		// names repeat.
		String whereClause = "NEWS_PAPER_NAME" + " =?" + " LIMIT 1";
		synchronized (dbLock) {
			database = dbHelper.getReadableDatabase();
			String query = "SELECT " + "*" + " FROM "
					+ "NewsPapersTable" + " WHERE "
					+ whereClause;

			Cursor cursor = database.rawQuery(query,
					new String[] { String.valueOf(newsPaperName) });
			if (cursor.getCount() > 0) {
				jsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						jsonObject = new JSONObject();
						if (cursor
								.getBlob(cursor.getColumnIndex("NEWS_PAPER_IMAGE")) == null) {
							jsonObject.put("news_paper_image", null);

						} else {
							jsonObject
									.put("news_paper_image",
											cursor.getBlob(cursor
													.getColumnIndex("NEWS_PAPER_IMAGE")));
						}

						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();

			return jsonArray;
		}
	}

	/**
	 * Same as updateNewsPaperImage but targets NewsTable. An empty id changes nothing and the
	 * method still returns true.
	 */
	public synchronized boolean updateNewsImage(String configRowId,
			String imageName, byte[] imageBlob) {
		synchronized (dbLock) {
			String whereClause;
			ContentValues values;
			database = dbHelper.getWritableDatabase();
			if (configRowId.length() > 0) {
				whereClause = "_id" + "="
						+ Integer.parseInt(configRowId);
				values = new ContentValues();
				values.put("NEWS_PAPER_IMAGE", imageBlob);
				database.update("NewsTable", values,
						whereClause, null);

			}
			database.close();
		}
		return true;
	}

	/**
	 * A null id deletes every NewsTable row, an empty id deletes nothing, and any other value must
	 * parse as an integer row id.
	 */
	public synchronized boolean deleteNews(String configRowId) {
		synchronized (dbLock) {
			try {
				database = dbHelper.getWritableDatabase();
				if (configRowId != null) {
					if (configRowId.length() > 0) {
						database.delete("NewsTable",
								"_id" + "=" + Integer.parseInt(configRowId), null);
					}
				} else {
					// Passing null as the where clause makes SQLiteDatabase.delete remove all
					// rows.
					database.delete("NewsTable", null, null);
				}
				database.close();
			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Same id rules as deleteNews, applied to LiveNewsTable.
	 */
	public synchronized boolean deleteLiveNews(String configRowId) {
		synchronized (dbLock) {
			try {
				database = dbHelper.getWritableDatabase();
				if (configRowId != null) {
					if (configRowId.length() > 0) {
						database.delete("LiveNewsTable",
								"_id" + "=" + Integer.parseInt(configRowId), null);
					}
				} else {
					database.delete(
							"LiveNewsTable", null, null);
				}
				database.close();
			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Inserts a new NewsPapersTable row stamped with today's day key. It returns the new row id,
	 * or -1 when the insert throws.
	 */
	public long insertNewsPaper(Bundle args) {

		synchronized (dbLock) {

			long id = -1;
			String dateOfUpdate = getTodayDateKey();
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			try {
				values.put(newsPaperName, args.getString("news_paper_name"));
				values.put("NEWS_PAPER_LINK", args.getString("news_paper_link"));
				values.put("NEWS_PAPER_IMAGE_LINK",
						args.getString("news_paper_image_link"));
				values.put(newsPaperPriority, args.getString("news_paper_priority"));
				// The image is taken from the bundle as a string here, while updateNewsPaperImage
				// later stores a byte array in the same column.
				values.put("NEWS_PAPER_IMAGE",
						args.getString("news_paper_image"));
				values.put(this.dataOfUpdate, dateOfUpdate);

				id = database.insertOrThrow(
						"NewsPapersTable", null, values);
			} catch (SQLException e) {
				e.printStackTrace();
				database.close();
				return -1;
			}
			database.close();

			return id;
		}
	}

	/**
	 * Returns the number of rows changed, 0 for an empty id, or -1 on an SQL failure.
	 */
	public long updateNewsPaperPriority(String configRowId, String priority) {

		long rowsUpdated = 0;
		synchronized (dbLock) {

			try {
				database = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				if (configRowId.length() > 0) {
					String whereClause = "_id" + "="
							+ Integer.parseInt(configRowId);
					values = new ContentValues();
					// Priority is stored as text, but every reader orders by CAST(... AS INTEGER),
					// so "10" sorts above "9" as a number would.
					values.put(newsPaperPriority, priority);
					rowsUpdated = database.update(
							"NewsPapersTable", values,
							whereClause, null);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				database.close();
				return -1;
			}
			database.close();

			return rowsUpdated;
		}
	}

	/**
	 * Returns false only when the delete throws. Deleting a name that does not exist still returns
	 * true.
	 */
	public synchronized boolean deleteNewsPaper(String paperName) {
		String whereClause = "NEWS_PAPER_NAME" + " =?";
		synchronized (dbLock) {
			try {
				database = dbHelper.getWritableDatabase();
				// The test compares references. A caller passing the literal "DELETE_ALL", which
				// Java interns to the same object, clears the whole table, while any other string
				// deletes rows with exactly that name.
				if (paperName == deleteAllMarker) {
					database.delete("NewsPapersTable",
							null, null);
				} else {
					database.delete("NewsPapersTable",
							whereClause, new String[] { String.valueOf(paperName) });
				}
				database.close();
			} catch (SQLException e) {
				database.close();
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the day key of the last matching row the cursor yields, or null when no paper has
	 * that name.
	 */
	public String getNewsPaperUpdateDate(String newsPaperName) {

		String dateOfUpdate = null;
		String whereClause = "NEWS_PAPER_NAME" + " =?";
		synchronized (dbLock) {
			database = dbHelper.getReadableDatabase();
			String query = "SELECT "
					+ this.dataOfUpdate
					+ " FROM "
					+ "NewsPapersTable"
					+ " WHERE "
					+ whereClause;

			Cursor cursor = database.rawQuery(query,
					new String[] { String.valueOf(newsPaperName) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {

					dateOfUpdate = cursor
							.getString(cursor
									.getColumnIndex(this.dataOfUpdate));
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
			return dateOfUpdate;
		}

	}

	/**
	 * Returns null for an empty table, otherwise all papers with their image blobs, highest
	 * numeric priority first.
	 */
	public JSONArray getNewsPapers() {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		synchronized (dbLock) {
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("select * from "
					+ "NewsPapersTable" + " ORDER BY CAST("
					+ "NEWS_PAPER_PRIORITY" + " AS INTEGER) DESC", null);

			if (cursor.getCount() > 0) {
				jsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						jsonObject = new JSONObject();
						jsonObject.put("config_row_id", cursor.getString(cursor
								.getColumnIndex("_id")));
						jsonObject.put(
								"news_paper_name",
								cursor.getString(cursor
										.getColumnIndex("NEWS_PAPER_NAME")));

						jsonObject.put(
								"news_paper_link",
								cursor.getString(cursor
										.getColumnIndex("NEWS_PAPER_LINK")));
						jsonObject.put(
								"news_paper_image_link",
								cursor.getString(cursor
										.getColumnIndex("NEWS_PAPER_IMAGE_LINK")));
						jsonObject.put(
								"news_paper_priority",
								cursor.getString(cursor
										.getColumnIndex("NEWS_PAPER_PRIORITY")));
						jsonObject.put("date_of_update", cursor
								.getString(cursor.getColumnIndex("DATA_OF_UPDATE")));

						if (cursor.getBlob(cursor
								.getColumnIndex("NEWS_PAPER_IMAGE")) == null) {
							jsonObject.put("news_paper_image", null);
						} else {
							jsonObject
									.put("news_paper_image",
											cursor.getBlob(cursor
													.getColumnIndex("NEWS_PAPER_IMAGE")));
						}

						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}

			cursor.close();
			database.close();

		}
		return jsonArray;
	}

	/**
	 * Static, so it uses a local handle rather than the instance field. It still relies on the
	 * static helper a constructor created.
	 */
	public static JSONArray getNewsPaperPriorities() {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		synchronized (dbLock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from "
					+ "NewsPapersTable" + " ORDER BY CAST("
					+ "NEWS_PAPER_PRIORITY" + " AS INTEGER) DESC", null);

			if (cursor.getCount() > 0) {
				jsonArray = new JSONArray();
				cursor.moveToFirst();
				do {
					try {
						jsonObject = new JSONObject();
						jsonObject.put(
								"news_paper_name",
								cursor.getString(cursor
										.getColumnIndex("NEWS_PAPER_NAME")));
						jsonObject.put(
								"news_paper_priority",
								cursor.getString(cursor
										.getColumnIndex("NEWS_PAPER_PRIORITY")));

						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		}

		return jsonArray;
	}

	/**
	 * Produces the local calendar day number since the epoch, used as the DATA_OF_UPDATE day key
	 * for LiveNewsTable and NewsPapersTable.
	 */
	public String getTodayDateKey() {
		Calendar c = Calendar.getInstance();
		int zoneOffset = c.get(Calendar.ZONE_OFFSET);
		int dstOffset = c.get(Calendar.DST_OFFSET);
		// Adding the zone and daylight offsets turns UTC milliseconds into local wall-clock
		// milliseconds before dividing. For example, at +5:30 the offset is 19800000, so a UTC
		// instant 1000000 ms before a day boundary already counts as the next day.
		long time = c.getTimeInMillis() + zoneOffset + dstOffset;
		long theDayFromEpoch = time / AppConfig.oneDayMs;
		return Long.toString(theDayFromEpoch);
	}

	/**
	 * Single source of "now" for every recency cutoff and insert stamp here, so overriding it
	 * shifts all of them together.
	 */
	public long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Reads the news_location string resource through the static context, so it needs an instance
	 * to have been built first.
	 */
	public String getNewsLocation() {
		return this.appContext.getResources().getString(R.string.news_location);
	}

	/**
	 * Returns null for null input; BitmapFactory also returns null when the bytes are not a
	 * decodable image.
	 */
	public Bitmap decodeBitmap(byte[] encodedImage) {
		if (encodedImage != null) {
			return BitmapFactory.decodeByteArray(encodedImage, 0,
					encodedImage.length);
		} else {
			return null;
		}

	}

	/**
	 * Returns a value from 2 to 4998 inclusive.
	 */
	public int getRandomNumber() {
		Random rand = new Random();
		int min = 2;
		int max = 4998;
		// nextInt(4998 - 2 + 1) gives 0 to 4996, and adding min shifts that to 2 to 4998.
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

}
