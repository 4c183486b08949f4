/*
 * Turns RSS or Atom markup, fed through SAX callbacks, into JSON news items held in a static
 * array. startElement sets a bit for each tracked element it enters and starts a FeedItem at each
 * item or entry. characters appends text to that item according to the exact bit set. endElement
 * clears the bit and, at an item's end, cleans its title, description and link and stores them
 * with per-feed values from settings. Construct a parser before each parse, because the
 * constructor empties the array, then read the result with getLatestItems.
 */
package com.melrenex.madhyapradeshnews.feed;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;

public class RssFeedParser extends DefaultHandler {

	/**
	 * Bitmask of the tracked elements now open, built from the values in tagFlags; for example,
	 * inside item and title it is 4 | 8 = 12.
	 */
	private int parseState;
	private FeedItem currentItem;
	/**
	 * Maps qNames to bits: 4 item or entry, 8 title, 16 link, 32 body, 64 date, 128 author.
	 * Prefixed names match only literally, such as content:encoded.
	 */
	private static HashMap<String, Integer> tagFlags;
	/**
	 * Static, shared by the parser instances; each new parser starts it empty, so it holds the
	 * items of the feed being parsed.
	 */
	static JSONArray items = null;
	JSONObject itemJson = null;
	private Handler handler = null;
	private long titleMark = 0;
	private String currentText = null;
	Bundle settings = null;
	private NewsDataStore database = null;

	static {
		items = null;
		tagFlags = new HashMap<String, Integer>();
		tagFlags.put("item", new Integer(4));
		tagFlags.put("entry", new Integer(4));
		tagFlags.put("title", new Integer(8));
		tagFlags.put("link", new Integer(16));
		tagFlags.put("description", new Integer(32));
		tagFlags.put("content", new Integer(32));
		tagFlags.put("content:encoded", new Integer(32));
		tagFlags.put("dc:date", new Integer(64));
		tagFlags.put("updated", new Integer(64));
		tagFlags.put("pubDate", new Integer(64));
		tagFlags.put("dc:author", new Integer(128));
		tagFlags.put("author", new Integer(128));
		items = new JSONArray();

	}

	public RssFeedParser(Bundle appSettings, NewsDataStore newsDatabase) {
		settings = appSettings;
		database = newsDatabase;
		items = new JSONArray();
	}

	public JSONArray getLatestItems() {
		int threshHold = 10;
		JSONArray latestItems = null;
		// news_cut_off_count must be an integer string. With more items than the cutoff, the first
		// five go into a new array; otherwise the shared array itself is returned. A cutoff of 10
		// with 12 items gives 5, and with 8 items gives all 8.
		threshHold = Integer.parseInt(settings.getString("news_cut_off_count"));
		if (items.length() > threshHold) {
			int count = 0;
			latestItems = new JSONArray();
			while (count < 5) {
				try {
					latestItems.put(items.getJSONObject(count++));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			latestItems = items;
		}
		return latestItems;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		// A title seen outside an item while titleMark is -1 gets bit 256 instead of the title
		// bit, so characters consumes its text without storing it.
		if (titleMark == -1 && qName.equals("title")
				&& (parseState & 4) == 0) {
			parseState |= 256;
		} else {
			Integer tagFlag = tagFlags.get(qName);
			if (tagFlag != null) {
				parseState |= tagFlag.intValue();
				// Each item or entry start replaces currentItem with an empty holder, so the
				// fields of an earlier item are dropped.
				if (tagFlag.intValue() == 4) {
					// beginning of an RSS item
					currentItem = new FeedItem(this);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		int uid = 0;
		// rss_uid is parsed on every closing tag, so a missing or non-numeric value throws
		// NumberFormatException even outside items.
		Integer tagFlag = tagFlags.get(qName);
		// Reads the uid value from the settings bundle, where each stored item leaves the next one
		uid = Integer.parseInt(settings.getString("rss_uid"));
		if (tagFlag != null) {
			parseState &= ~tagFlag.intValue();

			if (tagFlag.intValue() == 4) {
				// end of an RSS item
				if (titleMark != -1) {
					itemJson = new JSONObject();
					String newsTitleText = null;
					String finalNewsDescription = null;
					String finalNewsLink = null;
					if (currentItem.title != null) {
						newsTitleText = currentItem.title.replaceAll(
								"</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>",
								"");
						if (newsTitleText != null && newsTitleText.length() > 0) {
							newsTitleText = newsTitleText.trim();
						}
					}

					if (currentItem.description != null) {
						// fromHtml turns markup and entities into text, and the regexes then
						// remove any tag-like text still left.
						finalNewsDescription = Html
								.fromHtml(currentItem.description).toString();
						finalNewsDescription = finalNewsDescription
								.replaceAll("</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>", "");
						finalNewsDescription = finalNewsDescription
								.replaceAll("\\<.*?>", "");
					} else if (currentItem.title != null) {
						finalNewsDescription = currentItem.title;
					}

					if (finalNewsDescription != null) {
						// Caps descriptions at 50000 chars, then cuts back to the last space, if the
						// capped text has one after its start, and appends "...".
						if (finalNewsDescription.length() > 50000) {
							finalNewsDescription = finalNewsDescription
									.substring(0, 50000);
							int lastSpace = finalNewsDescription.lastIndexOf(" ");
							finalNewsDescription = (finalNewsDescription
									.substring(
											0,
											lastSpace > 0 ? lastSpace : 50000)
									+ "...").trim();
						}
					}

					if (currentItem.link != null) {
						String tempLink = currentItem.link;
						// Text before the first http, such as leading whitespace, is dropped and
						// the rest trimmed. A link without http leaves finalNewsLink null, so the
						// item is not stored.
						if (tempLink.contains("http") || tempLink.contains("https")) {
							if (tempLink.indexOf("http") != 0) {
								finalNewsLink = tempLink.substring(
										tempLink.indexOf("http"), tempLink.length()).trim();
							} else {
								finalNewsLink = tempLink;
							}
						}
					}

					if (newsTitleText != null && finalNewsDescription != null
							&& finalNewsLink != null) {
						// A description under 10 characters, such as "Read more", is replaced by
						// the cleaned title.
						if (finalNewsDescription.length() < 10) {
							finalNewsDescription = newsTitleText;
						}

						try {
							itemJson.put("headlines", newsTitleText);
							itemJson.put("description", finalNewsDescription);
							itemJson.put("link", finalNewsLink);
							itemJson.put("news_source",
									settings.getString("news_source"));
							itemJson.put("language",
									settings.getString("language"));
							itemJson.put("image_url", "N/A");
							itemJson.put("news_feed_name",
									settings.getString("news_feed_name"));
							itemJson.put("news_category",
									settings.getString("news_category"));
							itemJson.put("news_display_index",
									settings.getString("news_display_index"));
							// uid takes the current counter and the bundle gets the next value:
							// with rss_uid "7", this item gets "7" and the bundle holds "8" for
							// the next one.
							itemJson.put("uid", Integer.toString(uid++));
							settings.putString("rss_uid", Integer.toString(uid));
							itemJson.put("news_insert_date_and_time",
									getCurrentDateTime());
							itemJson.put("news_read_status", "0");
							items.put(itemJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (titleMark == -1 && (parseState & 256) != 0) {
			parseState &= ~256;
		} else if ((parseState & 4) != 0) {
			// Matches the whole bit set, so 12 is item plus title and 36 item plus description;
			// text inside any other nested element is ignored. Text split over several callbacks,
			// as at an entity, is joined.
			String text = new String(ch, start, length);
			switch (parseState) {
			case 132:
				currentItem.author = currentItem.author == null ? text : currentItem.author + text;
				break;

			case 12:
				currentItem.title = currentItem.title == null ? text : currentItem.title + text;
				break;

			case 20:
				currentItem.link = currentItem.link == null ? text : currentItem.link + text;
				break;

			case 36:
				currentItem.description = currentItem.description == null ? text : currentItem.description + text;
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * A method which returns the current date and time
	 * @return
	 */
	
	public String getCurrentDateTime(){
		Calendar cal = Calendar.getInstance();
		// Formats the current moment in the device's default time zone on a 24-hour clock, as
		// stored in news_insert_date_and_time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String newsInsertDateAndTime = sdf.format(cal.getTime());
		return newsInsertDateAndTime;
	}
}
