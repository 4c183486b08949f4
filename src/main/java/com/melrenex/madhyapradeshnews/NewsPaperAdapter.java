/*
 * Supplies newspaper rows from the fragment's newsPapers JSON array: each row shows the paper
 * name, or a generic news string when it has none, and a logo. The logo comes from image bytes
 * stored in the item; failing that, from the fragment's ImageCache by config_row_id, downloaded
 * when the network is available. Otherwise a placeholder is shown. The first adapter made for a
 * fragment creates that cache and sets an AdapterRefreshCallback as the static refresh listener,
 * so data changes lead to a notifyDataSetChanged on the UI thread.
 */
package com.melrenex.madhyapradeshnews;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.madhyapradeshnews.feed.ImageCache;
import com.melrenex.madhyapradeshnews.util.FontUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NewsPaperAdapter extends BaseAdapter {

    NewsPaperFragment fragment;
    final NewsPaperFragment newsFragment;
    private LayoutInflater inflater;

    /**
     * The cache and the static listener are set only when the fragment has no cache yet; a later
     * adapter for the same fragment reuses both unchanged.
     */
    public NewsPaperAdapter(NewsPaperFragment newsFragment, NewsPaperFragment fragment) {
        this.newsFragment = newsFragment;
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
        if (newsFragment.imageLoader == null) {
            newsFragment.imageLoader = new ImageCache(newsFragment.getActivity());
            newsFragment.imageLoader.attach(this, newsFragment.context);
            ImageCache.refreshListener = new AdapterRefreshCallback(this, newsFragment);
        }
    }

    public int getCount() {
        return newsFragment.newsPapers != null ? newsFragment.newsPapers.length() : 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Positions must be below getCount, which is 0 while newsPapers is null, because the item is
     * used below without a null check.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject jsonObject = null;
        try {
            jsonObject = newsFragment.newsPapers != null ?
                    newsFragment.newsPapers.getJSONObject(position) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new row gets its holder once, stored in the tag; recycled rows reuse that holder and
        // only get new contents.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_paper_item, null);
            NewsPaperViewHolder viewHolder = new NewsPaperViewHolder(newsFragment);
            viewHolder.newsIcon = (ImageView) convertView.findViewById(R.id.textView_news_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.news_paper_title);
            FontUtils.applyTypeface(newsFragment.context, viewHolder.titleView);
            convertView.setTag(viewHolder);
        }

        NewsPaperViewHolder holder = (NewsPaperViewHolder) convertView.getTag();

        try {
            if (jsonObject.has("news_paper_name")) {
                holder.titleView.setText(jsonObject.getString("news_paper_name"));
            } else {
                holder.titleView.setText(newsFragment.getActivity().getResources().getString(R.string.news));
            }
            // An item without an image link gets the placeholder. With stored bytes the logo is
            // decoded from them; with a null stored image it is fetched by row id.
            if (jsonObject.has("news_paper_image_link")) {
                if (!jsonObject.isNull("news_paper_image")) {
                    byte[] imageByteArray = (byte[]) jsonObject.get("news_paper_image");
                    Bitmap bitmap = newsFragment.database.decodeBitmap(imageByteArray);
                    holder.newsIcon.setImageBitmap(bitmap);
                    holder.newsIcon.setImageLevel(15);
                } else {
                    String rowId = jsonObject.getString("config_row_id");
                    // Spaces anywhere in the built URL become underscores, so a link path such as
                    // a b.png becomes a_b.png.
                    String imageLink = "http://www.newsportal.example/news/" + newsFragment.getResources().getString(R.string.app_name) + "/" + jsonObject.getString("news_paper_image_link");
                    imageLink = imageLink.replaceAll(" ", "_");
                    // A cache miss tries a download only when online; if that still gives no
                    // bitmap, the placeholder is shown.
                    Bitmap bitmap = newsFragment.imageLoader.getBitmap(rowId);
                    if (bitmap == null) {
                        if (newsFragment.isNetworkAvailable()) {
                            bitmap = newsFragment.imageLoader.loadImage(rowId, rowId, imageLink);
                        }
                        if (bitmap == null) {
                            holder.newsIcon.setImageResource(R.drawable.ic_news_paper_background);
                        }
                    }
                    if (bitmap != null) {
                        bitmap = NewsPaperFragment.drawTitle(bitmap, newsFragment.logoCaption);
                        holder.newsIcon.setImageBitmap(bitmap);
                    } else {
                        holder.newsIcon.setImageResource(R.drawable.ic_news_paper_background);
                    }
                }
            } else {
                holder.newsIcon.setImageResource(R.drawable.ic_news_paper_background);
            }

            // set the size
            if (newsFragment.database != null) {
                Bundle setBundle = newsFragment.database.getAppSettings();
                if (setBundle != null) {
                    // text_size must hold an integer string; a non-number makes parseInt throw,
                    // and only JSONException is caught here. A value of 10 gives a size of 14 sp.
                    int textOffsetPos = Integer.parseInt(setBundle.getString("text_size"));
                    holder.titleView.setTextSize(4 + textOffsetPos);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
