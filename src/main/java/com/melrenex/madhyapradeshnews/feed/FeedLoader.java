/*
 * Downloads one news feed, named by the "url" key of a Bundle, on a background thread, and turns
 * its entries into a JSONArray of flat JSON objects. Each object is tagged with source, language,
 * feed name, category and display index taken from the same Bundle. The result goes to a
 * FeedListener on the UI thread. doInBackground calls fetchEntries, which checks connectivity and
 * then picks a parser: on API levels above HONEYCOMB_MR1 it uses ROME and buildEntries, otherwise
 * SAX with RssFeedParser through fetchRssFeed. Both paths share a uid counter kept in default
 * SharedPreferences under "URL_UID_VALUES". The counter restarts at 100 once it passes 100000 and
 * moves forward by the number of entries produced.
 */
package com.melrenex.madhyapradeshnews.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEnclosure;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.FeedException;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.SyndFeedInput;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.XmlReader;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Async task for loading the news feeds
 */
public class FeedLoader extends AsyncTask
{

    /**
     * Static, so it is shared by every loader; fetchRssFeed replaces it with a new empty array on
     * each call.
     */
    public static JSONArray results = null;
    private URL feedUrl = null;
    private FeedListener listener;
    private Context context = null;
    /**
     * Created in the constructor and handed to RssFeedParser on the SAX path.
     */
    private NewsDataStore store = null;
    InputSource source = null;

    @Override
    protected void onProgressUpdate(Object... values)
    {
        reportProgress((Long[]) values);
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // The cast needs the caller to pass a Bundle[] (for example execute(new Bundle[]{b})),
        // because varargs on the raw AsyncTask type would otherwise build an Object[].
        return fetchEntries((Bundle[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((JSONArray) result);
    }

    /**
     * Builds the NewsDataStore right away, so the store exists before execute is called.
     */
    public FeedLoader(Context contextIn, FeedListener listenerIn)
    {
        this.context = contextIn;
        this.listener = listenerIn;
        initStore();
    }

    private void initStore()
    {
        store = new NewsDataStore(context);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected void reportProgress(Long... item)
    {
        super.onProgressUpdate(item);
    }


    /**
     * Only bundles[0] is used. The result is an empty array when the task is cancelled, the device
     * is offline, or a caught exception occurs. On the SAX path it can also be null.
     */
    protected JSONArray fetchEntries(Bundle... bundles)
    {
        Bundle bundle = null;
        SyndFeed feed = null;
        JSONArray entries = new JSONArray();
        if (!isCancelled())
        {
            try
            {
                // The reachability check does a blocking DNS lookup, which is fine here because
                // this runs on the background thread.
                if (isNetworkAvailable() && isInternetReachable())
                {
                    bundle = bundles[0];
                    // Replaces the process-wide default cookie handler on every run, so every
                    // later URLConnection in the process stores and sends all cookies.
                    java.net.CookieHandler.setDefault(new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
                    // HONEYCOMB_MR1 is API 12, so API 13 and above go through ROME and older
                    // devices use the SAX parser.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
                    {
                        SyndFeedInput input = new SyndFeedInput();
                        feedUrl = new URL(bundle.getString("url"));
                        URLConnection urlConnection = feedUrl.openConnection();
                        // Makes classes resolved through the thread's context class loader during
                        // parsing come from this app's class loader.
                        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
                        InputStream feedStream = urlConnection.getInputStream();
                        try
                        {
                            // The finally block closes the stream even if ROME throws while
                            // building the feed.
                            feed = input.build(new XmlReader(feedStream));
                        } finally
                        {
                            feedStream.close();
                        }
                        entries = buildEntries(feed, bundle);
                    } else
                    {
                        entries = fetchRssFeed(bundle);
                    }
                }
            } catch (IllegalArgumentException e)
            {
                // NumberFormatException is a subclass of IllegalArgumentException, so a bad stored
                // uid or a missing or non-numeric "news_cut_off_count" ends up here, and the
                // method returns an empty array.
                e.printStackTrace();
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
            } catch (FeedException e)
            {
            }
        }
        // If an exception occurs before an assignment, entries keeps its empty initial value.
        return entries;
    }

    protected void deliverResult(JSONArray result)
    {
        super.onPostExecute(result);
        if (!isCancelled())
        {
            // The listener gets whatever fetchEntries returned, which may be empty or, on the SAX
            // path, null.
            listener.onFeedsLoaded(result);
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    /**
     * Synchronized on this loader, so two calls on one instance do not interleave their read and
     * write of the shared uid preference.
     */
    private synchronized JSONArray buildEntries(SyndFeed feed, Bundle config)
    {
        // A missing preference yields "100", so the first feed ever loaded numbers its entries
        // from 100.
        long uidValue = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("URL_UID_VALUES", "100"));
        int newsCutOff = Integer.parseInt(config.getString("news_cut_off_count"));
        // Restart the uid counter once it has grown too large
        if (uidValue > 100000L)
        {
            // For example, a stored 100001 restarts at 100, and that value is saved at once.
            uidValue = 100L;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("URL_UID_VALUES", Long.toString(uidValue)).commit();
        }
        long uid = uidValue;
        feed.getEntries().size();
        JSONArray entries = new JSONArray();
        List<SyndEntry> allEntries = feed.getEntries();
        for (int i = 0; i < allEntries.size(); ++i)
        {
            String content = null;
            // Entries without a description use their title as the content.
            content = allEntries.get(i).getDescription() == null ? allEntries.get(i).getTitle() : allEntries.get(i).getDescription().getValue();
            // Entries missing a title, content or URI are skipped and use up no uid.
            if (allEntries.get(i).getTitle() != null && content != null && allEntries.get(i).getUri() != null)
            {
                JSONObject entry = new JSONObject();
                try
                {
                    String headline = allEntries.get(i).getTitle();
                    if (headline != null)
                    {
                        // Strips anything shaped like a tag; for example "<b>Rain</b> alert"
                        // becomes "Rain alert".
                        headline = headline.replaceAll("</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>", "");
                        if (headline != null)
                        {
                            headline = headline.trim();
                        }
                    }
                    // fromHtml decodes entities, so "&lt;p&gt;" turns into "<p>". The regex on the
                    // next line then removes such tags that appear only after decoding.
                    Spanned spannedText = Html.fromHtml(content);
                    String description = spannedText.toString();
                    description = description.replaceAll("</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>", "");
                    // \p{C} covers control and format characters, so this also removes newlines
                    // and tabs.
                    description = description.replaceAll("\\p{C}", "");
                    // Cuts to 50000 characters, then back to the last space, if the cut text has one
                    // after its start.
                    if (description.length() > 50000)
                    {
                        description = description.substring(0, 50000);
                        int lastSpace = description.lastIndexOf(" ");
                        // A lastIndexOf result of 0 or -1 keeps all 50000 characters; "..." is
                        // appended either way.
                        description = (description.substring(0, lastSpace > 0 ? lastSpace : 50000) + "...").trim();
                    }
                    String entryLink = allEntries.get(i).getUri();
                    if (entryLink.contains("http") || entryLink.contains("https"))
                    {
                        if (entryLink.indexOf("http") != 0)
                        {
                            int startIdx = entryLink.indexOf("http");
                            int endIdx = entryLink.length();
                            entryLink = entryLink.substring(startIdx, endIdx);
                            entryLink = entryLink.trim();
                        }
                    } else
                    {
                        entryLink = null;
                    }
                    if (headline != null && description != null && entryLink != null)
                    {
                        // Descriptions shorter than 10 characters, such as "...", are replaced by
                        // the headline.
                        description = description.length() < 10 ? headline : description;
                        entry.put("headlines", headline);
                        entry.put("description", description);
                        entry.put("link", entryLink);
                        // With org.json, putting a null value removes the key, so a missing Bundle
                        // key just leaves that field out.
                        entry.put("news_source", config.getString("news_source"));
                        entry.put("language", config.getString("language"));
                        entry.put("news_feed_name", config.getString("news_feed_name"));
                        entry.put("news_category", config.getString("news_category"));
                        entry.put("news_display_index", config.getString("news_display_index"));
                        entry.put("news_read_status", "0");
                        List<SyndEnclosure> mediaList = allEntries.get(i).getEnclosures();
                        if (!mediaList.isEmpty())
                        {
                            // Each enclosure overwrites image_url, so the last one wins. "N/A"
                            // marks an entry with no image.
                            for (SyndEnclosure enclosure : mediaList)
                            {
                                entry.put("image_url", enclosure.getUrl().toString());
                            }
                        } else
                        {
                            entry.put("image_url", "N/A");
                        }
                        // Kept entries get consecutive uids. For example, with a stored 250, three
                        // entries get 250, 251 and 252, and 253 is saved.
                        entry.put("uid", Long.toString(uid));
                        entry.put("news_insert_date_and_time", currentDateTime());
                        entries.put(entry);
                        uid += 1;
                        int currentCount = entries.length();
                        // The loop stops once the count exceeds the cut-off, so newsCutOff + 1
                        // entries are kept.
                        if (currentCount > newsCutOff)
                        {
                            break;
                        }
                    }
                } catch (JSONException e)
                {
                    // A JSON error drops only this entry. The uid is not advanced, because uid +=
                    // 1 comes after the puts.
                    e.printStackTrace();
                }
            } else
            {
                continue;
            }
        }
        // The next uid is saved whether the loop stopped at the cut-off or the feed ended first.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("URL_UID_VALUES", Long.toString(uid)).commit();
        return entries;
    }

    /**
     * The SAX path. RssFeedParser does the per-item work and reads its starting uid from the
     * "rss_uid" key this method adds to the caller's Bundle.
     */
    public JSONArray fetchRssFeed(Bundle bundle)
    {
        results = new JSONArray();
        SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
        SAXParser mySAXParser;
        long uidValue = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("URL_UID_VALUES", "100"));
        // Restart the uid counter once it has grown too large
        if (uidValue > 100000L)
        {
            uidValue = 100L;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("URL_UID_VALUES", Long.toString(uidValue)).commit();
        }
        long uid = uidValue;
        bundle.putString("rss_uid", Long.toString(uid));
        RssFeedParser parser = null;
        try
        {
            feedUrl = new URL(bundle.getString("url"));
            mySAXParser = mySAXParserFactory.newSAXParser();
            XMLReader myXMLReader = mySAXParser.getXMLReader();
            parser = new RssFeedParser(bundle, store);
            myXMLReader.setContentHandler(parser);
            // Like the ROME path, the stream is closed in finally even when parsing fails.
            InputStream feedStream = feedUrl.openStream();
            try
            {
                myXMLReader.parse(new InputSource(feedStream));
            } finally
            {
                feedStream.close();
            }
        } catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        } catch (SAXException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        JSONArray result = null;
        // parser is null only if the URL or the SAX parser could not be created; the method then
        // returns null and leaves the uid untouched.
        if (parser != null)
        {
            // The uid moves forward by however many items the parser collected, even if parsing
            // stopped partway with an exception.
            long noOfRecords = parser.getLatestItems().length();
            uid = uid + noOfRecords;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("URL_UID_VALUES", Long.toString(uid)).commit();
            result = parser.getLatestItems();
        }
        return result;
    }

    /**
     * Returns local time in the device's default time zone, on a 24-hour clock, as "yyyy-MM-dd
     * HH:mm:ss".
     */
    public String currentDateTime()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * True only if there is an active network that reports itself connected. A null context or any
     * exception gives false.
     */
    protected boolean isNetworkAvailable()
    {
        boolean status = false;
        try
        {
            if (context == null)
            {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
            {
                status = true;
            }
        } catch (Exception e)
        {
            status = false;
            e.printStackTrace();
        }
        return status;
    }

    /**
     * A blocking DNS lookup of google.com. The result is true unless resolving the name throws,
     * for example with UnknownHostException when offline.
     */
    public boolean isInternetReachable()
    {
        boolean flag = true;
        try
        {
            String addr = InetAddress.getByName("google.com").toString();
            if (addr.equals(""))
            {
                flag = false;
            }
        } catch (Exception e)
        {
            flag = false;
        }
        return flag;
    }
}
