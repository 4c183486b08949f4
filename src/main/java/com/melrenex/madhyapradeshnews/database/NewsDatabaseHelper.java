/*
 * Creates and rebuilds the app's SQLite store "News.db" at schema version 11. On a fresh install,
 * onCreate builds seven tables. On a version change, onUpgrade first hands the still-open old
 * database to NewsDataStore export routines, then drops every table and calls onCreate to rebuild
 * the current schema. The exports must run before the drops, or the old rows are gone.
 */
package com.melrenex.madhyapradeshnews.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Package-private, so only code in this package can open the database. When the stored version
	 * is below 11, the framework calls onUpgrade.
	 */
	NewsDatabaseHelper(Context context) {  
		super(context, "News.db", null, 11);  
	}  
	@Override  
	public void onCreate(SQLiteDatabase sqLiteDatabase) {  

		// All seven statements share one try block, so a failure in one skips the tables after it
		// and is only printed, not rethrown.
		try{
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "  
					+ "NewsTable" + " ("  
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "UID TEXT, " + "NEWS_PAPER_NAME TEXT, "
					+ "NEWS_PAPER_WEB_LINK TEXT, " 
					+ "NEWS_PAPER_CAPTION TEXT, " 
					+ "NEWS_PAPER_CATEGORY TEXT, " 
					+ "NEWS_PAPER_ICON TEXT, " 
					+ "NEWS_RSS_OR_PAPER TEXT, "
					+ "NEWS_PAPER_IMAGE BLOB);");
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "  
					+ "NewsPapersTable" + " ("  
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "UID TEXT, " + "NEWS_PAPER_NAME TEXT, "
					+ "NEWS_PAPER_LINK TEXT, " 
					+ "NEWS_PAPER_IMAGE_LINK TEXT, " 
					+ "NEWS_PAPER_PRIORITY TEXT, " 
					+ "DATA_OF_UPDATE TEXT, " 
					+ "NEWS_PAPER_IMAGE BLOB);");
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "  
					+ "liveNewsPaperContentsTable" + " ("  
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
					+ "NEWS_HEADLINES TEXT UNIQUE ON CONFLICT REPLACE, " 
					+ "NEWS_LINK TEXT, " 
					+ "NEWS_DESCRIPTION TEXT, "
					+ "NEWS_IMAGE_URL TEXT, " 
					+ "NEWS_INSERT_TIME TEXT, " 
					+ "NEWS_UID TEXT, " 
					+ "NEWS_PUBLISH_TIME_IN_MINS TEXT,"
					+ "NEWS_SOURCE TEXT, " 
					+ "NEWS_FEED_NAME TEXT, " 
					+ "NEWS_CATEGORY TEXT, " 
					+ "NEWS_DISPLAY_INDEX TEXT, " 
					+ "NEWS_LANGUAGE TEXT, " 
					+ " DATA_OF_UPDATE TEXT, "
					+ "NEWS_READ_STATUS TEXT " + ");");
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "  
					+ "LiveNewsTable" + " ("  
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "UID TEXT, " + "LIVE_NEWS_COUNTRY_NAME TEXT, "
					+ "LIVE_NEWS_STATE_NAME TEXT, " 
					+ "LIVE_NEWS_FEED_NAME TEXT, " 
					+ "LIVE_NEWS_FEED_LINK TEXT, " 
					+ "LIVE_NEWS_FEED_LANGUAGE TEXT, " 
					+ "LIVE_NEWS_FEED_CATEGORY TEXT, "
					+ "LIVE_NEWS_FEED_DISPLAY_INDEX TEXT, "
					+ "DATA_OF_UPDATE TEXT);");
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "  
					+ "NationalNewsImage" + " ("  
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "UID TEXT, " + "NEWS_PAPER_COUNTRY_NAME TEXT, "
					+ "NEWS_PAPER_IMAGE BLOB);");
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "  
					+ "NewsAppSettings" + " ("  
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
					+ "UID TEXT, " 
					+ "APP_SETTINGS_NEWS_REMINDER_TIME TEXT, "
					+ "APP_SETTINGS_NEWS_REMINDER_SOUND_STATE TEXT, "
					+ "APP_SETTINGS_DATA_OPTION TEXT, "
					+ "APP_SETTINGS_TEXT_SIZE TEXT, "
					+ "APP_SETTINGS_NEWS_LATENCY TEXT, "
					+ "APP_SETTINGS_NEWS_OPTION TEXT, "
					+ "APP_SETTINGS_HOME_PAGE TEXT, "
					+ "APP_SETTINGS_NEWS_HISTORY TEXT, "
					+ "APP_PLAY_STORE_VERSION TEXT, "
					+ "APP_RATINGS_DIALOG_DISPLAYED_TIME TEXT, "
					+ "APP_PLAY_STORE_VERSION_LAST_CHECKED_DATE TEXT, "
					+ "DATA_RESTORED_STATE TEXT);");
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "  
					+ "NewsUpdatedAndDeletedTimeTable" + " ("  
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
					+ "UID TEXT, " 
					+ "NEWS_UPDATED_TIME TEXT, "
					+ "NEWS_DELETED_TIME TEXT);");
		}catch(SQLiteException e){
			e.printStackTrace();
		}
	}

	@Override  
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		if(newVersion > oldVersion){
			// A second helper on the same context and file name is passed to the exports;
			// NewsDataStore.appContext must already be set before any upgrade happens.
			NewsDatabaseHelper helper = new NewsDatabaseHelper(NewsDataStore.appContext);
			// NewsPapersTable is exported only from schema versions above 5; for example an
			// upgrade from 4 exports just NewsTable.
			if(oldVersion > 5){
				NewsDataStore.exportNewsPapersTable(sqLiteDatabase, helper);
			}
			NewsDataStore.exportNewsTable(sqLiteDatabase, helper);
			// The drop list must match the tables in onCreate, so a table added there also needs a
			// drop here.
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "NewsTable");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "LiveNewsTable");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "liveNewsPaperContentsTable");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "NationalNewsImage");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "NewsAppSettings");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "NewsPapersTable");
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "NewsUpdatedAndDeletedTimeTable");
			// Recreates the empty current schema after the drops.
			onCreate(sqLiteDatabase);
		}
	}
}
