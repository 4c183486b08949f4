/* Stand-in for the support library's GravityCompat, written for this project: only the members the app calls. */
package android.support.v4.view;

import android.view.Gravity;

public final class GravityCompat {
    public static final int START = Gravity.START;
}
