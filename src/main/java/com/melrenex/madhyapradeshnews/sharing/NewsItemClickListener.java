/*
 * Handles a tap on a news row. With a network, it takes the item at that position from the
 * fragment's newsArray, turns an unread status of "0" into "1" and queues a list redraw on the UI
 * thread. It then passes the item and its position to the shared itemListener. Without a network
 * it only shows a snackbar.
 */
package com.melrenex.madhyapradeshnews.sharing;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.adapter.ItemClickListener;

import org.json.JSONException;
import org.json.JSONObject;

class NewsItemClickListener implements ItemClickListener {
    final LatestNewsFragment fragment;

    NewsItemClickListener(LatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (this.fragment.isNetworkAvailable()) {
            try {
                JSONObject newsItem = this.fragment.newsArray.getJSONObject(position);
                // Only "0" is flipped, and only in memory; no data store write happens here.
                if (newsItem.getString("news_read_status").equalsIgnoreCase("0")) {
                    newsItem.put("news_read_status", "1");
                    if (this.fragment.getActivity() != null) {
                        this.fragment.getActivity().runOnUiThread(new NewsAdapterRefreshTask(this));
                    }
                }

                // A JSONException for a bad position or a missing key skips this call.
                LatestNewsFragment.itemListener.onItemAction(newsItem, position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(this.fragment.getView(), this.fragment.getResources().getString(R.string.internet_not_available), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }

    }
}
