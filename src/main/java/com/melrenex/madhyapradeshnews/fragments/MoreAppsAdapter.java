/*
 * List adapter that renders the parent fragment's appsArray, reading the array on every call so it
 * always sees the latest response. Each row shows an icon from the fragment's shared ImageCache
 * (loaded only while online, corners rounded by the fragment), the name, the caption, the price
 * text and a random arrow image, with text sized from the stored "text_size" setting. The first
 * adapter built for a fragment creates the cache, attaches itself to it and registers a static
 * refresh listener, so finished image loads can refresh the list.
 */
package com.melrenex.madhyapradeshnews.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.feed.ImageCache;
import com.melrenex.madhyapradeshnews.util.FontUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsAdapter extends BaseAdapter {
    /**
     * Holds appsArray, imageCache and prefs, plus the helpers for network checks, rounded icons
     * and arrow images.
     */
    final MoreAppsFragment fragment;
    private LayoutInflater inflater = null;
    Context context = null;
    int position = 0;

    public MoreAppsAdapter(MoreAppsFragment parent, Context context) {
        this.fragment = parent;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The cache and the static listener are set up only when the fragment has no cache yet, so
        // any later adapter for the same fragment is neither attached nor registered.
        if (this.fragment.imageCache == null) {
            this.fragment.imageCache = new ImageCache(this.context);
            this.fragment.imageCache.attach(this, this.context);
            ImageCache.refreshListener = new ImageReadyCallback(this, this.fragment);
        }
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return this.fragment.appsArray != null ? this.fragment.appsArray.length() : 0;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        JSONObject appObj = null;
        try {
            if (this.fragment.appsArray != null) {
                appObj = this.fragment.appsArray.getJSONObject(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each row is inflated once and its views are kept in a ViewHolder stored as the tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.more_apps_item, null);
            ViewHolder viewHolder = new ViewHolder(this.fragment);
            viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.apps_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.apps_name);
            viewHolder.captionView = (TextView) convertView.findViewById(R.id.apps_caption);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.free_or_paid);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.rightArrow);
            FontUtils.applyTypeface(this.context, viewHolder.titleView);
            FontUtils.applyTypeface(this.context, viewHolder.captionView);
            FontUtils.applyTypeface(this.context, viewHolder.priceView);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        try {
            // There are three icon cases. A missing "image" key or an empty value shows the
            // launcher icon. A non-empty value is looked up in the cache and, if absent, loaded
            // from the server path ending in that image name.
            if (!appObj.has("image")) {
                holder.thumbnailView.setImageResource(R.drawable.ic_launcher);
            } else if (appObj.getString("image").length() > 0) {
                String uid = appObj.getString("uid");
                String appImage = "http://www.dev-apps.example/developerapps/" + appObj.getString("image");
                // Cache entries are keyed by the item's "uid", not by the image URL.
                Bitmap bitmap = this.fragment.imageCache.getBitmap(uid);
                if (bitmap == null && this.fragment.isNetworkAvailable()) {
                    // When the bitmap is not cached, a load runs only while online; otherwise
                    // roundCorners falls back to the launcher icon.
                    bitmap = this.fragment.imageCache.loadImage("", uid, appImage);
                }
                holder.thumbnailView.setImageBitmap(this.fragment.roundCorners(bitmap));
            } else {
                holder.thumbnailView.setImageResource(R.drawable.ic_launcher);
            }
            holder.titleView.setSelected(true);
            // getString throws JSONException when "name" or "caption" is absent, and the catch
            // then leaves the row with whatever was set before the failure.
            holder.titleView.setText(appObj.getString("name"));
            holder.captionView.setSelected(true);
            holder.captionView.setText(appObj.getString("caption"));
            // "freeorpaid" is optional. Setting empty text clears any price left behind by a
            // recycled row.
            if (appObj.has("freeorpaid")) {
                holder.priceView.setText(appObj.getString("freeorpaid"));
            } else {
                holder.priceView.setText("");
            }
            // A new random arrow is picked on every bind, so a row's arrow can change when it
            // scrolls back into view.
            holder.iconView.setImageResource(this.fragment.nextArrowIcon());
            FontUtils.applyTypeface(this.context, holder.titleView);
            FontUtils.applyTypeface(this.context, holder.captionView);
            FontUtils.applyTypeface(this.context, holder.priceView);
            // Sizes are derived from the base "text_size": with "18" the name gets 18 sp, the
            // caption 14 and the price 10.
            if (!(this.fragment.prefs == null || this.fragment.prefs == null)) {
                Bundle settings = this.fragment.prefs.getAppSettings();
                if (settings != null) {
                    holder.titleView.setTextSize((float) Integer.parseInt(settings.getString("text_size")));
                    holder.captionView.setTextSize((float) (Integer.parseInt(settings.getString("text_size")) - 4));
                    holder.priceView.setTextSize((float) (Integer.parseInt(settings.getString("text_size")) - 8));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
