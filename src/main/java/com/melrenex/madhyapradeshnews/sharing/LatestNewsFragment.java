/*
 * Shows one category page of news. onCreateView reads the page titles, the category position and
 * the category count from the arguments, and wires the previous and next arrows and titles to the
 * static categoryListener. It then loads the page's news from NewsDataStore into a NewsFeedAdapter
 * list. A row tap goes through NewsItemClickListener to the static itemListener, and the
 * long-press menu either toggles read status or shares the item. Sharing uses the clipboard and a
 * chooser, or hands the item to ShareTask when the device is online and the item has an image. The
 * context and both listeners are static and so shared by every instance, and the adapter is parked
 * during pause so that queued redraw tasks skip.
 */
package com.melrenex.madhyapradeshnews.sharing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.adapter.NewsFeedAdapter;
import com.melrenex.madhyapradeshnews.feed.AppConfig;
import com.melrenex.madhyapradeshnews.database.NewsDataStore;
import com.melrenex.madhyapradeshnews.util.FontUtils;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestNewsFragment extends Fragment {
    /**
     * Static, so each onCreateView overwrites it for all instances with that fragment's activity;
     * ensureDataStore and the typeface calls read it.
     */
    static Context context = null;
    /**
     * Shared by all pages, since setItemListener on any instance replaces it for every page; it
     * must be set before a row is tapped.
     */
    public static ItemActionListener itemListener = null;
    public static CategoryChangeListener categoryListener = null;
    private RecyclerView recyclerView = null;
    /**
     * Package-visible so the redraw tasks and click listeners can reach it; it is null between
     * onPause and onResume.
     */
    RecyclerView.Adapter adapter = null;
    private RecyclerView.Adapter pausedAdapter = null;
    private RecyclerView.LayoutManager layoutManager = null;
    private NewsDataStore newsDataStore = null;
    /**
     * The same array object that loadNews hands to NewsFeedAdapter; the click listener and the
     * context menu index into it by position.
     */
    JSONArray newsArray = null;
    private Button rightArrowButton = null;
    private Button leftArrowButton = null;
    private TextView newsTitleView = null;
    private TextView previousTitleView = null;
    private TextView nextTitleView = null;
    /**
     * Number of category pages, taken from TOTAL_NUMBER_OF_CATEGORY; the last page is
     * categoryCount - 1.
     */
    int categoryCount = 0;
    /**
     * Read from the APP_SHORTEN_PAKAGE_NAME preference in onCreate and appended to shared text; it
     * stays null while that preference is absent.
     */
    String shortPackageName = null;
    private Thread workerThread = null;
    private String presentNewsTitle = null;
    private Timer timer = null;
    private TextView defaultTitleView = null;

    private void ensureDataStore() {
        // Created once per fragment instance and kept when the view is re-created; it relies on
        // context, which onCreateView sets first.
        if (this.newsDataStore == null) {
            this.newsDataStore = new NewsDataStore(this.context);
        }

    }

    private void bindViews(View view) {
        this.leftArrowButton = (Button) view.findViewById(R.id.buttonLeftArrow);
        this.rightArrowButton = (Button) view.findViewById(R.id.buttonRightArrow);
        this.previousTitleView = (TextView) view.findViewById(R.id.tvPreviousPageTitle);
        this.newsTitleView = (TextView) view.findViewById(R.id.tvNewsTitle);
        this.nextTitleView = (TextView) view.findViewById(R.id.tvNextPageTitle);
        // A new Timer starts its own background thread, so each view gets one, and onDestroyView
        // cancels it.
        this.timer = new Timer();
        FontUtils.applyTypeface(this.context, this.newsTitleView);
        FontUtils.applyTypeface(this.context, this.previousTitleView);
        FontUtils.applyTypeface(this.context, this.nextTitleView);
        // Each arrow button shares one listener with the title beside it, so tapping either one
        // moves the same way.
        this.leftArrowButton.setOnClickListener(this.previousClickListener);
        this.previousTitleView.setOnClickListener(this.previousClickListener);
        this.rightArrowButton.setOnClickListener(this.nextClickListener);
        this.nextTitleView.setOnClickListener(this.nextClickListener);
    }

    /**
     * The arguments bundle must carry the keys that onCreateView and fetchNews read.
     */
    public static LatestNewsFragment newInstance(Bundle arguments) {
        LatestNewsFragment fragment = new LatestNewsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    private void bindDefaultTitle(View view) {
        this.defaultTitleView = (TextView) view.findViewById(R.id.tvDefaultTTB);
        FontUtils.applyTypeface(this.context, this.defaultTitleView);
        // Shown by default; loadNews hides it again once news is found.
        this.defaultTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, since it needs only the activity and the preferences.
        loadShortPackageName();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before ensureDataStore, which builds the data store from this context.
        this.context = this.getActivity();
        this.ensureDataStore();
        String previousTitle = this.getArguments().getString("PREVIOUS_NEWS_TITLE");
        this.presentNewsTitle = this.getArguments().getString("PRESENT_NEWS_TITLE");
        String nextTitle = this.getArguments().getString("NEXT_NEWS_TITLE");
        this.categoryCount = this.getArguments().getInt("TOTAL_NUMBER_OF_CATEGORY");
        View view = inflater.inflate(R.layout.menu_fragment_latest_news_recyclerview_layout, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.latest_news_recyclerview_item);
        this.bindViews(view);
        this.previousTitleView.setText(previousTitle);
        this.newsTitleView.setText(this.presentNewsTitle);
        this.nextTitleView.setText(nextTitle);
        // Edge pages hide the arrow that would leave the range. With 5 categories, position 0
        // hides the left arrow and position 4 hides the right arrow. A missing position reads as
        // 0, and with a single category both arrows are hidden.
        if (this.getArguments().getInt("CATEGORY_POSIION") == 0) {
            this.leftArrowButton.setVisibility(View.INVISIBLE);
        } else {
            this.leftArrowButton.setVisibility(View.VISIBLE);
        }

        if (this.getArguments().getInt("CATEGORY_POSIION") == this.categoryCount - 1) {
            this.rightArrowButton.setVisibility(View.INVISIBLE);
        } else {
            this.rightArrowButton.setVisibility(View.VISIBLE);
        }

        // The placeholder is shown before loading so that loadNews decides which of it and the top
        // layout stays visible.
        this.bindDefaultTitle(view);
        this.loadNews(view, this.presentNewsTitle);


        return view;
    }

    private void loadNews(View rootView, String category) {
        JSONArray news = this.fetchNews(category);
        // With rows, the top layout is shown and the placeholder hidden; a null or empty array
        // does the reverse, and the adapter is still built from it.
        if (news != null && news.length() != 0) {
            LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.topLayout);
            topLayout.setVisibility(View.VISIBLE);
            this.defaultTitleView.setVisibility(View.INVISIBLE);
        } else {
            LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.topLayout);
            topLayout.setVisibility(View.INVISIBLE);
            this.defaultTitleView.setVisibility(View.VISIBLE);
        }
        this.adapter = new NewsFeedAdapter(this.getActivity(), news, this.newsDataStore);
        // Bottom padding is added only when the displayAds preference is true.
        if (this.areAdsDisplayed()) {
            this.recyclerView.setPadding(0, 0, 0, 52);
        }

        this.recyclerView.setAdapter(this.adapter);
        this.registerForContextMenu(this.recyclerView);
        this.recyclerView.setOnCreateContextMenuListener(this);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        ((NewsFeedAdapter) this.adapter).setListener(new NewsItemClickListener(this));
    }

    public JSONArray fetchNews(String category) {
        if (this.newsDataStore != null) {
            // Headline pages are those whose NEWS_TYPE equals the headline_news string; they
            // gather recent news in NEWS_LANGUAGE across the categories in the HEADLINES_CATEGORY
            // JSON array. Other pages ask for live news of that type in the given category.
            if (this.getResources().getString(R.string.headline_news).equals(this.getArguments().getString("NEWS_TYPE"))) {
                JSONArray categories = null;

                try {
                    // categories stays null when the argument is absent or is not valid JSON; the
                    // exception is only printed.
                    if (this.getArguments().getString("HEADLINES_CATEGORY") != null) {
                        categories = new JSONArray(this.getArguments().getString("HEADLINES_CATEGORY"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.newsArray = this.newsDataStore.getRecentNewsForCategories(categories, this.getArguments().getString("NEWS_LANGUAGE"));
            } else {
                this.newsArray = this.newsDataStore.getLiveNewsByCategory(this.getArguments().getString("NEWS_TYPE"), category);
            }
        }

        // Without a data store, the previous array, possibly null, is returned unchanged.
        return this.newsArray;
    }

    /**
     * Acts only when the menu item id equals the selected row's "item_index"; read/unread toggles
     * the status between "0" and "1", saves it and redraws the row. A page whose list does not hold
     * the long-pressed row, or with no row long-pressed, leaves the event to the next fragment;
     * otherwise it is reported as handled.
     */
    public boolean onContextItemSelected(MenuItem item) {
        Bundle bundle = new Bundle();
        // Read through a static NewsFeedAdapter method, so every page sees the same long-pressed
        // item.
        JSONObject selectedItem = NewsFeedAdapter.getSelectedItem();
        int itemId = item.getItemId();
        String title = item.getTitle().toString();
        // Every page in the activity is offered the choice, old sections' pages first.
        if (selectedItem == null || this.newsArray == null || this.newsArray.optJSONObject(itemId) != selectedItem) {
            return false;
        }
        try {
            // getString throws JSONException when a key is missing, which skips the rest of the
            // handling but still returns true.
            String itemIndex = selectedItem.getString("item_index");
            if (itemIndex != null && itemId == Integer.parseInt(itemIndex)) {
                selectedItem.getString("config_row_id");
                bundle.putString("config_row_id", selectedItem.getString("config_row_id"));
                // The read and unread labels both toggle: a status of "1" becomes "0", and any
                // other value becomes "1".
                if (title.equalsIgnoreCase(this.getResources().getString(R.string.popup_menu_read)) || title.equalsIgnoreCase(this.getResources().getString(R.string.popup_menu_unread))) {
                    if (selectedItem.getString("news_read_status").equalsIgnoreCase("1")) {
                        selectedItem.put("news_read_status", "0");
                    } else {
                        selectedItem.put("news_read_status", "1");
                    }

                    bundle.putString("news_read_status", selectedItem.getString("news_read_status"));
                    // The bundle carries config_row_id and the new status to the data store before
                    // the row is redrawn.
                    this.newsDataStore.updateNewsReadStatus(bundle);
                    if (this.getActivity() != null) {
                        // The redraw is queued on the UI thread and skipped when the fragment has
                        // no activity.
                        this.getActivity().runOnUiThread(new ItemChangedNotifyTask(this, itemId));
                    }
                } else if (title.equalsIgnoreCase(this.getResources().getString(R.string.popup_menu_share_news))) {
                    this.shareNews(selectedItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public void setItemListener(ItemActionListener listener) {
        // Writes the static field, so the listener applies to every page.
        this.itemListener = listener;
    }

    public void setCategoryListener(CategoryChangeListener listener) {
        // Also static, so the last page to set it serves every page's arrows.
        this.categoryListener = listener;
    }


    public void onResume() {
        super.onResume();
        // The adapter cleared at pause is given back, unless a new view built its own, so that
        // changed rows are redrawn again.
        if (this.adapter == null) {
            this.adapter = this.pausedAdapter;
        }
    }

    public void onPause() {
        // Cleared so refresh tasks queued after pause find no adapter and skip redrawing; kept
        // for the resume.
        this.pausedAdapter = this.adapter;
        this.adapter = null;
        super.onPause();
    }

    public void onDestroyView() {
        // The view's timer thread ends with the view.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroyView();
    }

    private void shareNews(JSONObject newsItem) {
        Bundle shareBundle = new Bundle();

        try {
            // Items lacking headlines or a description are not shared. When image_url is present
            // and not N/A, an online device hands the text to ShareTask with the image URL, while
            // an offline device puts the URL into the text instead. Without an image, the text
            // carries no URL.
            if (newsItem.has("headlines") && newsItem.has("description")) {
                try {
                    String shareText;
                    if (newsItem.has("image_url") && !newsItem.getString("image_url").equalsIgnoreCase("N/A")) {
                        if (this.isNetworkAvailable()) {
                            Snackbar.make(this.getView(), this.getResources().getString(R.string.share_content_copied_to_clip_board_message), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            ShareTask shareTask = new ShareTask(this);
                            // The share text is the headline, a blank line, the description,
                            // "...", the feed name and a blank line; the signature is passed
                            // separately.
                            shareText = newsItem.getString("headlines") + "\n\n" + newsItem.getString("description") + "..." + newsItem.getString("news_feed_name") + "\n\n";
                            // The signature formats the app name and ends with " application : ";
                            // this branch does not append shortPackageName.
                            String signature = "\n\n" + String.format(this.getString(R.string.share_live_news_signature), new Object[]{this.getResources().getString(R.string.app_name)}) + " application : ";
                            Bundle taskBundle = new Bundle();
                            taskBundle.putString("url", newsItem.getString("image_url"));
                            // The mode value is "image_url" here and "package" in
                            // loadShortPackageName.
                            taskBundle.putString("mode", "image_url");
                            taskBundle.putString("firstItem", shareText);
                            taskBundle.putString("secondItem", signature);
                            taskBundle.putString("headlines", newsItem.getString("headlines"));
                            shareTask.execute(new Bundle[]{taskBundle});
                        } else {
                            // Offline, the image URL sits in the text after the feed name,
                            // followed by the signature and shortPackageName.
                            shareText = newsItem.getString("headlines") + "\n\n" + newsItem.getString("description") + "..." + newsItem.getString("news_feed_name") + "\n\n" + newsItem.getString("image_url") + "\n\n" + String.format(this.getString(R.string.share_live_news_signature), new Object[]{this.getResources().getString(R.string.app_name)}) + " application : " + this.shortPackageName;
                            shareBundle.putString("headlines", newsItem.getString("headlines"));
                            // The description key carries the full share text, which shareContent
                            // puts into EXTRA_TEXT.
                            shareBundle.putString("description", shareText);
                            // API level 11 and newer use the ClipData clipboard; older versions use
                            // the text-only one.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(this.getResources().getString(R.string.clip_board_copy_lable), shareText);
                                clipboard.setPrimaryClip(clip);
                            } else {
                                android.text.ClipboardManager legacyClipboard = (android.text.ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                legacyClipboard.setText(shareText);
                            }

                            Snackbar.make(this.getView(), this.getResources().getString(R.string.share_content_copied_to_clip_board_message), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            this.shareContent(shareBundle);
                        }
                    } else {
                        // Same text as the offline case, minus the image URL.
                        shareText = newsItem.getString("headlines") + "\n\n" + newsItem.getString("description") + "..." + newsItem.getString("news_feed_name") + "\n\n" + String.format(this.getString(R.string.share_live_news_signature), new Object[]{this.getResources().getString(R.string.app_name)}) + " application : " + this.shortPackageName;
                        shareBundle.putString("headlines", newsItem.getString("headlines"));
                        shareBundle.putString("description", shareText);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(this.getResources().getString(R.string.clip_board_copy_lable), shareText);
                            clipboard.setPrimaryClip(clip);
                        } else {
                            android.text.ClipboardManager legacyClipboard = (android.text.ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            legacyClipboard.setText(shareText);
                        }

                        Snackbar.make(this.getView(), this.getResources().getString(R.string.share_content_copied_to_clip_board_message), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        this.shareContent(shareBundle);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected boolean isNetworkAvailable() {
        try {
            // Any failure, including a fragment with no activity, counts as offline.
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void shareContent(Bundle bundle) {
        // A plain-text send intent whose subject is the headline and whose text is the full share
        // text; the chooser is titled with the share menu label.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        try {
            intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("headlines"));
            intent.putExtra(Intent.EXTRA_TEXT, bundle.getString("description"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        this.startActivity(Intent.createChooser(intent, this.getResources().getString(R.string.popup_menu_share_news)));
    }

    public void loadShortPackageName() {
        // Looks up the stored short name. When it is absent, ShareTask runs in package mode with
        // the store link, which is the google_play_link string followed by this app's package
        // name.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        this.shortPackageName = preferences.getString("APP_SHORTEN_PAKAGE_NAME", null);
        if (this.shortPackageName == null) {
            ShareTask shareTask = new ShareTask(this);
            Bundle bundle = new Bundle();

            try {
                bundle.putString("url", this.getResources().getString(R.string.google_play_link) + this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).packageName);
                bundle.putString("mode", "package");
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The task still runs if a lookup above threw, with the bundle missing those entries.
            shareTask.execute(new Bundle[]{bundle});
        }

    }

    public Boolean areAdsDisplayed() {
        // Reads displayAds from the preferences file named by AppConfig.adInfoKey; the result is
        // false when the value was never stored.
        SharedPreferences preferences = this.getActivity().getSharedPreferences(AppConfig.adInfoKey, Context.MODE_PRIVATE);
        return Boolean.valueOf(preferences.getBoolean("displayAds", false));
    }


    /**
     * Created at construction so that bindViews can attach them.
     */
    View.OnClickListener previousClickListener = new PreviousCategoryClickListener(this);
    View.OnClickListener nextClickListener = new NextCategoryClickListener(this);
}
