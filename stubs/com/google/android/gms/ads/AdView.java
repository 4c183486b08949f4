/* Stand-in for Google Play services' AdView, written for this project: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * No ad is ever fetched: the view shows a plain grey placeholder banner saying "Ad".
 */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setGravity(Gravity.CENTER);
    }

    /**
     * SMART_BANNER, the only size there is: the full screen width, 50dp high.
     */
    public void setAdSize(AdSize adSize) {
        setMinWidth(getResources().getDisplayMetrics().widthPixels);
        // The real smart banner's height follows screen height; here always 50dp.
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    // No ad is fetched, so the unit id, the request and the life-cycle calls have nothing to act on.
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
