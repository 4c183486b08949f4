/*
 * Callback that receives a tapped news item's JSON object and its list position.
 */
package com.melrenex.madhyapradeshnews.sharing;

import org.json.JSONObject;

public interface ItemActionListener {
    void onItemAction(JSONObject newsItem, int position);
}
