/* Stand-in for the support library's LinearLayoutManager, written for this project: only the members the app calls. */
package android.support.v7.widget;

import android.content.Context;

/**
 * A vertical list: the stand-in RecyclerView always lays its rows out that way.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
